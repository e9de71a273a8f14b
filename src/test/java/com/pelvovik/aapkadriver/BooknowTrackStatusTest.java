/*
 * Tests the BooknowTrackStatus screen against the API seeded for each test, reusing
 * TrackBookingActivityTest's checks for booking 501 and its bill 502. track opens the screen for
 * user 101 and a booking id and waits until a status text is shown or the screen finishes, so each
 * test starts after the first poll has been answered.
 */
package com.pelvovik.aapkadriver;

import static com.pelvovik.aapkadriver.TrackBookingActivityTest.assertOpensTheBillOf502;
import static com.pelvovik.aapkadriver.TrackBookingActivityTest.assertShowsBooking501;
import static com.pelvovik.aapkadriver.TrackBookingActivityTest.cancel;
import static com.pelvovik.aapkadriver.TrackBookingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import in.pelvovik.aapkadriver.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BooknowTrackStatusTest extends AppTestBase {

	private ActivityController<BooknowTrackStatus> track(String bookingId) throws InterruptedException {
		Intent intent = new Intent(context, BooknowTrackStatus.class).putExtra("user_id", "101")
				.putExtra("booking_id", bookingId);
		ActivityController<BooknowTrackStatus> controller = open(BooknowTrackStatus.class, intent);
		BooknowTrackStatus activity = controller.get();
		// The isFinishing branch lets track return for bookings whose screen closes itself instead
		// of showing a status.
		waitFor(() -> text(activity, R.id.txtBookingStatus).length() > 0 || activity.isFinishing());
		return controller;
	}

	@Test
	public void tracksABookingByBookingIdAndCancelsItUnderTheRepliedSrId() throws Exception {
		// Booking id 9001 shows as booking 501, and the cancel post carries sr_id=501 from the
		// reply rather than the id in the intent.
		BooknowTrackStatus activity = track("9001").get();
		assertShowsBooking501(activity);
		cancel(activity, "Found a ride");
		waitForAlert("THANK YOU !!!!!", "Your booking has been cancelled");
		// Posted fields are URL-encoded, so the reason "Found a ride" appears as Found+a+ride
		// under the key reson_txt.
		assertTrue(lastPosted("cancel_booking.php").containsAll(
				List.of("sr_id=501", "user_id=101", "reson_txt=Found+a+ride")));
	}

	@Test
	public void endedStatusesHideTheFooterAndStatus6OpensTheBill() throws Exception {
		// The footer is gone for booking 9005 but still visible for 9004.
		assertEquals(View.GONE, track("9005").get().findViewById(R.id.footer).getVisibility());
		assertEquals(View.VISIBLE, track("9004").get().findViewById(R.id.footer).getVisibility());

		assertOpensTheBillOf502(track("9002").get());
	}

	@Test
	public void aFailedPollShowsNoDriverFound() throws Exception {
		// Stopping the server before opening makes the first poll fail, which the screen reports
		// as its no-driver text.
		api.stop();
		assertEquals("Sorry no driver found", text(track("9001").get(), R.id.txtBookingStatus));
	}

	@Test
	public void pollsEvery30SecondsWhileResumedOnly() throws Exception {
		// atStart is 1: one request goes out as the screen opens, before the 30-second polls.
		assertPollsEvery30SecondsWhileResumedOnly(track("9001"), "booknow_track_status.php", 1);
	}

	@Test
	public void theCallListenerRelaunchesTheAppOnlyWhenACallEnds() throws Exception {
		assertRelaunchesOnlyWhenACallEnds(track("9001"));
	}
}
