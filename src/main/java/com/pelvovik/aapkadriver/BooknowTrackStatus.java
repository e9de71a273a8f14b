/*
 * Shows the live state of one booking. It polls the server every 30 seconds with the user and
 * booking ids from the launching intent. Each reply fills in the driver's name, phone, photo and
 * status, and for most status codes draws driver and client markers on the map. Each successful
 * poll stores sr_id and driver_id in fields, and the cancel, add-to-favourite and bill steps send
 * those values, so they rely on at least one good poll. A Handler-posted Runnable repeats the
 * poll; onPause raises a flag that ends the chain and onResume starts a new one. A phone-state
 * listener relaunches the app when a call ends, and onDestroy detaches it.
 */
package com.pelvovik.aapkadriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvovik.aapkadriver.app.AppConfig;
import com.pelvovik.aapkadriver.app.AppController;
import com.pelvovik.aapkadriver.app.GPSTracker;
import com.pelvovik.appkadriver.function.ConnectionDetector;

import in.pelvovik.aapkadriver.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BooknowTrackStatus extends Activity {

	private static final String TAG = BooknowTrackStatus.class.getSimpleName();
	/**
	 * Stays null until initilizeMap gets a map from the fragment; each poll reply clears it and
	 * redraws on it.
	 */
	private GoogleMap googleMap;
	private ImageLoader mImageLoader;
	private ImageView btnBack;
	private ImageView addToFav;
	/**
	 * Read from the launching intent and sent with every request this screen makes.
	 */
	String user_id;
	private Button CancelBooking;
	/**
	 * Kept as the strings the server sent and parsed to doubles only when markers are built.
	 */
	private String client_lat;
	private String client_log;
	private TextView txtMobileNo;
	/**
	 * Last status code from a successful poll, matched as text against "0" to "12" in the poll's
	 * switch.
	 */
	private String booking_status_id;
	/**
	 * Overwritten by each successful poll. The add-to-favourite request, the bill intent and the
	 * poll's error listener all read it.
	 */
	private String driver_id;
	private String driver_lat;
	private String driver_log;
	/**
	 * Holds the reason last typed in the cancel dialog; an empty box is sent as an empty string.
	 */
	private String reson;
	private String sr_id;
	private TextView textView1;
	/**
	 * Device position, read only when the map is first created.
	 */
	private LatLng curentpoint;
	GPSTracker gps;
	double latitude;
	double longitude;
	/**
	 * Checked before each poll; an offline tick sends nothing but still schedules the next one.
	 */
	ConnectionDetector cd;
	private ImageView callDriver;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private PhoneCallListener phoneListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booknow_track_status);
		cd = new ConnectionDetector(BooknowTrackStatus.this);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		CancelBooking = (Button) findViewById(R.id.btnCancelBooking);
		addToFav = (ImageView) findViewById(R.id.addToFav);
		callDriver = (ImageView) findViewById(R.id.callDriver);
		txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
		// Every listener and the polling depend on these extras; launched without them, the screen
		// shows its layout and does nothing more.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			user_id = extras.getString("user_id");

			// Local to onCreate and captured by the ticker, so only the ticker's polls use this
			// id.
			final String booking_id = extras.getString("booking_id");
			addToFav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// driver_id is filled only by a successful poll. Before that, this request
					// posts a null driver_id, fails and says so.
					makeADDFAVRequest(user_id, driver_id);
				}
			});

			textView1 = (TextView) findViewById(R.id.textView1);

			// Both the back image and the title text open BookingActivity without finishing this
			// one, so polling stops through onPause and restarts if the user comes back.
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					Intent i = new Intent(BooknowTrackStatus.this,
							BookingActivity.class);
					startActivity(i);
				}
			});

			textView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					Intent i = new Intent(BooknowTrackStatus.this,
							BookingActivity.class);
					startActivity(i);
				}
			});
			CancelBooking.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// sr_id stays null until a poll succeeds, so a cancel sent before then fails and
					// says so.
					customCancelDialog(sr_id);

				}
			});
			// Registered here for call-state changes for as long as the activity lives; onDestroy
			// removes it.
			phoneListener = new PhoneCallListener();
			TelephonyManager telephonyManager = (TelephonyManager) BooknowTrackStatus.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			try {
				callDriver.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The number is read from the view when tapped, so it is whatever the last
						// successful poll wrote there. ACTION_CALL dials at once instead of
						// opening the dialer.
						String mobile_no = "tel:"
								+ txtMobileNo.getText().toString();
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse(mobile_no));
						startActivity(callIntent);

					}
				});
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
			mCalendar = Calendar.getInstance();

			// Created on the main thread, so each tick runs there and may touch views directly.
			mHandler = new Handler();
			// Polls the booking status every 30 seconds while the activity is active
			mTicker = new Runnable() {

				@Override
				public void run() {
					// A run that finds mClockStopped set posts nothing further, so the chain of
					// polls ends there. onResume posts a fresh run.
					if (!mClockStopped) {

						if (cd.isConnectingToInternet()) {
							try {
								makeJsonObjectRequest(user_id, booking_id);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						mCalendar.setTimeInMillis(System.currentTimeMillis());
						// The next tick is 30,000 ms of uptime later; uptime does not advance
						// while the device is in deep sleep.
						long next = SystemClock.uptimeMillis() + (1000 * 30);
						mHandler.postAtTime(mTicker, next);
					}
				}
			};
			// The first run polls at once instead of after 30 seconds, and queues the next tick.
			mTicker.run();
		}
	}

	/**
	 * Builds the cancel dialog from its layout. Touches outside the dialog do not close it, so
	 * only No closes it without sending. Continue reads the reason and sends it with the sr_id
	 * passed in.
	 */
	private void customCancelDialog(final String sr_id) {
		final Dialog dialog = new Dialog(BooknowTrackStatus.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cancel_booking_dialog);
		dialog.setCanceledOnTouchOutside(false);
		final EditText edreson = (EditText) dialog.findViewById(R.id.edreson);
		Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
		Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reson = edreson.getText().toString();
				makeCancelRequest(user_id, sr_id, reson, dialog);
			}
		});

		dialog.show();

	}

	/**
	 * Posts sr_id, user_id and the reason as form fields. The reply must carry both "message" and
	 * "success"; if either key is missing, the error is logged and no alert appears.
	 */
	private void makeCancelRequest(final String user_id, final String sr_id,
			final String reson_txt, final Dialog dialog) {

		// Tag used to cancel the request
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Method.POST,
					AppConfig.URL_CANCELBOOKING, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());

							try {
								JSONObject jObj = new JSONObject(response);
								String Msg = jObj.getString("message");
								// The dialog is dismissed only on success. On a server refusal or a
								// failed request the error alert opens over the still-open cancel
								// dialog.
								if (jObj.getInt("success") == 1) {
									dialog.dismiss();

									showEndDialog(Msg, "THANK YOU !!!!!");

								} else {
									showEndDialog(Msg, "ERROR");
								}
							} catch (Exception e) {
								// JSON error
								e.printStackTrace();
								Log.d(TAG, "Error: " + e.getMessage());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							showEndDialog("Your booking could not be cancelled. Please try again.", "ERROR");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("sr_id", sr_id);
					params.put("user_id", user_id);
					params.put("reson_txt", reson_txt);

					return params;
				}

			};
			// Adding request to request queue
			strReq.setRetryPolicy(new DefaultRetryPolicy(7500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts user_id and driver_id and shows the server's message with a title chosen by "success".
	 * A reply that is not JSON, or lacks either key, is only logged.
	 */
	private void makeADDFAVRequest(final String user_id, final String driver_id) {

		// Tag used to cancel the request
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Method.POST,
					AppConfig.URL_ADDDRIVER, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());

							try {
								JSONObject jObj = new JSONObject(response);
								String Msg = jObj.getString("message");
								if (jObj.getInt("success") == 1) {
									showEndDialog(Msg, "THANK YOU !!!!!");
								} else {
									showEndDialog(Msg, "ERROR");
								}
							} catch (Exception e) {
								// JSON error
								e.printStackTrace();
								Log.d(TAG, "Error: " + e.getMessage());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
							showEndDialog("The driver could not be added to your favourites. Please try again.", "ERROR");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", user_id);
					params.put("driver_id", driver_id);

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
	 * Both success and failure messages go through this dialog; only the title differs. It cannot
	 * be cancelled, so the back key does not close it and only OK does.
	 */
	protected void showEndDialog(String msg, String title) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				BooknowTrackStatus.this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// If this button is tapped, just close
						// the dialog box:
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// Show the Alert Dialog box
		alertDialog.show();

	}

	private void makerequestDeletBooking(final String user_id,
			final String booking_id) {

		// Tag used to cancel the request
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Method.POST,
					AppConfig.URLDELETEBOOKINGID,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());

							try {
								JSONObject jObj = new JSONObject(response);
								jObj.getInt("success");
								jObj.getString("message");
							} catch (Exception e) {
								// JSON error
								e.printStackTrace();
								Log.d(TAG, "Error: " + e.getMessage());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(TAG, "Error: " + error.getMessage());
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", user_id);
					params.put("booking_id", booking_id);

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
	 * Posts user_id and booking_id to the tracking URL. On success the reply's "data" object
	 * updates the fields, the text views, the photo and the map in that order.
	 */
	private void makeJsonObjectRequest(final String user_id,
			final String booking_id) {

		// Tag used to cancel the request
		String tag_string_req = "req_login";
		try {
			StringRequest strReq = new StringRequest(Method.POST,
					AppConfig.URLBOOKNOWTRACK, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(TAG, response.toString());

							try {
								JSONObject jObj = new JSONObject(response);
								// When success is not 1, nothing on screen or in the fields
								// changes and no message is shown.
								int success = jObj.getInt("success");
								jObj.getString("message");
								if (success == 1) {

									// Every key below must exist. A missing key throws and is
									// caught at the bottom, so fields read before it keep their
									// new values while the views stay as the last poll left them.
									JSONObject data = jObj.getJSONObject("data");

									sr_id = data.getString("sr_id");
									String booking_status = data
											.getString("booking_status");
									String booking_location = data
											.getString("booking_location");
									String mobile_no = data
											.getString("mobile_no");
									String driver_name = data
											.getString("driver_name");
                                    String driver_photo = data.getString("profile_pic");


									client_lat = data
											.getString("client_latitude");
									client_log = data
											.getString("client_longitude");
									driver_lat = data
											.getString("driver_latitude");
									driver_log = data
											.getString("driver_longitude");
									driver_id = data.getString("driver_id");
									booking_status_id = data
											.getString("booking_status_id");

									// These are looked up again on each reply. The local
									// txtMobileNo finds the same view as the field, so the call
									// button dials the number set here.
									TextView txtBookingStatus = (TextView) findViewById(R.id.txtBookingStatus);
									TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
									TextView txtName = (TextView) findViewById(R.id.txtName);
									TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
									NetworkImageView txtProfileimg = (NetworkImageView) findViewById(R.id.txtProfileimg);
									mImageLoader = AppController.getInstance()
											.getImageLoader();
									
									txtProfileimg.setImageUrl(driver_photo,
											mImageLoader);

									txtBookingStatus.setText(booking_status);
									txtAddress.setText(booking_location);
									txtName.setText(driver_name);
									txtMobileNo.setText(mobile_no);

									// Parsed only now. For example, "12.97" becomes 12.97, but an
									// empty or non-numeric string throws. The catch below then
									// skips the map and the switch, although the text views are
									// already updated.
									LatLng driverlatLng = new LatLng(
											Double.parseDouble(driver_lat),
											Double.parseDouble(driver_log));
									// Removes the previous poll's markers, so the map shows only
									// the current pair. Status codes that draw nothing leave it
									// empty.
									googleMap.clear();
									LatLng clientlatLng = new LatLng(
											Double.parseDouble(client_lat),
											Double.parseDouble(client_log));
									CameraUpdate cameraUpdate;
									CameraUpdate zoom;
									// Codes "0", "3", "4", "5" and "12" hide the footer and draw
									// nothing. Codes "1", "2" and "6" to "11" show the footer and
									// draw both markers. Codes "1", "6", "7" and "9" also hide the
									// cancel button. Nothing here shows that button again, so once
									// hidden it stays hidden for the life of the activity. Any
									// other code leaves only the cleared map.
									switch (booking_status_id) {
									case "0":
										findViewById(R.id.footer).setVisibility(View.GONE);
										break;
									case "1":
										CancelBooking.setVisibility(View.GONE);
										findViewById(R.id.footer).setVisibility(View.VISIBLE);

										// Creates the map only on the first call; after that it
										// returns at once.
										initilizeMap();
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										// Centres on the driver immediately, then animates the
										// zoom to level 12 around that centre; the client marker
										// can fall outside the view.
										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;

									case "2":

										findViewById(R.id.footer).setVisibility(View.VISIBLE);

										initilizeMap();
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;
									case "3":
										findViewById(R.id.footer).setVisibility(View.GONE);
										break;
									case "4":
										findViewById(R.id.footer).setVisibility(View.GONE);
										break;
									case "5":
										findViewById(R.id.footer).setVisibility(View.GONE);

										break;

									case "6":
										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										CancelBooking.setVisibility(View.GONE);
										initilizeMap();
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										
										// After drawing, hands off to the bill screen, passing
										// sr_id under the "booking_id" key, and finishes this
										// activity. Finishing triggers onPause, which ends the
										// polling chain.
										Intent i = new Intent(
												BooknowTrackStatus.this,
												BookingDetailsViewBillActivity.class);
										i.putExtra("booking_id", sr_id);
										i.putExtra("driver_id", driver_id);
										i.putExtra("client_id", user_id);
										startActivity(i);
										BooknowTrackStatus.this.finish();
										break;
									case "7":

										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										CancelBooking.setVisibility(View.GONE);
										initilizeMap();
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));

										break;

									case "8":
										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										initilizeMap();
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;

									case "9":
										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										initilizeMap();
										CancelBooking.setVisibility(View.GONE);
										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;
									case "10":
										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										initilizeMap();

										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;
									case "11":
										findViewById(R.id.footer).setVisibility(View.VISIBLE);
										initilizeMap();

										googleMap
												.addMarker(new MarkerOptions()
														.position(driverlatLng)
														.title(" Driver Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.akd)));

										cameraUpdate = CameraUpdateFactory
												.newLatLng(driverlatLng);
										zoom = CameraUpdateFactory.zoomTo(12);
										googleMap.moveCamera(cameraUpdate);
										googleMap.animateCamera(zoom);

										googleMap
												.addMarker(new MarkerOptions()
														.position(clientlatLng)
														.title(" Client Location ")
														.snippet("")
														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.on_map)));
										break;
									case "12":
										findViewById(R.id.footer).setVisibility(View.GONE);
										break;
									default:
										break;
								}

							}
						} catch (Exception e) {
							// JSON error
							e.printStackTrace();
							Log.d(TAG, "Error: " + e.getMessage());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						TextView txtBookingStatus = (TextView) findViewById(R.id.txtBookingStatus);
						// Any Volley failure lands here, including a timeout or a server error. It
						// claims no driver only while none is assigned; else the last status stays.
						if (driver_id == null || "".equals(driver_id) || "0".equals(driver_id)) {
							txtBookingStatus.setText("Sorry no driver found");
						}
					}
				}) {

			// Sends the user_id and booking_id passed to this method.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", user_id);
				params.put("booking_id", booking_id);

				return params;
			}

		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the chain of polls may have ended, so a fresh tick is posted: it polls at
		// once and goes on every 30 seconds. A tick still pending from before the pause is dropped
		// first, so only one chain runs.
		if (mClockStopped && mTicker != null) {
			mHandler.removeCallbacks(mTicker);
			mHandler.post(mTicker);
		}
		mClockStopped = false;

		// The map is first created here. Later resumes return at once because googleMap is kept.
		initilizeMap();

	}

	/**
	 * Logs call-state changes and relaunches the app when a call that went off-hook returns to
	 * idle. It reacts to any call while registered, not only calls started by the call button.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		private boolean isPhoneCalling = false;

		String LOG_TAG = "LOGGING 123";

		public void onCallStateChanged(int state, String incomingNumber) {
			if (TelephonyManager.CALL_STATE_RINGING == state) {
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}

			// Off-hook means a call was dialled or answered. A call that only rings and is never
			// answered goes straight to idle without setting the flag, so it causes no relaunch.
			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				Log.i(LOG_TAG, "OFFHOOK");
				isPhoneCalling = true;
			}

			if (TelephonyManager.CALL_STATE_IDLE == state) {
				Log.i(LOG_TAG, "IDLE");
				if (isPhoneCalling) {

					Log.i(LOG_TAG, "restart app");

					Intent restartIntent = getBaseContext()
							.getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					// Opens the launch activity of this package with CLEAR_TOP, then clears the
					// flag so the next idle state does nothing.
					restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(restartIntent);

					isPhoneCalling = false;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the screen is gone, a later call must not relaunch the app.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public void onPause() {

		// The flag is set here, but the tick already queued stays posted. When it runs it sees the
		// flag and stops, unless onResume has removed it first.
		mClockStopped = true;
		super.onPause();

	}

	/**
	 * mHandler and mTicker are created in onCreate only when extras exist; otherwise they stay
	 * null, which is why onResume checks mTicker before posting.
	 */
	private Handler mHandler;
	private Runnable mTicker;
	private int counter = 0;
	Calendar mCalendar;
	/**
	 * Starts false, so the first onResume after onCreate does not post a second tick beside the
	 * chain onCreate started.
	 */
	private boolean mClockStopped = false;

	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// If the map is not yet available it stays null after the toast, and a later call tries
		// again.
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);

			// Reads the device position once. The camera flies there at zoom 15 with tilt 70, and
			// the next poll that draws markers moves it to the driver.
			gps = new GPSTracker(BooknowTrackStatus.this);
			gps.canGetLocation();
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			curentpoint = new LatLng(latitude, longitude);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(curentpoint).zoom(15).tilt(70).build();

			// Turns on the device-location layer, which the my-location button enabled above needs
			// in order to appear.
			googleMap.setMyLocationEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
	}

}
