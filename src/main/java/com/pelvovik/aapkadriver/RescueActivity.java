/*
 * Shows the signed-in user's rescue contacts and lets them add new ones. onCreate reads the user
 * id from the local SQLite store, binds a CustomRescueListAdaptor to RecueContactList, then posts
 * that id to the contact-list URL. The Volley callback appends the returned rows and refreshes the
 * adapter. The add dialog checks its input, posts it, and on success appends the new contact to
 * the same list that the adapter removes from after a confirmed delete. One progress dialog covers
 * each request, and the slide menu opens the app's other screens, finishing this one.
 */
package com.pelvovik.aapkadriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelvovik.aapkadriver.app.AppConfig;
import com.pelvovik.aapkadriver.app.AppController;
import com.pelvovik.aapkadriver.app.CustomRescueListAdaptor;
import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.aapkadriver.helper.SessionManager;
import com.pelvovik.aapkadriver.navigationDrawer.SlideMenu;
import com.pelvovik.aapkadriver.navigationDrawer.SlideMenuInterface;
import com.pelvovik.appkadriver.function.RecueContact;

import in.pelvovik.aapkadriver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescueActivity extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener {

	private static final String TAG = RescueActivity.class.getSimpleName();
	private ListView listView;
	private CustomRescueListAdaptor adapter;
	/**
	 * Owned here but shared by reference with the adapter: rows are appended here after a load or
	 * an add and removed by the adapter after a confirmed delete, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<RecueContact> RecueContactList = new ArrayList<RecueContact>();
	/**
	 * One non-cancelable spinner is reused by both requests; showDialog and hideDialog guard its
	 * state.
	 */
	private ProgressDialog pDialog;
	private Button btnADD;
	private SessionManager session;
	private SQLiteHandler db;
	/**
	 * Read once in onCreate and sent as the user_id parameter of both the load and add requests.
	 */
	private String user_id;
	String person_id;
	private SlideMenu slidemenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rescue_activity);

		listView = (ListView) findViewById(R.id.list);
		btnADD = (Button) findViewById(R.id.btnADD);
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		db = new SQLiteHandler(getApplicationContext());

		HashMap<String, String> user = db.getUserDetails();
		// The "uid" entry of the locally stored user is the id that every request here sends.
		user_id = user.get("uid");
		session = new SessionManager(getApplicationContext());
		// With no active session, logoutUser clears the local state, opens the login screen and
		// finishes this one.
		if (!session.isLoggedIn()) {
			logoutUser();
		}

		// This activity implements the menu's item-click listener and is passed in, so menu picks
		// arrive in onSlideMenuItemClick.
		slidemenu.init(this, R.menu.slide, this, 333);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		// The back icon opens the slide menu instead of leaving the screen.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidemenu.show();

			}
		});

		btnADD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomAddPersonDialog();
			}
		});

		// Bound before the load request, so the callback's notifyDataSetChanged redraws a list
		// that is already attached.
		adapter = new CustomRescueListAdaptor(this, RecueContactList);
		listView.setAdapter(adapter);

		// Created before the first request because showDialog and hideDialog both dereference it.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);

		// This is the only call of the load request, so its appending never duplicates rows
		// already in the list.
		makeJsonObjectRecueContactRequest(user_id);

	}

	/**
	 * Non-cancelable alert used for the add result; the user must tap OK, whose handler cancels
	 * it.
	 */
	protected void showEndDialog(String msg, String title) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Clears the login flag and the local user rows before launching login, then finishes so Back
	 * does not return here. Called from onCreate when there is no session and from the logout menu
	 * item.
	 */
	private void logoutUser() {
		session.setLogin(false);

		db.deleteUsers();

		// Launching the login activity
		Intent intent = new Intent(RescueActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Posts a new contact for the user. On a success value of 1 it builds a RecueContact from the
	 * server's person_id and the entered name and number, appends it to the shared list and
	 * refreshes. Any other value shows the server message under ERROR and leaves the add dialog
	 * open so the entries can be corrected.
	 */
	private void makeAddRescueRequest(final String user_id,
			final String person_name, final String mobile_no, final Dialog dialogADD) {
		// Tag used to cancel the request
		
		showDialog();
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Request.Method.POST,
					AppConfig.URL_ADD_RESCUE, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());
							try {

								// Expects an int "success", a string "message" and, on success, a
								// "person_id"; a missing key throws into the catch below, which
								// reports it in a toast.
								JSONObject jObj = new JSONObject(response);
								int success = jObj.getInt("success");

								String msg = jObj.getString("message");
								if (success == 1) {
									// The add dialog closes only after the server accepts the
									// contact.
									dialogADD.dismiss();
									RecueContact pd = new RecueContact();
									pd.setId(jObj.getString("person_id"));
									pd.setName(person_name);
									pd.setMobile(mobile_no);

									RecueContactList.add(pd);
									adapter.notifyDataSetChanged();
									

									showEndDialog(msg, "THANK YOU !!!!!");
									

								} else {

									showEndDialog(msg, "ERROR");

								}

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
							}
							// Runs after the try/catch, so the spinner closes even when parsing
							// fails.
							hideDialog();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or HTTP failures are only logged; the add dialog stays open
							// with the user's input.
							VolleyLog.d(TAG, "Error: " + error.getMessage());

							hideDialog();
						}
					}) {

				// Sent as form fields; the name and number go untrimmed, exactly as typed.
				@Override
				protected Map<String, String> getParams() {
					// Posting parameters to the add rescue contact url
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", user_id);
					params.put("person_name", person_name);
					params.put("mobile_no", mobile_no);

					return params;
				}

			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a titleless add-contact dialog that a touch outside cannot close; Save checks the
	 * input and posts it, and Cancel dismisses the dialog without any request.
	 */
	private void showCustomAddPersonDialog() {

		final Dialog dialogADD = new Dialog(this);
		dialogADD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogADD.setContentView(R.layout.add_rescue_contact);
		dialogADD.setCanceledOnTouchOutside(false);

		Button cancel = (Button) dialogADD.findViewById(R.id.btnCancel);
		Button add = (Button) dialogADD.findViewById(R.id.btnSave);

		final EditText edpersonname = (EditText) dialogADD
				.findViewById(R.id.edpersonname);
		final EditText edmobileNo = (EditText) dialogADD
				.findViewById(R.id.edmobileNo);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String person_name = edpersonname.getText().toString();
				String mobile_no = edmobileNo.getText().toString();

				// Only blankness is checked: for example "  " trims to length 0 and is rejected,
				// while any non-blank number such as "abc" is posted.
				if (person_name.trim().length() == 0) {
					showAlertDialog(RescueActivity.this, "ERROR",
							"Name of person field can't be empty.", false);
				} else if (mobile_no.trim().length() == 0) {
					showAlertDialog(RescueActivity.this, "ERROR",
							"Oops please check mobile number value provided is invalid.", false);
				} else {

					// The dialog is handed over so the response handler can dismiss it only once
					// the server accepts the contact.
					makeAddRescueRequest(user_id, person_name, mobile_no, dialogADD);

				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogADD.dismiss();
			}
		});

		dialogADD.show();

	}

	/**
	 * Shows a one-button alert; the OK listener is empty because a dialog button already dismisses
	 * its dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Shows the spinner only if it is not already up.
	 */
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * Dismisses only when showing, so both the success and error paths may call it without
	 * checking.
	 */
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}


	/**
	 * Posts the user id. On a success value of 1 it appends one RecueContact per element of "data"
	 * (keys person_id, person_name, mobile_no) to the shared list, then refreshes once after the
	 * loop. Rows are appended, not replaced, and any other success value leaves the list as it is
	 * with no message.
	 */
	private void makeJsonObjectRecueContactRequest(final String user_id) {

		showDialog();
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Request.Method.POST,
					AppConfig.URL_RESCUECONTACT,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());

							try {

								JSONObject jObj = new JSONObject(response);
								// The value is unused, but getString throws if "message" is
								// absent, so the response must carry it for any rows to load.
								jObj.getString("message");
								int success = jObj.getInt("success");

								if (success == 1) {
									JSONArray arr = jObj.getJSONArray("data");

									// An empty array adds nothing but still refreshes the adapter.
									for (int i = 0; i < arr.length(); i++) {
										JSONObject obj = arr.getJSONObject(i);

										RecueContact pd = new RecueContact();
										pd.setId(obj.getString("person_id"));
										pd.setName(obj.getString("person_name"));
										pd.setMobile(obj.getString("mobile_no"));

										RecueContactList.add(pd);

									}

									adapter.notifyDataSetChanged();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// Only JSON errors are caught here; the toast shows the parser's
								// message.
								Toast.makeText(
										getApplicationContext(),
										"Error: " + e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
							hideDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only logged; the list stays as it is and the spinner
							// closes.
							VolleyLog.d(TAG, "Error: " + error.getMessage());

							hideDialog();
						}
					}) {

				/**
				 * Posting the user id as request parameter
				 */
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", user_id);

					System.out.println("user id=" + user_id);

					return params;
				}

			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Each navigation item starts its screen with the slide animation and finishes this one.
	 * item_six reopens this same screen, which reloads the contacts from the server, item_eight
	 * logs out, and unmatched ids do nothing.
	 */
	@Override
	public void onSlideMenuItemClick(int itemId) {

		switch (itemId) {

		case R.id.item_one:

			Intent intent = new Intent(RescueActivity.this,
					ProfileActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_two:

			Intent intent2 = new Intent(RescueActivity.this,
					DisplayBookingActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_three:

			Intent intent3 = new Intent(RescueActivity.this,
                    BookingActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_four:

			Intent intent4 = new Intent(RescueActivity.this,
                    RatecardActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_five:

			Intent intent5 = new Intent(RescueActivity.this,
                    FeedbackActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_six:

			Intent intent6 = new Intent(RescueActivity.this,
					RescueActivity.class);
			startActivity(intent6);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_seven:

			Intent intent7 = new Intent(RescueActivity.this,
					FavDriverActivity.class);
			startActivity(intent7);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;

		case R.id.item_nine:

			Intent intent9 = new Intent(RescueActivity.this,
                    PrivatePolicy.class);
			startActivity(intent9);
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			finish();
			break;
		case R.id.item_eight:
			logoutUser();

			break;
		}

	}

	/**
	 * Reverse slide pair, set after super finishes the activity so that it replaces the default
	 * exit animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

	}
}
