/*
 * Ends the app from anywhere: exitApplication starts this activity in a fresh task that replaces
 * the existing one, and onCreate immediately finishes it and removes the task, leaving nothing in
 * recents.
 */
package com.aldafen.cameracontrol.mob.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the app: started on a cleared task, it removes that task and finishes.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }

    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the two flags together finish the
        // task's existing activities before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
