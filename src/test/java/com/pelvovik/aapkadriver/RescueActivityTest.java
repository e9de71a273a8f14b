/*
 * Tests RescueActivity, the screen a login opens: listing, adding and deleting a logged-in user's
 * rescue contacts against the seeded API, refusing bad input, sending a logged-out user to login,
 * and each slide-menu item. Rows are read by building each adapter view, so the tests see what the
 * list would draw. openLoggedIn stores a login, then waits for the first list reply.
 */
package com.pelvovik.aapkadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.aapkadriver.helper.SessionManager;

import in.pelvovik.aapkadriver.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RescueActivityTest extends AppTestBase {

	/**
	 * Returns only once a row is shown, which works because the seed gives user 101 two contacts,
	 * so each test starts after the list has arrived.
	 */
	private RescueActivity openLoggedIn() throws InterruptedException {
		logIn();
		RescueActivity activity = open(RescueActivity.class, null).get();
		waitFor(() -> !rows(activity).isEmpty());
		return activity;
	}

	/** Each row as the list shows it: name, then mobile number. */
	private List<String> rows(RescueActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building every row from the adapter includes rows that would be off-screen.
			View row = list.getAdapter().getView(i, null, list);
			// Each entry is the name, a space, then the mobile number, e.g. "Neha Joshi
			// 9000000001".
			rows.add(((TextView) row.findViewById(R.id.txtName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtPhone)).getText());
		}
		return rows;
	}

	private Dialog addContact(RescueActivity activity, String name, String mobile) {
		activity.findViewById(R.id.btnADD).performClick();
		// The latest dialog is the add dialog that the button click just above opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edpersonname)).setText(name);
		((EditText) dialog.findViewById(R.id.edmobileNo)).setText(mobile);
		dialog.findViewById(R.id.btnSave).performClick();
		// Returned so callers can check whether it closed or stayed open.
		return dialog;
	}

	@Test
	public void listsTheUsersContactsOnOpening() throws Exception {
		// Expected in the order the server returns them.
		assertEquals(List.of("Meera Rao 9812345670", "Anil Rao 9812345671"), rows(openLoggedIn()));
	}

	@Test
	public void addsAContactThroughTheDialog() throws Exception {
		RescueActivity activity = openLoggedIn();
		Dialog dialog = addContact(activity, "Neha Joshi", "9000000001");
		waitForAlert("THANK YOU !!!!!", "Rescue contact added");
		// A successful add closes the dialog and appends the new contact as the third row.
		assertFalse(dialog.isShowing());
		assertEquals("Neha Joshi 9000000001", rows(activity).get(2));
	}

	@Test
	public void aContactJustAddedIsDeletedByItsRowsDelete() throws Exception {
		RescueActivity activity = openLoggedIn();
		addContact(activity, "Neha Joshi", "9000000001");
		// Waits for the add reply first, since index 2 exists only once the new row is shown.
		waitFor(() -> rows(activity).size() == 3);
		ListView list = (ListView) activity.findViewById(R.id.list);
		list.getAdapter().getView(2, null, list).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> rows(activity).size() == 2);
		assertEquals(List.of("Meera Rao 9812345670", "Anil Rao 9812345671"), rows(activity));
		// the server's list too
		assertEquals(rows(activity), rows(openLoggedIn()));
	}

	@Test
	public void twoDeletesTappedBeforeEitherReplyDeleteTheirOwnRows() throws Exception {
		RescueActivity activity = openLoggedIn();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Both taps happen before either reply, so the rows are still at 0 and 1; the list ends
		// empty only if each reply removes the row it was tapped for.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> rows(activity).isEmpty());
	}

	@Test
	public void theAddDialogRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		RescueActivity activity = openLoggedIn();
		// A one-space name is refused before anything is sent.
		addContact(activity, " ", "9000000001");
		waitForAlert("ERROR", "Name of person field can't be empty.");
		// An empty mobile number is also refused locally; this dialog is kept to check later that
		// a server refusal leaves it open.
		Dialog dialog = addContact(activity, "Neha Joshi", "");
		waitForAlert("ERROR", "Oops please check mobile number value provided is invalid.");
		// Zero add requests confirm that both refusals happened in the app.
		assertEquals(0, requests("addRecuseConatct.php"));

		// This number already belongs to a seeded contact, so the server refuses it, the dialog
		// stays open and the list keeps two rows.
		addContact(activity, "Meera again", "9812345670");
		waitForAlert("ERROR", "This mobile number is already one of your rescue contacts");
		assertTrue(dialog.isShowing());
		assertEquals(2, rows(activity).size());
	}

	@Test
	public void aLoggedOutUserIsSentToLogin() {
		// No logIn, so the session is logged out and the screen redirects at once, with no reply
		// to wait for.
		RescueActivity activity = open(RescueActivity.class, null).get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSlideMenuOpensEachScreenAndLogsOut() throws Exception {
		// Each pair's index is the menu position tapped in the loop below.
		Object[][] items = { { "Profile", ProfileActivity.class }, { "My bookings", DisplayBookingActivity.class },
				{ "Book a driver", BookingActivity.class }, { "Rate card", RatecardActivity.class },
				{ "Feedback", FeedbackActivity.class }, { "Rescue contacts", RescueActivity.class },
				{ "Favourite drivers", FavDriverActivity.class }, { "Logout", LoginActivity.class },
				{ "Privacy policy", PrivatePolicy.class } };
		for (int i = 0; i < items.length; i++) {
			// A fresh screen for each item, since every tap finishes the screen.
			RescueActivity activity = openLoggedIn();
			ListView menu = (ListView) activity.findViewById(R.id.slideMenu);
			// btnBack opens the slide menu.
			activity.findViewById(R.id.btnBack).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			assertEquals(items[i][0], menu.getAdapter().getItem(i).toString());

			// Taps row i with position and id both i, as a user's tap would.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(((Class<?>) items[i][1]).getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
			// only Logout ends the session
			boolean stillIn = !"Logout".equals(items[i][0]);
			assertEquals(stillIn, new SessionManager(context).isLoggedIn());
			// Logout also clears the stored user, so getUserDetails no longer has a uid.
			assertEquals(stillIn, new SQLiteHandler(context).getUserDetails().containsKey("uid"));
		}
	}
}
