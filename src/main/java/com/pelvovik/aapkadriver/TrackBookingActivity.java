/*
 * Tracks one booking on screen. It posts the booking id to the track-status endpoint, shows the
 * returned driver name, photo, phone and address, and on a map draws the driver and client
 * positions, changing which buttons show according to the returned status id. A handler reposts a
 * ticker every 30 seconds to poll again while the screen is in the foreground; onPause and
 * onResume share the mClockStopped flag to stop and restart that chain. The user can call the
 * driver, add the driver to favourites or cancel with a typed reason, each through a Volley POST.
 * The driver id and coordinates stored by a poll response are what later favourite clicks and map
 * updates use. A phone-state listener registered in onCreate starts the app's launch intent once a
 * call ends.
 */
package com.pelvovik.aapkadriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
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
import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.appkadriver.function.ConnectionDetector;

import in.pelvovik.aapkadriver.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackBookingActivity extends Activity{
	private static final String TAG = TrackBookingActivity.class.getSimpleName();
	/**
	 * One progress dialog is shared by every request in this class; showDialog and hideDialog
	 * guard on isShowing, so overlapping requests never stack a second dialog.
	 */
	private ProgressDialog pDialog;
	private SQLiteHandler db;
	private String user_id, sr_id, reson;
	private TextView txtMobileNo;
	private ImageView callDriver, addToFav;
	private ImageView btnBack;
	private String booking_status;
	Calendar mCalendar;
	private Button CancelBooking;
	final Context context = this;
	
	ImageLoader mImageLoader;
	ConnectionDetector cd;
	
	private Handler mHandler;
	/**
	 * Set in onPause and cleared in onResume; the ticker reads it to decide whether to repost
	 * itself.
	 */
	private boolean mClockStopped = false;
	/**
	 * Raw coordinate strings from the latest successful track response, parsed to doubles only
	 * when markers are drawn.
	 */
	private String driver_lat,driver_log;
	private String client_lat,client_log;
	
	/**
	 * Filled by each successful track response; it is null until the first one arrives, and the
	 * favourite button sends whatever value it holds at click time.
	 */
	private String driver_id;
	private GoogleMap googleMap;
	/**
	 * Device position read from GPSTracker, set only the first time the map is created; used to
	 * aim the camera.
	 */
	double latitude; // latitude
	double longitude; // longitude
	private LatLng curentpoint;
	GPSTracker gps;
	/**
	 * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private PhoneCallListener phoneListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_track_activity);
		LinearLayout row2Layout = (LinearLayout) findViewById(R.id.row2);
		callDriver = (ImageView) findViewById(R.id.callDriver);
		txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
		CancelBooking = (Button) findViewById(R.id.btnCancelBooking);
		addToFav = (ImageView) findViewById(R.id.addToFav);
    	row2Layout.setAlpha(0.8f);

    	RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footer);

		db = new SQLiteHandler(getApplicationContext());
		HashMap<String, String> user = db.getUserDetails();
		// The signed-in user's id from the local database; it is sent with the favourite and
		// cancel requests and passed on to the bill screen as the client id.
		user_id = user.get("uid");
		
    	footerLayout.setAlpha(0.8f);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading...");
		cd = new ConnectionDetector(this);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		addToFav.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  // driver_id is read from the field when the button is pressed, so the driver
	        	  // sent is the one from the most recent poll.
	        	  makeADDFAVRequest(user_id, driver_id);
	          }
        });
		btnBack.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {		  
	        	  // Starts the list screen without finishing this one, so this activity stays on
	        	  // the back stack; its polling still stops through onPause.
	        	  Intent btnBackIntent = new Intent(TrackBookingActivity.this, DisplayBookingActivity.class);
	        	  startActivity(btnBackIntent);
	          }
	        });
		 
		Bundle extras = getIntent().getExtras();
	    if(extras !=null)
	    {
	         // Without extras sr_id stays null, and every later poll posts a null booking id.
	         sr_id = extras.getString("sr_id");
	         booking_status = extras.getString("booking_status");
	         try {
	     		// The ticker started below also polls at once when online, so with extras present
	     		// two track requests go out during onCreate.
	     		makeJsonObjectRequest(sr_id);
	     	} catch (Exception e) {
	     		e.printStackTrace();
	     	}
	    }
	    
	    phoneListener = new PhoneCallListener();
	    TelephonyManager telephonyManager = (TelephonyManager) this
	            .getSystemService(Context.TELEPHONY_SERVICE);
	    // Registered for the life of the activity, not only for calls placed from this screen, so
	    // any call that goes off-hook triggers the listener's relaunch.
	    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	    
	    try{
	    	callDriver.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View v) {
		        	  // The field and the view that each poll updates are the same TextView, so
		        	  // the number dialled is the latest one from the server. ACTION_CALL places
		        	  // the call directly, without the dialer's confirmation step.
		        	  String number = "tel:" + txtMobileNo.getText().toString();
		        	  Intent callIntent = new Intent(Intent.ACTION_CALL);
		        	  callIntent.setData(Uri.parse(number));
		        	  startActivity(callIntent);
					}
	        	});
	    }catch (Exception e){
		    e.printStackTrace();
	    }
	
	    CancelBooking.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  customCancelDialog(sr_id);
	          }
	      });
	    
	    mCalendar = Calendar.getInstance();
		// Created on the main thread, so every tick and every request it starts runs on the UI
		// thread.
		mHandler = new Handler();
		mTicker = new Runnable() {
			
			public void run() {
			  	// Each run reposts itself only while the flag is clear. The first run that sees
			  	// mClockStopped set posts nothing, and the polling chain ends there; onResume posts a
			  	// fresh run.
			  	if (!mClockStopped) {
			  		if (cd.isConnectingToInternet()) {
						try {
							
							makeJsonObjectRequest(sr_id);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		        mCalendar.setTimeInMillis(System.currentTimeMillis());
		        // Example: a tick at uptime 100000 ms schedules the next at 130000 ms. Uptime does
		        // not advance while the device is in deep sleep, so the gap can stretch then.
		        long next = SystemClock.uptimeMillis() + 30000;

		        mHandler.postAtTime(mTicker, next);
			  	}
			}
		};
		
		// The first tick runs at once inside onCreate; from then on each tick schedules the next.
		mTicker.run();
	    
	}
	  
	/**
	 * Asks for a cancellation reason in an untitled dialog; the request is sent only from
	 * Continue, and No only closes the dialog.
	 */
	private void customCancelDialog(final String sr_id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_booking_dialog);
        // Taps outside the dialog are ignored, so it closes only through No or a successful
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        final EditText edreson = (EditText) dialog.findViewById(R.id.edreson);
    	Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
	    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
	    
	   
	    btnNo.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  dialog.dismiss();
					
	          }
	      });
	    
	    btnContinue.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  // The reason is read when Continue is pressed and may be empty; an empty string
	        	  // is sent as is.
	        	  reson = edreson.getText().toString();
	        	  makeCancelRequest(user_id, sr_id, reson, dialog);
				}
	        });
	    dialog.show();
    }
	
	/**
	 * Creates the map once and points the camera at the device position at zoom 15 with a
	 * 70-degree tilt. Later calls do nothing while googleMap is set, so the GPS centring happens
	 * only on the first successful call.
	 */
	private void initilizeMap() {
		
        if (googleMap == null) {
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
                // googleMap stays null here, so the next call tries again.
                return;
            }
		    gps = new GPSTracker(this);
	        gps.canGetLocation();
	        latitude = gps.getLatitude();
	        longitude = gps.getLongitude();
	        curentpoint = new LatLng(latitude, longitude);
	        CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(curentpoint).zoom(15).tilt(70)
				.build();
			googleMap.setMyLocationEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
        }
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // After a pause the chain of polls may have ended, so a fresh tick is posted: it polls at
	    // once and goes on every 30 seconds. A tick still pending from before the pause is dropped
	    // first, so only one chain runs.
	    if (mClockStopped) {
	    	mHandler.removeCallbacks(mTicker);
	    	mHandler.post(mTicker);
	    }
	    mClockStopped = false;
	    // Creating the map here, after the first tick in onCreate, is what lets the first
	    // asynchronous track response find googleMap set before it calls clear.
	    initilizeMap();
	}
	
	@Override
	public void onPause(){
		// Only the flag is set; a tick already posted still runs once, sees the flag and stops
		// reposting.
		mClockStopped = true;
		super.onPause();
	}
	
	 /**
	  * Posts the user and driver ids to the add-driver endpoint and shows the server's message in
	  * a dialog titled by the success value.
	  */
	 private void makeADDFAVRequest(final String user_id, final String driver_id) {
		 showDialog();
	        // Tag used to cancel the request
	        String tag_string_req = "req_login";
	        try {
	        	StringRequest strReq = new StringRequest(Request.Method.POST,
	                AppConfig.URL_ADDDRIVER, new Response.Listener<String>() {
	
	            @Override
	            public void onResponse(String response) {
	                Log.d(TAG, response.toString());
	                try {
						JSONObject jObj = new JSONObject(response);
			            String Msg = jObj.getString("message");
			           
			            // Check for success node in json
			            int success = jObj.getInt(TAG_SUCCESS);
			            // Any success value other than 1 is shown as an error, still with the
			            // server's own message.
			            if (success == 1) {
			            	showEndDialog(Msg, "THANK YOU !!!!!");
			            }else{
			            	showEndDialog(Msg, "ERROR");
			            }
					} catch (Exception e) {
						// A reply that is not JSON, or lacks message or success, ends here with a
						// toast of the parse error.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
		                        "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
	               // Sits after the try/catch so the progress dialog closes on parse failures too.
	               hideDialog();
	            }
	        }, new Response.ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                VolleyLog.d(TAG, "Error: " + error.getMessage());
	                Toast.makeText(getApplicationContext(),
	                		error.getMessage(), Toast.LENGTH_SHORT).show();
	                hideDialog();
	            }
	        }) {
	
	            // Volley calls this when it builds the POST body, so the ids captured as final
	            // parameters at call time are what gets sent.
	            @Override
	            protected Map<String, String> getParams() {
	                // Posting params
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
	//cancel action
	    private void makeCancelRequest(final String user_id,final String sr_id,final String reson_txt, final Dialog dialog) {
	    	// Posts the booking id, user id and reason to the cancel endpoint. The reason dialog
	    	// closes only on success; on any other result it stays open so the user can try again.
	    	showDialog();
	        String tag_string_req = "req_login";
	        try {
	        	StringRequest strReq = new StringRequest(Request.Method.POST,
	                AppConfig.URL_CANCELBOOKING, new Response.Listener<String>() {
	
	            @Override
	            public void onResponse(String response) {
	                Log.d(TAG, response.toString());
	                try {
					JSONObject jObj = new JSONObject(response);
					    
			            // Check for success node in json
			            String Msg = jObj.getString("message");
			            int success = jObj.getInt(TAG_SUCCESS);
			            // On success the server's message is shown in a new alert after the reason
			            // dialog is dismissed.
			            if (success == 1) {
			            	dialog.dismiss();
			            	showEndDialog(Msg, "THANK YOU !!!!!");
					    	
			            }else{
			            	showEndDialog(Msg, "ERROR");
			            }
			        }catch (Exception e){
		    			// Unlike the favourite request, a parse failure here is only logged; the
		    			// user sees no message and the reason dialog stays open.
		    			e.printStackTrace();
		    		}
	                hideDialog();
	            }
	        }, new Response.ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                VolleyLog.d(TAG, "Error: " + error.getMessage());
	                Toast.makeText(getApplicationContext(),
	                        error.getMessage(), Toast.LENGTH_SHORT).show();
	                
	                hideDialog();
	            }
	        }) {
	
	            @Override
	            protected Map<String, String> getParams() {
	                // Posting params
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("sr_id", sr_id);
	                params.put("user_id", user_id);
	                params.put("reson_txt", reson_txt);
	               
	                return params;
	            }
	
	        };
	        // A 7.5-second timeout with zero retries: the cancellation is sent once, and a slow
	        // server leads to the error listener after 7500 ms instead of a repeated POST.
	        strReq.setRetryPolicy(new DefaultRetryPolicy(
	        		7500,
	        		    0,
	        		    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	        // Adding request to request queue
	        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	        } catch (Exception e) {
				e.printStackTrace();
			}
	    }
	 
	/**
	 * Shows a message in a dialog that cannot be dismissed with Back; only the OK button closes
	 * it.
	 */
	protected void showEndDialog(String msg, String title){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
				// Setting Dialog Title
				alertDialogBuilder.setTitle(title);
				// Setting Dialog Message
				alertDialogBuilder.setMessage(msg)
						.setCancelable(false)
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				// Showing Alert Message
				alertDialog.show();
	}
	
	/**
	 * Key of the integer success flag that each of the three endpoints returns; 1 means the call
	 * succeeded.
	 */
	private static final String TAG_SUCCESS = "success";
	 
	/**
	 * Fetches the booking's current state and redraws the screen from it. It is called from
	 * onCreate and from each tick.
	 */
	private void makeJsonObjectRequest(final String sr_id) {
		showDialog(); 
        String tag_string_req = "req_login";
        try {
        	StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TRACK_STATUS, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
						try {
							// Parsing and every UI step below share this one try block, so any
							// failure skips the rest of that response's updates, and hideDialog
							// still runs after it.
							JSONObject jObj = new JSONObject(response);
							int success = jObj.getInt(TAG_SUCCESS);
							// Responses whose success is not 1 leave the screen exactly as the
							// previous poll left it.
							if (success == 1) {
								JSONObject data = jObj.getJSONObject("data");
								String booking_status = data.getString("booking_status");
	                	   		String booking_location = data.getString("booking_location");
	                	   		String mobile_no = data.getString("mobile_no");
	                	   		String driver_name = data.getString("driver_name");
	                	   		String driver_photo = data.getString("profile_pic");
	                	   		client_lat = data.getString("client_latitude");
	                	   		client_log = data.getString("client_longitude");
	                	   		driver_lat = data.getString("driver_latitude");
	                	   		driver_log = data.getString("driver_longitude");
	                	   		driver_id = data.getString("driver_id");
	                	   		String booking_status_id = data.getString("booking_status_id");
	                	   		TextView txtBookingStatus = (TextView) findViewById(R.id.txtBookingStatus);
	                	   		TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
	                	   		TextView txtName = (TextView) findViewById(R.id.txtName);
	                	   		// This local shadows the field, but findViewById returns the same
	                	   		// view, so the call button sees the number set here.
	                	   		TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
	                	   		NetworkImageView profileImg = (NetworkImageView) findViewById(R.id.txtProfileimg);
	                	   		
	                	   		// The shared image loader fetches the photo URL into the
	                	   		// NetworkImageView on each poll.
	                	   		mImageLoader = AppController.getInstance().getImageLoader();
	                    		profileImg.setImageUrl(driver_photo, mImageLoader);
	                    		
	                	   		txtBookingStatus.setText(booking_status);	
	                	   		txtAddress.setText(booking_location);	
	                	   		txtName.setText(driver_name);	
	                	   		txtMobileNo.setText(mobile_no);	
	                	   		//hide driver actions when no driver is assigned
	                	   		try{
	                	   		// Hides the call and favourite buttons when there is no driver id.
	                	   		// Nothing in this class makes them visible again, so they stay
	                	   		// hidden for the life of the screen.
	                	   		if ("".equals(driver_id) || "0".equals(driver_id)){
	                	   			callDriver.setVisibility(View.INVISIBLE);
		                	   		addToFav.setVisibility(View.INVISIBLE);
	                	   		}
	                	   		}catch (Exception e){
	                	   			e.printStackTrace();
	                	   		}
	                	   		//other data
	                	   		LatLng driverlatLng = new LatLng(Double.parseDouble(driver_lat), Double.parseDouble(driver_log));
	                	   		// parseDouble throws on empty or non-numeric coordinates; the
	                	   		// exception skips the map and button updates for this poll, while
	                	   		// the text fields above are already set.
	                	   		LatLng clientlatLng = new LatLng(Double.parseDouble(client_lat), Double.parseDouble(client_log));
	                	   		// Markers from the last poll are removed first, so each poll draws
	                	   		// a fresh pair. This throws if the map could not be created,
	                	   		// skipping the status handling below.
	                	   		googleMap.clear();
	                	   		//markers
	                	   		switch (booking_status_id){
		        					// Status 0 hides the driver actions and leaves the map empty
		        					// after the clear. Any status id not listed below also leaves
		        					// the map empty and changes no buttons.
		        					case "0":
		        						callDriver.setVisibility(View.GONE);
		                	   			addToFav.setVisibility(View.GONE);
		                	   			break;
		        					// Statuses 1, 2, 6, 7, 8, 9, 10 and 11 draw the driver and
		        					// client markers and centre on the driver at zoom 12; 1, 6, 7
		        					// and 9 also hide Cancel.
		        					case "1":
		        						CancelBooking.setVisibility(View.GONE);
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			// The camera jumps to the driver, then the zoom animates
		                 	   			// to 12, replacing the initial GPS view on every poll.
		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						break;
		        					case "2":
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));
		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						
		        						break;
		        					// Statuses 3, 4 and 5 hide all three action buttons and draw
		        					// no markers.
		        					case "3":
		        						initilizeMap();
		        						callDriver.setVisibility(View.GONE);
		                	   			addToFav.setVisibility(View.GONE);
		                	   			CancelBooking.setVisibility(View.GONE);
		                	   			break;
		        					case "4":
		        						initilizeMap();
		        						callDriver.setVisibility(View.GONE);
		                	   			addToFav.setVisibility(View.GONE);
		                	   			CancelBooking.setVisibility(View.GONE);
		                	   			break;
		        					case "5":
		        						initilizeMap();
		        						callDriver.setVisibility(View.GONE);
		                	   			addToFav.setVisibility(View.GONE);
		                	   			CancelBooking.setVisibility(View.GONE);
		                	   			break;
		        					case "6":
		        						CancelBooking.setVisibility(View.GONE);
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		                 	   			// Status 6 opens the bill screen with the booking, driver
		                 	   			// and user ids, then finishes this activity; onPause then
		                 	   			// sets the stop flag, so the polling chain ends.
		                 	   			Intent billIntent = new Intent(TrackBookingActivity.this, BookingDetailsViewBillActivity.class);
		                 	   			billIntent.putExtra("booking_id", sr_id);
		                 	   			billIntent.putExtra("driver_id", driver_id);
		                 	   			billIntent.putExtra("client_id", user_id);
		                 	   			startActivity(billIntent);
		                 	   			finish();
		        						break;
		        					case "7":
		        						CancelBooking.setVisibility(View.GONE);
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						
		        						break;
		        					case "8":
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						break;
		        					case "9":
		        						initilizeMap();
		        						CancelBooking.setVisibility(View.GONE);
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						break;
		        					case "10":
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						
		        						break;
		        					case "11":
		        						initilizeMap();
		        						googleMap.addMarker(new MarkerOptions()
		        						.position(driverlatLng)
		        						.title(" Driver Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.akd)));

		                 	   			googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverlatLng));
		                 	   			googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
		                 	   			googleMap.addMarker(new MarkerOptions()
		        						.position(clientlatLng)
		        						.title(" Client Location ")
		        					    .snippet("")
		        					    .icon(BitmapDescriptorFactory.fromResource(R.drawable.on_map)));
		        						
		        						break;
		        					// Status 12 hides all three action buttons; unlike the other
		        					// cases it does not call initilizeMap.
		        					case"12":
		        						callDriver.setVisibility(View.GONE);
		                	   			addToFav.setVisibility(View.GONE);
		                	   			CancelBooking.setVisibility(View.GONE);
		                	   			break;
	                	   		}
                	   		
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
	                    // Runs whether the response parsed or not. Because the progress dialog is
	                    // shared, this also hides it while another request may still be pending.
	                    hideDialog();
                    }
                }, new Response.ErrorListener() {

                    // A failed poll is only logged; the next tick tries again 30 seconds later.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        hideDialog();
                    }
                })
             {
				// Only the booking id is posted; the server works out everything else from it.
				@Override
				protected Map<String, String> getParams() {
					// Adding parameters
					Map<String, String> params = new HashMap<String, String>();
					params.put("sr_id", sr_id);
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
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing progress dialog from outliving the activity's
        // window.
        hideDialog();
        // Once the screen is gone, a later call must not relaunch the app.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                PhoneStateListener.LISTEN_NONE);
    }
 
    /**
     * Guarded so that overlapping requests call show only once.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
 
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
  
    //restart the app if a call is finished
    private class PhoneCallListener extends PhoneStateListener {
    	 
        /**
         * Set on OFFHOOK and cleared after the relaunch, so one call leads to at most one
         * relaunch.
         */
        private boolean isPhoneCalling = false;
 
        String LOG_TAG = "LOGGING 123";
       
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
 
        // Ringing alone changes nothing: a call that rings and is missed goes RINGING then IDLE
        // without passing OFFHOOK, so no relaunch follows.
        if (TelephonyManager.CALL_STATE_RINGING == state) {
            // phone ringing
            Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);  
        }
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // active
            Log.i(LOG_TAG, "OFFHOOK");
            isPhoneCalling = true;
        }
        if (TelephonyManager.CALL_STATE_IDLE == state) {
            // run when class initial and phone call ended, need detect flag from CALL_STATE_OFFHOOK
            Log.i(LOG_TAG, "IDLE");
            // Example: OFFHOOK sets the flag, then IDLE finds it set, starts the launch intent and
            // clears the flag; a second IDLE without a new OFFHOOK does nothing.
            if (isPhoneCalling) {
            	Log.i(LOG_TAG, "restart app");
                // restart app
                Intent launchIntent = TrackBookingActivity.this.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                        TrackBookingActivity.this.getBaseContext().getPackageName());
                // CLEAR_TOP removes activities above the launch activity if it is already in the
                // task, so the user returns to it and not to a new copy on top.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
                isPhoneCalling = false;
               }
            }
        }
    }
    /**
     * Assigned in onCreate and reposted by its own run method; onResume removes and reposts it, so
     * at most one chain is pending at a time.
     */
    private Runnable mTicker;
	 
}
