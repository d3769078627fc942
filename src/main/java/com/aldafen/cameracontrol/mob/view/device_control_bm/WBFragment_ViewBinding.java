/*
 * Binds the white balance screen's widgets. The constructor finds each of the seven required views
 * under the given root by id, checks it against the expected widget class and assigns it to the
 * matching WBFragment field. findRequiredViewAsType throws if a view is missing or has another
 * type, naming the field in the message. unbind only drops the reference to the fragment; the
 * fields it assigned stay set.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

public class WBFragment_ViewBinding implements Unbinder {
    private WBFragment target;

    public WBFragment_ViewBinding(WBFragment target, View source) {
        this.target = target;

        target.iv_tint = Utils.findRequiredViewAsType(source, R.id.iv_tint, "field 'iv_tint'", IncrementView.class);
        target.iv_white_balance = Utils.findRequiredViewAsType(source, R.id.iv_white_balance, "field 'iv_white_balance'", IncrementView.class);
        target.bn_wb_presets_sunny = Utils.findRequiredViewAsType(source, R.id.bn_wb_presets_sunny, "field 'bn_wb_presets_sunny'", ImageButton.class);
        target.bn_wb_presets_incandescence = Utils.findRequiredViewAsType(source, R.id.bn_wb_presets_incandescence, "field 'bn_wb_presets_incandescence'", ImageButton.class);
        target.bn_wb_presets_white_light = Utils.findRequiredViewAsType(source, R.id.bn_wb_presets_white_light, "field 'bn_wb_presets_white_light'", ImageButton.class);
        target.bn_wb_presets_shadow = Utils.findRequiredViewAsType(source, R.id.bn_wb_presets_shadow, "field 'bn_wb_presets_shadow'", ImageButton.class);
        target.bn_wb_presets_cloudy = Utils.findRequiredViewAsType(source, R.id.bn_wb_presets_cloudy, "field 'bn_wb_presets_cloudy'", ImageButton.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
