package com.pelvovik.aapkadriver.app;

public class AppConfig {
	public static final String MESSAGE_KEY = "m";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static String URL_LOGIN = "https://api.example/app/api/login.php";  // return login details

	public static String URL_DISPALY_BOOKING= "https://api.example/app/api/booking_details_display.php"; // diplay  booking details

	public static String URL_BOOK_NOW_LATER= "https://api.example/app/api/book_now_later.php"; // book now and later

	public static String URL_FAVADDRESS= "https://api.example/app/api/fav_address.php"; // get fav address

	public static String URL_RESCUECONTACT= "https://api.example/app/api/showContact.php"; // get rescue contact

	public static String URL_FEEDBACK= "https://api.example/app/api/feedback_client.php"; // feedback

	public static String URL_CUST_FAV_DRIVER= "https://api.example/app/api/cust_fav_driver.php"; //cust fav driver

	public static String URL_CUST_DRIVER_DETAILS= "https://api.example/app/api/cusr_driver_details.php"; //Show Driver Details

	public static String URL_MYACCOUNT= "https://api.example/app/api/my_account.php"; //My Account

	public static String URL_CHANGE_PASSWORD= "https://api.example/app/api/change_password.php"; //Change Password

	public static String URL_ADD_RESCUE= "https://api.example/app/api/addRecuseConatct.php"; //Add Rescue Contact

	public static String URL_ALL_BOOKING= "https://api.example/app/api/cust_allboking.php"; //ALL Booking

	public static String URL_CURRENT_CURRENT= "https://api.example/app/api/cust_current_booking.php"; //Current Booking

	public static String URL_COMPLETE_CURRENT= "https://api.example/app/api/cust_complete_booking.php"; //Compleat Booking

	public static String URL_BOOKING_DETAILS= "https://api.example/app/api/cust_booking_details.php"; //Booking Details

	public static String URL_TRACK_STATUS= "https://api.example/app/api/track_status.php"; //Track Status Booking

	public static String URL_DRIVERMAPPING= "https://api.example/app/api/driver_mapping.php"; //Driver Mapping

	public static String URLBOOKNOWTRACK= "https://api.example/app/api/booknow_track_status.php"; //Track Bookno Now

	public static String URLDELETEBOOKINGID= "https://api.example/app/api/deleteBookingRequest.php"; //Delete booking id

	public static String URLVIEWBILL= "https://api.example/app/api/view_bill.php"; //View Bill

	public static String URLRATING= "https://api.example/app/api/cust_driver_rating.php"; //Rating

	public static String URLEMAIL= "https://api.example/app/api/send_email.php"; //Send Email

	public static String URLADDFAV= "https://api.example/app/api/addFavAddress.php"; //Add Fav

	public static String URL_REG= "https://api.example/app/api/customer_reg.php"; //Register

	public static String URL_OTP= "https://api.example/app/api/otp_update.php"; //OTP

	public static String URL_FORGOT= "https://api.example/app/api/forgot_password.php"; //Forgot Password

	public static String URL_CANCELBOOKING= "https://api.example/app/api/cancel_booking.php"; //Cancel Booking

	public static String URL_ADDDRIVER= "https://api.example/app/api/fav_driver.php"; //add driver

	public static String URL_DELETECONTACT= "https://api.example/app/api/delete_rescue_contact.php"; //delete contact

	public static String URL_RESCUESTATUS= "https://api.example/app/api/rescue_status.php"; // RESCUE STATUS

	public static String URL_RESCUALERTMSG= "https://api.example/app/api/alert_msg.php"; // ALART MESSAGE

	public static String URL_GTLOCATION= "https://api.example/app/api/user_location.php"; // get location

}
