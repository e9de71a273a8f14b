/*
 * Drives LoginActivity as the launcher opens it, against the seeded API: a good login, refused
 * input, and a start while already logged in. launch also checks that the manifest's launch intent
 * names LoginActivity.
 */
package com.pelvovik.aapkadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.aapkadriver.helper.SessionManager;

import in.pelvovik.aapkadriver.R;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		// open holds the server's lock until the screen is resumed, so no reply can arrive
		// earlier.
		return open(LoginActivity.class, launcher).get();
	}

	private static void logInWith(LoginActivity activity, String email, String password) {
		((EditText) activity.findViewById(R.id.email)).setText(email);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void logsInFromTheLauncherAndOpensTheRescueScreen() throws Exception {
		LoginActivity activity = launch();
		logInWith(activity, "asha@example.com", "asha123");
		// openMainScreen calls finish, so isFinishing shows the success reply has been handled.
		waitFor(() -> activity.isFinishing());
		assertEquals(RescueActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new SessionManager(context).isLoggedIn());
		// uid 101 comes from the reply's "data" object, stored by addUser.
		assertEquals("101", new SQLiteHandler(context).getUserDetails().get("uid"));
	}

	@Test
	public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
		LoginActivity activity = launch();
		// A one-space password fails the trimmed check, so no request is sent, as the zero
		// login.php count confirms.
		logInWith(activity, "asha@example.com", " ");
		waitForAlert("ERROR", "Please enter your email and password.");
		assertEquals(0, requests("login.php"));

		logInWith(activity, "asha@example.com", "wrong");
		// This message comes from the server's "message" field, not from the app.
		waitForAlert("ERROR", "Incorrect email or password");
		assertFalse(new SessionManager(context).isLoggedIn());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUserGoesStraightOn() {
		// logIn writes the same row and flag a successful login leaves, so onCreate redirects
		// without showing the form.
		logIn();
		LoginActivity activity = launch();
		assertEquals(RescueActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
