/*
 * Base for the camera-control tabs. On attach it keeps the host activity, cast to
 * BMControlActivity. Whenever the fragment resumes or becomes visible, it reads the current camera
 * state from that activity's BLE service and passes it to onStateChanged with id -1. Subclasses
 * override getCallback to supply a StateManager listener and onStateChanged to render updates;
 * here the defaults return null and do nothing.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;

public class BMBaseFragment extends Fragment {

    public BMControlActivity activity;

    /**
     * Runs only when both the activity and its BLE service exist. Any exception from reading the
     * state, or from a subclass's onStateChanged, is logged instead of propagated.
     */
    void refreshState() {
        try {
            if ((activity != null) && (activity.bleService != null)) {
                onStateChanged(activity.bleService.getState(), -1);
            }
        } catch (Exception e) {
            Log.e("BMBaseFragment", e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast requires the host to be a BMControlActivity; any other Activity type throws
            // ClassCastException here.
            this.activity = (BMControlActivity) context;
        }
    }

    // Return a listener object to be passed to the activity to subscribe for commands
    public StateManager.Listener getCallback() {
        return null;
    }

    // Called when a new command is available
    public void onStateChanged(CameraSettings setting, int id) {
        // Subclasses override this to receive command updates
    }
}
