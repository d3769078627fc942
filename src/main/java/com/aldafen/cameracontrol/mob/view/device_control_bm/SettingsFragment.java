/*
 * Holds app preferences that are not camera settings: the camera model, mini bar position, focus
 * speed on volume, focus slider height, and several switches. Three spinners store their selected
 * position and then call an activity method that reapplies it. The camera spinner instead maps its
 * chosen label to a CameraModel code, which is stored in prefs and state before the codec fragment
 * is refreshed. setupControls attaches the listeners first and then loads the saved values into
 * the controls. getCameraIndex turns the saved code back into a spinner index.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager.Listener;

/**
 * App preference screen. Every change is written to activity.prefs, and this screen ignores
 * camera state updates.
 */
public class SettingsFragment extends BMBaseFragment {

    @BindView(R.id.sp_camera_type) Spinner sp_camera_type;
    @BindView(R.id.sp_mini_bar_position) Spinner sp_mini_bar_position;
    @BindView(R.id.sp_focus_speed_on_volume) Spinner sp_focus_speed_on_volume;
    @BindView(R.id.sp_focus_slider_height) Spinner sp_focus_slider_height;

    @BindView(R.id.sw_slate_only) Switch sw_slate_only;
    @BindView(R.id.sw_rotation_off) Switch sw_rotation_off;
    @BindView(R.id.sw_enable_mic_button_for_record) Switch sw_enable_mic_button_for_record;
    @BindView(R.id.sw_shutter_angle_1_steps) Switch sw_shutter_angle_1_steps;
    @BindView(R.id.sw_auto_connect) Switch sw_auto_connect;

    /**
     * handleStateUpdate uses this id to pick out updates addressed to this screen.
     */
    private final int tabId = 201;
    private Listener callback  = new Listener(this::handleStateUpdate, tabId);

    /**
     * Filters as OthersFragment does: updates for another channel are dropped, and whole-state
     * pushes are passed on with channel -1.
     */
    private void handleStateUpdate(CameraSettings settings, int channel, boolean all) {
        if (channel == tabId && isAdded()) {
            if (all) { onStateChanged(settings, -1); }
            else { onStateChanged(settings, channel); }
        }
    }

    @Override
    public Listener getCallback() {
        return callback;
    }


    /**
     * Stores the tab item under "TabItem" in the arguments Bundle, the same key OthersFragment
     * uses.
     */
    static SettingsFragment newInstance(String tabItem) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("TabItem", tabItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bm_settings, container, false);
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupControls();
    }

    private void setupControls() {
        sp_camera_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The label at position is compared with each camera string resource. A label that
                // matches none keeps the bmpcc4k default set below; choosing the label equal to
                // camera_40, for example, stores ump46kg2's code.
                String[] cameras = requireContext().getResources().getStringArray(R.array.camera_items);
                String camera = cameras[position];
                byte camValue = CameraModel.bmpcc4k.getCode();
                if (camera.equals(requireContext().getString(R.string.camera_80))) {
                    camValue = CameraModel.bmpcc4k.getCode();
                } else if (camera.equals(requireContext().getString(R.string.camera_40))) {
                    camValue = CameraModel.ump46kg2.getCode();
                } else if (camera.equals(requireContext().getString(R.string.camera_20))) {
                    camValue = CameraModel.ump46k.getCode();
                } else if (camera.equals(requireContext().getString(R.string.camera_10))) {
                    camValue = CameraModel.um46k.getCode();
                } else if (camera.equals(requireContext().getString(R.string.camera_08))) {
                    camValue = CameraModel.um4k.getCode();
                } else if (camera.equals(requireContext().getString(R.string.camera_04))) {
                    camValue = CameraModel.bmpcc6k.getCode();
                }
                // The preference is saved before state.cameraType and refreshCodecFragment, so anything
                // reading preferences during the change already sees the new type.
                activity.prefs.setCameraType(camValue);
                activity.state.cameraType = camValue;
                activity.refreshCodecFragment();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        sp_mini_bar_position.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The raw position is stored, so the order of the spinner's entries defines the
                // saved values.
                activity.prefs.setMiniBarPosition(position);
                activity.applyLayoutMode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        sp_focus_slider_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is stored as it is, as with the mini bar, and the activity then
                // reapplies the focus slider height.
                activity.prefs.setFocusSliderHeight(position);
                activity.updateFocusZoomHeight();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        sp_focus_speed_on_volume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                activity.prefs.setFocusSpeedOnVolume(position);
                activity.updateFocusSpeed();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        // The saved camera code is turned back into an index in camera_items by getCameraIndex.
        sp_camera_type.setSelection(getCameraIndex());
        sw_slate_only.setChecked(activity.prefs.isSlateOnly());
        sw_rotation_off.setChecked(activity.prefs.isRotationOff());
        // Saved positions are used directly as spinner indices, the reverse of what the listeners
        // store.
        sp_mini_bar_position.setSelection(activity.prefs.getMiniBarPosition());
        sw_enable_mic_button_for_record.setChecked(activity.prefs.isMicButtonForRecordEnabled());
        sp_focus_speed_on_volume.setSelection(activity.prefs.getFocusSpeedOnVolume());
        sp_focus_slider_height.setSelection(activity.prefs.getFocusSliderHeight());
        sw_shutter_angle_1_steps.setChecked(activity.prefs.isShutterAngle1Steps());
        sw_auto_connect.setChecked(activity.prefs.isAutoConnect());
    }

    private int getCameraIndex() {
        // Reads the type saved for the current camera id and narrows it to a byte, so it compares
        // directly with CameraModel codes.
        byte camValue = (byte)activity.prefs.getCameraType(activity.prefs.getCameraId());
        // A code that matches no known model falls back to the camera_80 label.
        int cameraLabelId = R.string.camera_80;
        if (camValue == CameraModel.bmpcc4k.getCode()) {
            cameraLabelId = R.string.camera_80;
        } else if (camValue == CameraModel.ump46kg2.getCode()) {
            cameraLabelId = R.string.camera_40;
        } else if (camValue == CameraModel.ump46k.getCode()) {
            cameraLabelId = R.string.camera_20;
        } else if (camValue == CameraModel.um46k.getCode()) {
            cameraLabelId = R.string.camera_10;
        } else if (camValue == CameraModel.um4k.getCode()) {
            cameraLabelId = R.string.camera_08;
        } else if (camValue == CameraModel.bmpcc6k.getCode()) {
            cameraLabelId = R.string.camera_04;
        }
        String[] cameras = requireContext().getResources().getStringArray(R.array.camera_items);
        // Scans camera_items for the chosen label; if the array lacks it, index 0 is returned.
        for (int x=0; x<cameras.length; x++) {
            if (cameras[x].equals(requireContext().getString(cameraLabelId))) {
                return x;
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(CameraSettings settings, int channel) {
        if (this.activity != null) {
            // The update is posted to the UI thread only to run noOp, so no control here changes
            // when camera state arrives.
            this.activity.runOnUiThread(() -> noOp());
        }
    }

    private static void noOp() {
    }
}
