package com.aldafen.cameracontrol.mob.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenOrientation {

    /**
     * Keeps the orientation the screen has now.
     */
    public static void lock(Activity activity) {
        // LOCKED keeps whatever rotation is current; it does not force portrait or landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Lets the screen rotate again.
     */
    public static void unlock(Activity activity) {
        // UNSPECIFIED hands the choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
