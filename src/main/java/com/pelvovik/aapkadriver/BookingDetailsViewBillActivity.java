package com.pelvovik.aapkadriver;

import android.app.Activity;

/** Opens under its label from the manifest; its screen is not part of this app yet. */
public class BookingDetailsViewBillActivity extends Activity {
}
