/*
 * Stores one logged-in flag in a private SharedPreferences file, so it survives app restarts. The
 * constructor opens that file and keeps one editor, which setLogin writes through, while
 * isLoggedIn reads the stored value.
 */
package com.pelvovik.aapkadriver.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    private static String TAG = SessionManager.class.getSimpleName();

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "MAHAAAPKADRIVER";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){
        // Returns false until setLogin has been called, so a fresh install counts as logged out.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

}
