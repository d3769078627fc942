/*
 * Ties a LensFragment to its inflated layout by resolving each lens control, from the zoom and
 * focus gear labels and vertical seek bars to the rack preset buttons and percentage labels, by
 * resource id under the root view and writing it into the fragment's fields. unbind reverses that
 * by nulling the same fields. The fragment's onCreateView reaches the constructor through
 * ButterKnife.bind, so every field listed here is set before onViewCreated runs setupControls.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.HandGearTextView;
import com.aldafen.cameracontrol.mob.widget.IncrementView;
import com.aldafen.cameracontrol.mob.widget.VerticalSeekBar;

public class LensFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind treats it as the sign that the views are still attached.
   */
  private LensFragment target;

  public LensFragment_ViewBinding(LensFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view is of another class, naming the field
    // from the description string, so the layout must declare all sixteen ids.
    target.htv_zoom = Utils.findRequiredViewAsType(source, R.id.htv_zoom, "field 'htv_zoom'", HandGearTextView.class);
    target.vsb_zoom = Utils.findRequiredViewAsType(source, R.id.vsb_zoom, "field 'vsb_zoom'", VerticalSeekBar.class);
    target.htv_focus_distance = Utils.findRequiredViewAsType(source, R.id.htv_focus_distance, "field 'htv_focus_distance'", HandGearTextView.class);
    target.vsb_focus_distance = Utils.findRequiredViewAsType(source, R.id.vsb_focus_distance, "field 'vsb_focus_distance'", VerticalSeekBar.class);
    target.iv_zoom_out_speed = Utils.findRequiredViewAsType(source, R.id.iv_zoom_out_speed, "field 'iv_zoom_out_speed'", IncrementView.class);
    target.iv_zoom_in_speed = Utils.findRequiredViewAsType(source, R.id.iv_zoom_in_speed, "field 'iv_zoom_in_speed'", IncrementView.class);
    target.txt_lens_zoom = Utils.findRequiredViewAsType(source, R.id.txt_lens_zoom, "field 'txt_lens_zoom'", TextView.class);
    target.txt_lens_distance = Utils.findRequiredViewAsType(source, R.id.txt_lens_distance, "field 'txt_lens_distance'", TextView.class);
    target.ib_rack_position_1 = Utils.findRequiredViewAsType(source, R.id.ib_rack_position_1, "field 'ib_rack_position_1'", Button.class);
    target.ib_rack_position_2 = Utils.findRequiredViewAsType(source, R.id.ib_rack_position_2, "field 'ib_rack_position_2'", Button.class);
    target.iv_rack_2_delay = Utils.findRequiredViewAsType(source, R.id.iv_rack_2_delay, "field 'iv_rack_2_delay'", IncrementView.class);
    target.bn_pull_left_to_right = Utils.findRequiredViewAsType(source, R.id.bn_pull_left_to_right, "field 'bn_pull_left_to_right'", ImageButton.class);
    target.bn_pull_right_to_left = Utils.findRequiredViewAsType(source, R.id.bn_pull_right_to_left, "field 'bn_pull_right_to_left'", ImageButton.class);
    target.txt_lens_zoom_per = Utils.findRequiredViewAsType(source, R.id.txt_lens_zoom_per, "field 'txt_lens_zoom_per'", TextView.class);
    target.txt_lens_distance_per = Utils.findRequiredViewAsType(source, R.id.txt_lens_distance_per, "field 'txt_lens_distance_per'", TextView.class);
    target.ll_focus_zoom = Utils.findRequiredViewAsType(source, R.id.ll_focus_zoom, "field 'll_focus_zoom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LensFragment target = this.target;
    // A second call finds the target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields stops the fragment from keeping the destroyed view hierarchy alive;
    // the fragment cannot use these views again until it is bound to a new view.
    target.htv_zoom = null;
    target.vsb_zoom = null;
    target.htv_focus_distance = null;
    target.vsb_focus_distance = null;
    target.iv_zoom_out_speed = null;
    target.iv_zoom_in_speed = null;
    target.txt_lens_zoom = null;
    target.txt_lens_distance = null;
    target.ib_rack_position_1 = null;
    target.ib_rack_position_2 = null;
    target.iv_rack_2_delay = null;
    target.bn_pull_left_to_right = null;
    target.bn_pull_right_to_left = null;
    target.txt_lens_zoom_per = null;
    target.txt_lens_distance_per = null;
    target.ll_focus_zoom = null;
  }
}
