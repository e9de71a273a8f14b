/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps is not served here).
 * Only what the app calls; it draws no map, it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A plain placeholder for the map's area.
		View view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFCDE6C7);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
