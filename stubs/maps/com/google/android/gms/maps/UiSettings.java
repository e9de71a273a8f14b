/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps is not served here).
 * Only what the app calls; it draws no map, it keeps what the app gives it.
 */
package com.google.android.gms.maps;

/** Controls and gestures belong to a drawn map, which this stand-in has not: the settings are taken and change nothing. */
public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
