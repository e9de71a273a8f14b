/*
 * Checks that CustomAddressListAdaptor counts every FavAddress and binds a row's title and
 * description to its short-name and full-address text views, using a plain Robolectric activity as
 * the context.
 */
package com.pelvovik.aapkadriver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovik.aapkadriver.app.CustomAddressListAdaptor;
import com.pelvovik.appkadriver.function.FavAddress;

import in.pelvovik.aapkadriver.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAddressListAdaptorTest {

	@Test
	public void showsEachAddressesTitleAndFullAddress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomAddressListAdaptor adapter = new CustomAddressListAdaptor(activity, List.of(
				new FavAddress("Home", "12 Lane 5, Baner, Pune"), new FavAddress("Office", "MG Road, Pune")));
		ListView list = new ListView(activity);
		assertEquals(2, adapter.getCount());
		// Asking for position 1, not 0, shows the row follows its position; a null convertView
		// makes the adapter build a new row.
		View row = adapter.getView(1, null, list);
		assertEquals("Office", ((TextView) row.findViewById(R.id.txtShortName)).getText().toString());
		assertEquals("MG Road, Pune", ((TextView) row.findViewById(R.id.txtFullAddress)).getText().toString());
	}
}
