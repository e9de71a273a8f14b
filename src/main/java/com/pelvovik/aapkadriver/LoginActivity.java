/*
 * Shows the login form, posts the trimmed email and the password as typed to the login URL through
 * the app's shared Volley queue, and on a reply whose "success" is 1 stores the returned user in
 * SQLite and sets the session flag before moving to RescueActivity. onCreate skips the form
 * entirely when SessionManager already reports a login. Both the reply and the error path dismiss
 * the progress dialog before doing anything else. openMainScreen finishes this screen, so Back
 * does not return to the form.
 */
package com.pelvovik.aapkadriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvovik.aapkadriver.app.AppConfig;
import com.pelvovik.aapkadriver.app.AppController;
import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.aapkadriver.helper.SessionManager;

import in.pelvovik.aapkadriver.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText inputEmail;
	private EditText inputPassword;
	private ProgressDialog pDialog;
	private SessionManager session;
	private SQLiteHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		inputEmail = (EditText) findViewById(R.id.email);
		inputPassword = (EditText) findViewById(R.id.password);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		pDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot close it while the login request is pending; each
		// reply path closes it instead.
		pDialog.setCancelable(false);

		// Built before the login check because the reply handler later writes the returned user
		// through it.
		db = new SQLiteHandler(getApplicationContext());
		session = new SessionManager(getApplicationContext());

		// Already logged in: straight on to the main screen
		if (session.isLoggedIn()) {
			openMainScreen();
			// Returning here leaves the button without a listener; the screen is already
			// finishing.
			return;
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = inputEmail.getText().toString();
				String password = inputPassword.getText().toString();

				// Whitespace-only input counts as empty: a password of " " trims to length 0, so
				// the alert shows and no request is sent.
				if (email.trim().length() == 0 || password.trim().length() == 0) {
					showAlertDialog("ERROR", "Please enter your email and password.");
				} else {
					// Only the email is trimmed; the password is posted exactly as typed,
					// including any spaces.
					checkLogin(email.trim(), password);
				}
			}
		});
	}

	private void checkLogin(final String email, final String password) {
		// Tag for this request in the shared queue; AppController uses its own TAG when a tag is
		// empty.
		String tag_string_req = "req_login";
		pDialog.setMessage("Logging in ...");
		pDialog.show();

		StringRequest strReq = new StringRequest(Request.Method.POST,
				AppConfig.URL_LOGIN, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "Login Response: " + response);
						pDialog.dismiss();
						try {
							JSONObject jObj = new JSONObject(response);
							// Only the int 1 means success; any other value shows the reply's
							// "message" as an error alert.
							if (jObj.getInt("success") == 1) {
								JSONObject user = jObj.getJSONObject("data");
								// A missing "data", "name", "email" or "uid" throws before
								// setLogin runs, so the session stays logged out and the catch
								// below shows a toast.
								db.addUser(user.getString("name"), user.getString("email"),
										user.getString("uid"));
								session.setLogin(true);
								openMainScreen();
							} else {
								showAlertDialog("ERROR", jObj.getString("message"));
							}
						} catch (JSONException e) {
							// Malformed JSON also lands here: the parser's message is toasted and
							// the user stays on the form.
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures log Volley's message but show the user only a
						// generic retry toast.
						Log.e(TAG, "Login Error: " + error.getMessage());
						pDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Login failed, please try again.",
								Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to the login url
				Map<String, String> params = new HashMap<String, String>();
				// These keys are the form field names posted in the request body, which Volley
				// URL-encodes.
				params.put("email", email);
				params.put("password", password);
				return params;
			}
		};

		// Volley delivers both listeners on the main thread, so they can touch the dialog and
		// views directly.
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	private void openMainScreen() {
		startActivity(new Intent(LoginActivity.this, RescueActivity.class));
		// Finishing removes the login screen from the back stack.
		finish();
	}

	private void showAlertDialog(String title, String message) {
		// A null listener on the button just closes the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton("OK", null).show();
	}
}
