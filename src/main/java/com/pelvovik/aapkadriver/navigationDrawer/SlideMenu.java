/*
 * ListView that fills itself from a menu resource and slides in from the left. init inflates the
 * resource into a PopupMenu's Menu only to read each item's id and title, shows the titles as
 * rows, and on a tap hides itself and passes the tapped item's id to the listener. show makes it
 * visible and animates it in over the duration that init stored, so init must run first.
 */
package com.pelvovik.aapkadriver.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that slides in from the left and lists the items of a menu resource.
 */
public class SlideMenu extends ListView {

	/**
	 * Parallel to the adapter's titles: index i holds the menu id of the row at position i.
	 */
	private final List<Integer> itemIds = new ArrayList<Integer>();
	private int slideDuration;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, int menuResource,
			final SlideMenuInterface.OnSlideMenuItemClickListener listener, int slideDuration) {
		this.slideDuration = slideDuration;
		// The PopupMenu is only a source of an empty Menu to inflate into; it is never shown.
		Menu menu = new PopupMenu(activity, this).getMenu();
		activity.getMenuInflater().inflate(menuResource, menu);
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++) {
			itemIds.add(menu.getItem(i).getItemId());
			titles.add(menu.getItem(i).getTitle());
		}
		setAdapter(new ArrayAdapter<CharSequence>(activity,
				android.R.layout.simple_list_item_1, titles));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hidden before the listener runs, so the menu is already closed when the chosen
				// screen opens.
				setVisibility(GONE);
				listener.onSlideMenuItemClick(itemIds.get(position));
			}
		});
	}

	public void show() {
		setVisibility(VISIBLE);
		// Starts one layout width to the left, e.g. a width of 300 starts at -300 and slides to 0.
		setTranslationX(-getLayoutParams().width);
		animate().translationX(0).setDuration(slideDuration);
	}
}
