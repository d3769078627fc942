/*
 * Connects an ExposureFragment to its inflated layout: the constructor looks up each exposure
 * control by resource id inside the given root view and stores it in the matching fragment field,
 * and unbind later clears those same fields. The two calls pair up, constructor first, and the
 * instance holds the fragment only between them, so one binding serves one view lifetime. Lookups
 * go through ButterKnife's Utils, which throws when a view is absent or not of the requested
 * class, so the layout must contain every id listed here.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

public class ExposureFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null target marks a binding that has already been
   * cleared.
   */
  private ExposureFragment target;

  public ExposureFragment_ViewBinding(ExposureFragment target, View source) {
    this.target = target;

    // Each lookup passes a readable field description that ButterKnife puts into its error
    // message, so a missing id names the field that needed it. The four increment controls, the
    // auto exposure switch, the four auto exposure mode toggles, the three quick shutter toggles
    // and the five quick ISO toggles are all bound the same way.
    target.iv_iso = Utils.findRequiredViewAsType(source, R.id.iv_iso, "field 'iv_iso'", IncrementView.class);
    target.iv_shutter_angle = Utils.findRequiredViewAsType(source, R.id.iv_shutter_angle, "field 'iv_shutter_angle'", IncrementView.class);
    target.iv_shutter_speed = Utils.findRequiredViewAsType(source, R.id.iv_shutter_speed, "field 'iv_shutter_speed'", IncrementView.class);
    target.iv_iris = Utils.findRequiredViewAsType(source, R.id.iv_iris, "field 'iv_iris'", IncrementView.class);
    target.sw_auto_exposure = Utils.findRequiredViewAsType(source, R.id.sw_auto_exposure, "field 'sw_auto_exposure'", Switch.class);
    target.bn_auto_exposure_shutter = Utils.findRequiredViewAsType(source, R.id.bn_auto_exposure_shutter, "field 'bn_auto_exposure_shutter'", ToggleButton.class);
    target.bn_auto_exposure_iris = Utils.findRequiredViewAsType(source, R.id.bn_auto_exposure_iris, "field 'bn_auto_exposure_iris'", ToggleButton.class);
    target.bn_auto_exposure_iris_shutter = Utils.findRequiredViewAsType(source, R.id.bn_auto_exposure_iris_shutter, "field 'bn_auto_exposure_iris_shutter'", ToggleButton.class);
    target.bn_auto_exposure_shutter_iris = Utils.findRequiredViewAsType(source, R.id.bn_auto_exposure_shutter_iris, "field 'bn_auto_exposure_shutter_iris'", ToggleButton.class);
    target.bn_quick_recommend_shutter_1 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_shutter_1, "field 'bn_quick_recommend_shutter_1'", ToggleButton.class);
    target.bn_quick_recommend_shutter_2 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_shutter_2, "field 'bn_quick_recommend_shutter_2'", ToggleButton.class);
    target.bn_quick_recommend_shutter_3 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_shutter_3, "field 'bn_quick_recommend_shutter_3'", ToggleButton.class);
    target.bn_quick_recommend_iso_1 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_iso_1, "field 'bn_quick_recommend_iso_1'", ToggleButton.class);
    target.bn_quick_recommend_iso_2 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_iso_2, "field 'bn_quick_recommend_iso_2'", ToggleButton.class);
    target.bn_quick_recommend_iso_3 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_iso_3, "field 'bn_quick_recommend_iso_3'", ToggleButton.class);
    target.bn_quick_recommend_iso_4 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_iso_4, "field 'bn_quick_recommend_iso_4'", ToggleButton.class);
    target.bn_quick_recommend_iso_5 = Utils.findRequiredViewAsType(source, R.id.bn_quick_recommend_iso_5, "field 'bn_quick_recommend_iso_5'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExposureFragment target = this.target;
    // Reading the target into a local and nulling the field before clearing the views makes a
    // second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view without keeping the old
    // view tree reachable; these fields stay null until the next binding.
    target.iv_iso = null;
    target.iv_shutter_angle = null;
    target.iv_shutter_speed = null;
    target.iv_iris = null;
    target.sw_auto_exposure = null;
    target.bn_auto_exposure_shutter = null;
    target.bn_auto_exposure_iris = null;
    target.bn_auto_exposure_iris_shutter = null;
    target.bn_auto_exposure_shutter_iris = null;
    target.bn_quick_recommend_shutter_1 = null;
    target.bn_quick_recommend_shutter_2 = null;
    target.bn_quick_recommend_shutter_3 = null;
    target.bn_quick_recommend_iso_1 = null;
    target.bn_quick_recommend_iso_2 = null;
    target.bn_quick_recommend_iso_3 = null;
    target.bn_quick_recommend_iso_4 = null;
    target.bn_quick_recommend_iso_5 = null;
  }
}
