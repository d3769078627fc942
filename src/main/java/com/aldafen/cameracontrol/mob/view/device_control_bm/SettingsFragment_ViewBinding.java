/*
 * Assigns each Spinner and Switch field of SettingsFragment from the inflated layout by id, with
 * one required lookup per field. unbind only clears the stored reference to the fragment.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    /**
     * Runs when ButterKnife.bind is called in onCreateView after inflation, so each lookup either
     * finds its view or fails before setupControls runs.
     */
    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        // A missing id, or a view that is not a Spinner here, raises IllegalStateException naming
        // the quoted field.
        target.sp_camera_type = Utils.findRequiredViewAsType(source, R.id.sp_camera_type, "field 'sp_camera_type'", Spinner.class);
        target.sw_slate_only = Utils.findRequiredViewAsType(source, R.id.sw_slate_only, "field 'sw_slate_only'", Switch.class);
        target.sw_rotation_off = Utils.findRequiredViewAsType(source, R.id.sw_rotation_off, "field 'sw_rotation_off'", Switch.class);
        target.sp_mini_bar_position = Utils.findRequiredViewAsType(source, R.id.sp_mini_bar_position, "field 'sp_mini_bar_position'", Spinner.class);
        target.sw_enable_mic_button_for_record = Utils.findRequiredViewAsType(source, R.id.sw_enable_mic_button_for_record, "field 'sw_enable_mic_button_for_record'", Switch.class);
        target.sp_focus_speed_on_volume = Utils.findRequiredViewAsType(source, R.id.sp_focus_speed_on_volume, "field 'sp_focus_speed_on_volume'", Spinner.class);
        target.sp_focus_slider_height = Utils.findRequiredViewAsType(source, R.id.sp_focus_slider_height, "field 'sp_focus_slider_height'", Spinner.class);
        target.sw_shutter_angle_1_steps = Utils.findRequiredViewAsType(source, R.id.sw_shutter_angle_1_steps, "field 'sw_shutter_angle_1_steps'", Switch.class);
        target.sw_auto_connect = Utils.findRequiredViewAsType(source, R.id.sw_auto_connect, "field 'sw_auto_connect'", Switch.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
