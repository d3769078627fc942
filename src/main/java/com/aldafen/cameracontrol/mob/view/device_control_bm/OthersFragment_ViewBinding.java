/*
 * Connects each @BindView field of OthersFragment to its view in the inflated layout, with one
 * findRequiredViewAsType call per field, and keeps a reference to the fragment until unbind.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

public class OthersFragment_ViewBinding implements Unbinder {
    private OthersFragment target;

    /**
     * source is the root view inflated in onCreateView, and each lookup searches under it by id.
     */
    public OthersFragment_ViewBinding(OthersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is not found or the view
        // has another class. The quoted field name goes into that message, so a layout mismatch
        // fails here at bind time, not later in use.
        target.bn_play = Utils.findRequiredViewAsType(source, R.id.bn_play, "field 'bn_play'", ImageButton.class);
        target.iv_frame_guide_style = Utils.findRequiredViewAsType(source, R.id.iv_frame_guide_style, "field 'iv_frame_guide_style'", IncrementView.class);
        target.iv_frame_guide_opacity = Utils.findRequiredViewAsType(source, R.id.iv_frame_guide_opacity, "field 'iv_frame_guide_opacity'", IncrementView.class);
        target.rg_grid_style = Utils.findRequiredViewAsType(source, R.id.rg_grid_style, "field 'rg_grid_style'", RadioGroup.class);
        target.bn_grid_style_off = Utils.findRequiredViewAsType(source, R.id.bn_grid_style_off, "field 'bn_grid_style_off'", ToggleButton.class);
        target.bn_grid_style_thirds = Utils.findRequiredViewAsType(source, R.id.bn_grid_style_thirds, "field 'bn_grid_style_thirds'", ToggleButton.class);
        target.bn_grid_style_crosshairs = Utils.findRequiredViewAsType(source, R.id.bn_grid_style_crosshairs, "field 'bn_grid_style_crosshairs'", ToggleButton.class);
        target.bn_grid_style_centerdot = Utils.findRequiredViewAsType(source, R.id.bn_grid_style_centerdot, "field 'bn_grid_style_centerdot'", ToggleButton.class);
        target.txt_grid_style_info = Utils.findRequiredViewAsType(source, R.id.txt_grid_style_info, "field 'txt_grid_style_info'", TextView.class);
        target.iv_safe_area_percent = Utils.findRequiredViewAsType(source, R.id.iv_safe_area_percent, "field 'iv_safe_area_percent'", IncrementView.class);
        target.txt_safe_area_info = Utils.findRequiredViewAsType(source, R.id.txt_safe_area_info, "field 'txt_safe_area_info'", TextView.class);
        target.iv_zebra = Utils.findRequiredViewAsType(source, R.id.iv_zebra, "field 'iv_zebra'", IncrementView.class);
        target.txt_zebra_info = Utils.findRequiredViewAsType(source, R.id.txt_zebra_info, "field 'txt_zebra_info'", TextView.class);
        target.iv_speaker_level = Utils.findRequiredViewAsType(source, R.id.iv_speaker_level, "field 'iv_speaker_level'", IncrementView.class);
        target.iv_headphone_level = Utils.findRequiredViewAsType(source, R.id.iv_headphone_level, "field 'iv_headphone_level'", IncrementView.class);
    }

    @Override
    public void unbind() {
        // unbind only drops the reference to the fragment, and the view fields already assigned on
        // it keep their values.
        this.target = null;
    }
}
