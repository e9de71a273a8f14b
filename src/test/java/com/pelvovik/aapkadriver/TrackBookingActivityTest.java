package com.pelvovik.aapkadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import in.pelvovik.aapkadriver.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TrackBookingActivityTest extends AppTestBase {

	private ActivityController<TrackBookingActivity> track(String srId) throws InterruptedException {
		logIn();
		Intent intent = new Intent(context, TrackBookingActivity.class).putExtra("sr_id", srId)
				.putExtra("booking_status", "");
		ActivityController<TrackBookingActivity> controller = open(TrackBookingActivity.class, intent);
		waitFor(() -> text(controller.get(), R.id.txtBookingStatus).length() > 0
				|| controller.get().isFinishing());
		return controller;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Booking 501: driver Ravi Kumar on the way to MG Road; driver's and client's markers. */
	static void assertShowsBooking501(Activity activity) {
		assertEquals("Driver on the way", text(activity, R.id.txtBookingStatus));
		assertEquals("MG Road, Pune", text(activity, R.id.txtAddress));
		assertEquals("Ravi Kumar", text(activity, R.id.txtName));
		assertEquals("9876543210", text(activity, R.id.txtMobileNo));
		List<MarkerOptions> markers = map(activity).getMarkers();
		assertEquals(2, markers.size());
		assertEquals(" Driver Location ", markers.get(0).getTitle());
		assertEquals(18.5310, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.akd, markers.get(0).getIcon().resourceId);
		assertEquals(" Client Location ", markers.get(1).getTitle());
		assertEquals(73.8567, markers.get(1).getPosition().longitude, 1e-9);
		assertEquals(R.drawable.on_map, markers.get(1).getIcon().resourceId);
		assertEquals(12, map(activity).getCameraPosition().zoom, 0);
		assertEquals(18.5310, map(activity).getCameraPosition().target.latitude, 1e-9);
	}

	/** Cancels with a reason through the cancel dialog; returns the dialog. */
	static Dialog cancel(Activity activity, String reason) {
		activity.findViewById(R.id.btnCancelBooking).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edreson)).setText(reason);
		dialog.findViewById(R.id.btnContinue).performClick();
		return dialog;
	}

	@Test
	public void tracksABookingBySrId() throws Exception {
		assertShowsBooking501(track("501").get());
	}

	@Test
	public void cancelsWithAReasonAndShowsARefusalOverTheOpenDialog() throws Exception {
		TrackBookingActivity activity = track("501").get();
		Dialog dialog = cancel(activity, "Plans changed");
		waitForAlert("THANK YOU !!!!!", "Your booking has been cancelled");
		assertFalse(dialog.isShowing());
		assertTrue(lastPosted("cancel_booking.php").containsAll(
				List.of("sr_id=501", "user_id=101", "reson_txt=Plans+changed")));

		dialog = cancel(activity, "Again");
		waitForAlert("ERROR", "This booking has already ended");
		assertTrue(dialog.isShowing());
	}

	@Test
	public void addsTheDriverToFavouritesOnce() throws Exception {
		TrackBookingActivity activity = track("501").get();
		activity.findViewById(R.id.addToFav).performClick();
		waitForAlert("THANK YOU !!!!!", "Driver added to your favourites");
		activity.findViewById(R.id.addToFav).performClick();
		waitForAlert("ERROR", "This driver is already one of your favourites");
	}

	@Test
	public void callsTheDriverShown() throws Exception {
		TrackBookingActivity activity = track("501").get();
		activity.findViewById(R.id.callDriver).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876543210", call.getDataString());
	}

	@Test
	public void noDriverAndEndedStatusesHideTheActionsThatNoLongerApply() throws Exception {
		// sr_id, then the visibility of call, favourite and cancel
		int[][] cases = { { 503, View.INVISIBLE, View.INVISIBLE, View.VISIBLE }, // no driver yet
				{ 504, View.VISIBLE, View.VISIBLE, View.GONE }, // status 1, trip started
				{ 505, View.GONE, View.GONE, View.GONE } }; // status 3, cancelled
		for (int[] c : cases) {
			TrackBookingActivity activity = track(String.valueOf(c[0])).get();
			assertEquals(c[0] + " call", c[1], activity.findViewById(R.id.callDriver).getVisibility());
			assertEquals(c[0] + " favourite", c[2], activity.findViewById(R.id.addToFav).getVisibility());
			assertEquals(c[0] + " cancel", c[3], activity.findViewById(R.id.btnCancelBooking).getVisibility());
		}
	}

	@Test
	public void status6OpensTheBill() throws Exception {
		assertOpensTheBillOf502(track("502").get());
	}

	/** Booking 502, with driver 8, has ended: the screen hands over to its bill and closes. */
	static void assertOpensTheBillOf502(Activity activity) {
		Intent bill = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookingDetailsViewBillActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("502", bill.getStringExtra("booking_id"));
		assertEquals("8", bill.getStringExtra("driver_id"));
		assertEquals("101", bill.getStringExtra("client_id"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pollsEvery30SecondsWhileResumedOnly() throws Exception {
		// one request from onCreate, one from the ticker's first run
		assertPollsEvery30SecondsWhileResumedOnly(track("501"), "track_status.php", 2);
	}

	@Test
	public void theCallListenerRelaunchesTheAppOnlyWhenACallEnds() throws Exception {
		assertRelaunchesOnlyWhenACallEnds(track("501"));
	}
}
