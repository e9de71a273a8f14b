package com.pelvovik.aapkadriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import in.pelvovik.aapkadriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, its host here, against a running API stand-in, and prints
 * each screen it reaches: the manifest's launcher, then, given -Demail and -Dpassword, what the
 * login opens, then, given -Dopen=NAME and -Dextras=NAME=VALUE,..., that declared screen started
 * with those string extras, as Android starts it. Not a test (surefire passes it by); run it by
 * name, see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppTestBase.pointAppAt(System.getProperty("api", "http://127.0.0.1:8080"));
		Context context = RuntimeEnvironment.getApplication();
		Activity screen = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		if (System.getProperty("email") != null) {
			((TextView) screen.findViewById(R.id.email)).setText(System.getProperty("email"));
			((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.btnLogin).performClick();
			settle();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert.isShowing()) {
				System.out.println(shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				show(next);
			}
		}
		if (System.getProperty("open") != null) {
			Intent intent = new Intent().setClassName(context, "com.pelvovik.aapkadriver." + System.getProperty("open"));
			for (String extra : System.getProperty("extras", "").split(",")) {
				String[] pair = extra.split("=", 2);
				if (pair.length == 2) {
					intent.putExtra(pair[0], pair[1]);
				}
			}
			printMap(show(intent));
		}
	}

	/** For a screen holding the map, what the Google Maps stand-in holds. */
	private static void printMap(Activity activity) {
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.map);
		if (fragment instanceof MapFragment) {
			GoogleMap map = ((MapFragment) fragment).getMap();
			for (MarkerOptions marker : map.getMarkers()) {
				System.out.println("Marker: " + marker.getTitle().trim() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
			}
			CameraPosition camera = map.getCameraPosition();
			System.out.println("Camera: " + camera.target.latitude + ", " + camera.target.longitude + " zoom " + camera.zoom);
		}
	}

	/** Starts the screen, lets the stand-in's replies arrive, and prints it. */
	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException, InterruptedException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The texts of the shown views, and the rows of the shown lists. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "row " + i + " ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
