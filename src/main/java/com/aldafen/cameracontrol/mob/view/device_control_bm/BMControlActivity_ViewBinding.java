/*
 * Looks up each view the control activity needs in the inflated layout and stores it straight into
 * the matching activity field, so the activity can use those fields once construction returns. The
 * constructor does all the work in one pass, and unbind only lets go of the activity.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds each annotated field of BMControlActivity to its view in the activity's layout.
 */
public class BMControlActivity_ViewBinding implements Unbinder {
    /**
     * Held only so that unbind has something to clear; the constructor writes directly into the
     * activity's own fields.
     */
    private BMControlActivity target;

    /**
     * Must run after a layout holding every listed id is in place under source. Each lookup throws
     * if its id is missing or the view is not of the given class, and the quoted field name goes
     * into that error message. Fields are filled top to bottom, so a failure leaves the earlier
     * fields set and the later ones unset.
     */
    public BMControlActivity_ViewBinding(BMControlActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.bn_show_settings = Utils.findRequiredViewAsType(source, R.id.bn_show_settings, "field 'bn_show_settings'", ToggleButton.class);
        target.bn_show_slate = Utils.findRequiredViewAsType(source, R.id.bn_show_slate, "field 'bn_show_slate'", ToggleButton.class);
        target.minibar_txt_codec = Utils.findRequiredViewAsType(source, R.id.minibar_txt_codec, "field 'minibar_txt_codec'", TextView.class);
        target.minibar_txt_codec_variation = Utils.findRequiredViewAsType(source, R.id.minibar_txt_codec_variation, "field 'minibar_txt_codec_variation'", TextView.class);
        target.minibar_txt_resolution = Utils.findRequiredViewAsType(source, R.id.minibar_txt_resolution, "field 'minibar_txt_resolution'", TextView.class);
        target.minibar_txt_fps = Utils.findRequiredViewAsType(source, R.id.minibar_txt_fps, "field 'minibar_txt_fps'", TextView.class);
        // Field and id names differ here and for the other txt1 views. The field is
        // minibar_txt1_fps but the id is txt1_fps, so renaming the view in the layout means
        // editing the id argument, not the field.
        target.minibar_txt1_fps = Utils.findRequiredViewAsType(source, R.id.txt1_fps, "field 'minibar_txt1_fps'", TextView.class);
        target.minibar_txt_shutter = Utils.findRequiredViewAsType(source, R.id.minibar_txt_shutter, "field 'minibar_txt_shutter'", TextView.class);
        target.minibar_txt1_shutter = Utils.findRequiredViewAsType(source, R.id.txt1_shutter, "field 'minibar_txt1_shutter'", TextView.class);
        target.minibar_txt_iris = Utils.findRequiredViewAsType(source, R.id.minibar_txt_iris, "field 'minibar_txt_iris'", TextView.class);
        target.minibar_txt1_iris = Utils.findRequiredViewAsType(source, R.id.txt1_iris, "field 'minibar_txt1_iris'", TextView.class);
        target.minibar_txt_iso = Utils.findRequiredViewAsType(source, R.id.minibar_txt_iso, "field 'minibar_txt_iso'", TextView.class);
        target.minibar_txt1_iso = Utils.findRequiredViewAsType(source, R.id.txt1_iso, "field 'minibar_txt1_iso'", TextView.class);
        target.minibar_txt_wb = Utils.findRequiredViewAsType(source, R.id.minibar_txt_wb, "field 'minibar_txt_wb'", TextView.class);
        target.minibar_txt1_wb = Utils.findRequiredViewAsType(source, R.id.txt1_wb, "field 'minibar_txt1_wb'", TextView.class);
        target.minibar_txt_tint = Utils.findRequiredViewAsType(source, R.id.minibar_txt_tint, "field 'minibar_txt_tint'", TextView.class);
        target.minibar_txt1_tint = Utils.findRequiredViewAsType(source, R.id.txt1_tint, "field 'minibar_txt1_tint'", TextView.class);
        target.txt_record_timer = Utils.findRequiredViewAsType(source, R.id.txt_record_timer, "field 'txt_record_timer'", TextView.class);
        target.txt_slate_only = Utils.findRequiredViewAsType(source, R.id.txt_slate_only, "field 'txt_slate_only'", TextView.class);
        // The two containers are bound as LinearLayout, so changing their root type in the layout
        // makes this lookup throw.
        target.control_container = Utils.findRequiredViewAsType(source, R.id.control_container, "field 'control_container'", LinearLayout.class);
        target.fragment_container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragment_container'", LinearLayout.class);
        target.bn_disk1 = Utils.findRequiredViewAsType(source, R.id.bn_disk1, "field 'bn_disk1'", ToggleButton.class);
        target.bn_disk2 = Utils.findRequiredViewAsType(source, R.id.bn_disk2, "field 'bn_disk2'", ToggleButton.class);
        target.txt_disk1 = Utils.findRequiredViewAsType(source, R.id.txt_disk1, "field 'txt_disk1'", TextView.class);
        target.txt_disk2 = Utils.findRequiredViewAsType(source, R.id.txt_disk2, "field 'txt_disk2'", TextView.class);
        target.ll_disk1 = Utils.findRequiredViewAsType(source, R.id.ll_disk1, "field 'll_disk1'", LinearLayout.class);
        target.ll_disk2 = Utils.findRequiredViewAsType(source, R.id.ll_disk2, "field 'll_disk2'", LinearLayout.class);
        // The tab strip's id is sliding_tabs, although the field is named mTabLayout.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
        target.rg_preferred_card_type = Utils.findRequiredViewAsType(source, R.id.rg_preferred_card_type, "field 'rg_preferred_card_type'", RadioGroup.class);
        target.bn_record = Utils.findRequiredViewAsType(source, R.id.bn_record, "field 'bn_record'", Button.class);
    }

    /**
     * Clears only the back reference; the views already assigned to the activity's fields stay
     * where they are.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
