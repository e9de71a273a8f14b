package com.pelvovik.aapkadriver.navigationDrawer;

/**
 * This holds all events for Slide menu item click
 */
public interface SlideMenuInterface {

    // Slide menu item click event
    public interface OnSlideMenuItemClickListener {
        /**
         * Called once per click with the id of the clicked item.
         */
        public void onSlideMenuItemClick(int itemId);
    }
}
