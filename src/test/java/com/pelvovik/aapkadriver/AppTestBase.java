package com.pelvovik.aapkadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelvovik.aapkadriver.app.AppConfig;
import com.pelvovik.aapkadriver.helper.SQLiteHandler;
import com.pelvovik.aapkadriver.helper.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Starts the API stand-in from the sample seed for each test and points AppConfig's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer api;
	protected final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startApi() throws Exception {
		api = new ApiServer("stubs/api/seed.txt", 0);
		pointAppAt("http://127.0.0.1:" + api.port());
	}

	/** Replaces the scheme and host of every AppConfig URL with the given base. */
	static void pointAppAt(String base) throws IllegalAccessException {
		for (Field field : AppConfig.class.getFields()) {
			if (!Modifier.isFinal(field.getModifiers())) {
				field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+", base));
			}
		}
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/** Logs in the seed's user 101 as a successful login leaves it. */
	protected void logIn() {
		new SQLiteHandler(context).addUser("Asha Rao", "asha@example.com", "101");
		new SessionManager(context).setLogin(true);
	}

	/** Starts and resumes the activity; the stand-in answers no request until it is resumed. */
	protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		synchronized (api) {
			return Robolectric.buildActivity(type, intent).setup();
		}
	}

	/** Runs the main looper until the condition holds, as replies arrive from the stand-in. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	protected int requests(String path) {
		int count = 0;
		synchronized (api.log) {
			for (String line : api.log) {
				count += line.startsWith(path + " ") ? 1 : 0;
			}
		}
		return count;
	}

	/** The fields of the last form posted to the path, each as "name=value", URL-encoded. */
	protected List<String> lastPosted(String path) {
		List<String> fields = List.of();
		synchronized (api.log) {
			for (String line : api.log) {
				if (line.startsWith(path + " ")) {
					fields = Arrays.asList(line.substring(path.length() + 1).split("&"));
				}
			}
		}
		return fields;
	}

	/** Waits for an alert with this title and message; a progress dialog does not count. */
	protected void waitForAlert(String title, String message) throws InterruptedException {
		waitFor(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && title.equals(shadowOf(alert).getTitle().toString())
					&& message.equals(shadowOf(alert).getMessage().toString());
		});
	}

	/** After the requests the screen sends as it opens, one more each 30 s until it is paused; again once resumed. */
	protected void assertPollsEvery30SecondsWhileResumedOnly(ActivityController<?> controller, String path,
			int atStart) throws InterruptedException {
		waitFor(() -> requests(path) == atStart);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> requests(path) == atStart + 1);

		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(500);
		assertEquals(atStart + 1, requests(path));

		controller.resume();
		waitFor(() -> requests(path) == atStart + 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor(() -> requests(path) == atStart + 3);
	}

	/** A call made from the screen relaunches the app when it ends, and only then; not once it is gone. */
	static void assertRelaunchesOnlyWhenACallEnds(ActivityController<?> controller) {
		Activity activity = controller.get();
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		controller.pause().stop().destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
