/*
 * Connects the views of a CodecFragment layout to that fragment's fields, and later disconnects
 * them. The constructor looks up seventy-eight views by resource id inside a given root view and
 * stores each one into a named field of the fragment. unbind later sets those same fields back to
 * null and drops this object's reference to the fragment. The fragment is the shared state: its
 * view fields are filled only between construction and unbind. The calls must come in that order,
 * constructor once and then unbind once, because a second unbind throws.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

/**
 * Implements the library's Unbinder contract, so whoever creates this object can later release
 * every binding it made through the single unbind method.
 */
public class CodecFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this object fills. It stays non-null from construction until the first
   * unbind, and unbind uses its null value to detect a repeated call.
   */
  private CodecFragment target;

  /**
   * source must be the already inflated root that contains every id below. The lookups run top to
   * bottom, so if one id is absent or its view has another class, findRequiredViewAsType throws.
   * In that case the fields before the failing line are already assigned and the ones after it
   * stay unset.
   */
  public CodecFragment_ViewBinding(CodecFragment target, View source) {
    // Kept so that unbind can reach the same fragment later. This reference also keeps the
    // fragment reachable for as long as the binding object is.
    this.target = target;

    // The quoted string is only a label. findRequiredViewAsType puts it in its error message when
    // the lookup or the cast to the given class fails, so it should name the field being assigned.
    target.txt_camera_selected = Utils.findRequiredViewAsType(source, R.id.txt_camera_selected, "field 'txt_camera_selected'", TextView.class);
    // Each RadioGroup field is bound just ahead of the ToggleButtons that follow it, here
    // rg_codec_type before bn_codec_bm_raw and bn_codec_pro_res. The binding only assigns fields
    // and never links a button to a group, so any grouping behaviour comes from the layout or the
    // fragment.
    target.rg_codec_type = Utils.findRequiredViewAsType(source, R.id.rg_codec_type, "field 'rg_codec_type'", RadioGroup.class);
    target.bn_codec_bm_raw = Utils.findRequiredViewAsType(source, R.id.bn_codec_bm_raw, "field 'bn_codec_bm_raw'", ToggleButton.class);
    target.bn_codec_pro_res = Utils.findRequiredViewAsType(source, R.id.bn_codec_pro_res, "field 'bn_codec_pro_res'", ToggleButton.class);
    target.rg_codec_bm_raw_type = Utils.findRequiredViewAsType(source, R.id.rg_codec_bm_raw_type, "field 'rg_codec_bm_raw_type'", RadioGroup.class);
    target.ll_bm_raw = Utils.findRequiredViewAsType(source, R.id.ll_bm_raw, "field 'll_bm_raw'", LinearLayout.class);
    // bn_constant_bit_rate and bn_constant_bit_quality are bound before the groups
    // rg_constant_bit_rate_type and rg_constant_quality_type that follow. This order carries no
    // dependency, because each lookup searches source on its own. Lines can be reordered without
    // changing the result, apart from which field is already set when a failure stops the run.
    target.bn_constant_bit_rate = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_rate, "field 'bn_constant_bit_rate'", ToggleButton.class);
    target.bn_constant_bit_quality = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_quality, "field 'bn_constant_bit_quality'", ToggleButton.class);
    target.rg_constant_bit_rate_type = Utils.findRequiredViewAsType(source, R.id.rg_constant_bit_rate_type, "field 'rg_constant_bit_rate_type'", RadioGroup.class);
    target.bn_constant_bit_rate_3_1 = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_rate_3_1, "field 'bn_constant_bit_rate_3_1'", ToggleButton.class);
    target.bn_constant_bit_rate_5_1 = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_rate_5_1, "field 'bn_constant_bit_rate_5_1'", ToggleButton.class);
    target.bn_constant_bit_rate_8_1 = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_rate_8_1, "field 'bn_constant_bit_rate_8_1'", ToggleButton.class);
    target.bn_constant_bit_rate_12_1 = Utils.findRequiredViewAsType(source, R.id.bn_constant_bit_rate_12_1, "field 'bn_constant_bit_rate_12_1'", ToggleButton.class);
    target.rg_constant_quality_type = Utils.findRequiredViewAsType(source, R.id.rg_constant_quality_type, "field 'rg_constant_quality_type'", RadioGroup.class);
    target.bn_constant_quality_type_q0 = Utils.findRequiredViewAsType(source, R.id.bn_constant_quality_type_q0, "field 'bn_constant_quality_type_q0'", ToggleButton.class);
    target.bn_constant_quality_type_q5 = Utils.findRequiredViewAsType(source, R.id.bn_constant_quality_type_q5, "field 'bn_constant_quality_type_q5'", ToggleButton.class);
    target.rg_pro_res_type = Utils.findRequiredViewAsType(source, R.id.rg_pro_res_type, "field 'rg_pro_res_type'", RadioGroup.class);
    target.bn_pro_res_xq = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_xq, "field 'bn_pro_res_xq'", ToggleButton.class);
    target.bn_pro_res_444 = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_444, "field 'bn_pro_res_444'", ToggleButton.class);
    target.bn_pro_res_hq = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_hq, "field 'bn_pro_res_hq'", ToggleButton.class);
    target.bn_pro_res_422 = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_422, "field 'bn_pro_res_422'", ToggleButton.class);
    target.bn_pro_res_lt = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_lt, "field 'bn_pro_res_lt'", ToggleButton.class);
    target.bn_pro_res_pxy = Utils.findRequiredViewAsType(source, R.id.bn_pro_res_pxy, "field 'bn_pro_res_pxy'", ToggleButton.class);
    // Resolution buttons come in several RadioGroup rows told apart by suffix: the _bmpcc6k rows
    // r1 and r2, then the um rows, then the bmpcc4k rows. Buttons with similar names, such as
    // bn_resolution_4k_dci, bn_resolution_4k_dci_bmpcc6k and bn_resolution_4k_dci_bmpcc4k, are
    // separate views with separate ids and fields. Changing the binding for one row therefore does
    // not touch the others.
    target.rg_resolution_bmpcc6k_r1 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_bmpcc6k_r1, "field 'rg_resolution_bmpcc6k_r1'", RadioGroup.class);
    target.bn_resolution_6k_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_6k_bmpcc6k, "field 'bn_resolution_6k_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_6k_24_1_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_6k_24_1_bmpcc6k, "field 'bn_resolution_6k_24_1_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_57k_17_9_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_57k_17_9_bmpcc6k, "field 'bn_resolution_57k_17_9_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_4k_dci_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4k_dci_bmpcc6k, "field 'bn_resolution_4k_dci_bmpcc6k'", ToggleButton.class);
    target.rg_resolution_bmpcc6k_r2 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_bmpcc6k_r2, "field 'rg_resolution_bmpcc6k_r2'", RadioGroup.class);
    target.bn_resolution_ultra_hd_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_ultra_hd_bmpcc6k, "field 'bn_resolution_ultra_hd_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_3_7K_ana_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_3_7K_ana_bmpcc6k, "field 'bn_resolution_3_7K_ana_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_2_8k_17_9_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_2_8k_17_9_bmpcc6k, "field 'bn_resolution_2_8k_17_9_bmpcc6k'", ToggleButton.class);
    target.bn_resolution_hd_bmpcc6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_hd_bmpcc6k, "field 'bn_resolution_hd_bmpcc6k'", ToggleButton.class);
    target.rg_resolution_um_1 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_um_1, "field 'rg_resolution_um_1'", RadioGroup.class);
    target.bn_resolution_4_6k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4_6k, "field 'bn_resolution_4_6k'", ToggleButton.class);
    target.bn_resolution_4_6k_24_1 = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4_6k_24_1, "field 'bn_resolution_4_6k_24_1'", ToggleButton.class);
    target.bn_resolution_4k_16_9 = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4k_16_9, "field 'bn_resolution_4k_16_9'", ToggleButton.class);
    target.bn_resolution_4k_dci = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4k_dci, "field 'bn_resolution_4k_dci'", ToggleButton.class);
    target.rg_resolution_um_2 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_um_2, "field 'rg_resolution_um_2'", RadioGroup.class);
    target.bn_resolution_ultra_hd = Utils.findRequiredViewAsType(source, R.id.bn_resolution_ultra_hd, "field 'bn_resolution_ultra_hd'", ToggleButton.class);
    target.bn_resolution_3K_ana = Utils.findRequiredViewAsType(source, R.id.bn_resolution_3K_ana, "field 'bn_resolution_3K_ana'", ToggleButton.class);
    target.bn_resolution_2k_16_9 = Utils.findRequiredViewAsType(source, R.id.bn_resolution_2k_16_9, "field 'bn_resolution_2k_16_9'", ToggleButton.class);
    target.bn_resolution_2k_dci = Utils.findRequiredViewAsType(source, R.id.bn_resolution_2k_dci, "field 'bn_resolution_2k_dci'", ToggleButton.class);
    target.bn_resolution_hd = Utils.findRequiredViewAsType(source, R.id.bn_resolution_hd, "field 'bn_resolution_hd'", ToggleButton.class);
    target.rg_resolution_bmpcc4k_1 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_bmpcc4k_1, "field 'rg_resolution_bmpcc4k_1'", RadioGroup.class);
    target.bn_resolution_4k_dci_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4k_dci_bmpcc4k, "field 'bn_resolution_4k_dci_bmpcc4k'", ToggleButton.class);
    target.bn_resolution_4k_24_1_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_4k_24_1_bmpcc4k, "field 'bn_resolution_4k_24_1_bmpcc4k'", ToggleButton.class);
    target.bn_resolution_ultra_hd_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_ultra_hd_bmpcc4k, "field 'bn_resolution_ultra_hd_bmpcc4k'", ToggleButton.class);
    target.rg_resolution_bmpcc4k_2 = Utils.findRequiredViewAsType(source, R.id.rg_resolution_bmpcc4k_2, "field 'rg_resolution_bmpcc4k_2'", RadioGroup.class);
    target.bn_resolution_2_8K_ana_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_2_8K_ana_bmpcc4k, "field 'bn_resolution_2_8K_ana_bmpcc4k'", ToggleButton.class);
    target.bn_resolution_2_6k_16_9_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_2_6k_16_9_bmpcc4k, "field 'bn_resolution_2_6k_16_9_bmpcc4k'", ToggleButton.class);
    target.bn_resolution_hd_bmpcc4k = Utils.findRequiredViewAsType(source, R.id.bn_resolution_hd_bmpcc4k, "field 'bn_resolution_hd_bmpcc4k'", ToggleButton.class);
    target.rg_dynamic_range = Utils.findRequiredViewAsType(source, R.id.rg_dynamic_range, "field 'rg_dynamic_range'", RadioGroup.class);
    target.bn_dynamic_range_video = Utils.findRequiredViewAsType(source, R.id.bn_dynamic_range_video, "field 'bn_dynamic_range_video'", ToggleButton.class);
    target.bn_dynamic_range_extended_video = Utils.findRequiredViewAsType(source, R.id.bn_dynamic_range_extended_video, "field 'bn_dynamic_range_extended_video'", ToggleButton.class);
    target.bn_dynamic_range_film = Utils.findRequiredViewAsType(source, R.id.bn_dynamic_range_film, "field 'bn_dynamic_range_film'", ToggleButton.class);
    // Switch and IncrementView fields use the same lookup with a different class argument. The
    // cast is checked against that class, so a layout change that swaps the widget type fails here
    // rather than later in the fragment.
    target.sw_window_sensor = Utils.findRequiredViewAsType(source, R.id.sw_window_sensor, "field 'sw_window_sensor'", Switch.class);
    target.iv_project_frame_rate = Utils.findRequiredViewAsType(source, R.id.iv_project_frame_rate, "field 'iv_project_frame_rate'", IncrementView.class);
    target.sw_off_speed_recording = Utils.findRequiredViewAsType(source, R.id.sw_off_speed_recording, "field 'sw_off_speed_recording'", Switch.class);
    target.iv_off_speed_frame_rate = Utils.findRequiredViewAsType(source, R.id.iv_off_speed_frame_rate, "field 'iv_off_speed_frame_rate'", IncrementView.class);
    target.sw_detail_sharpening = Utils.findRequiredViewAsType(source, R.id.sw_detail_sharpening, "field 'sw_detail_sharpening'", Switch.class);
    target.rg_detail_sharpening_level_type = Utils.findRequiredViewAsType(source, R.id.rg_detail_sharpening_level_type, "field 'rg_detail_sharpening_level_type'", RadioGroup.class);
    target.bn_detail_sharpening_level_default = Utils.findRequiredViewAsType(source, R.id.bn_detail_sharpening_level_default, "field 'bn_detail_sharpening_level_default'", ToggleButton.class);
    target.bn_detail_sharpening_level_medium = Utils.findRequiredViewAsType(source, R.id.bn_detail_sharpening_level_medium, "field 'bn_detail_sharpening_level_medium'", ToggleButton.class);
    target.bn_detail_sharpening_level_high = Utils.findRequiredViewAsType(source, R.id.bn_detail_sharpening_level_high, "field 'bn_detail_sharpening_level_high'", ToggleButton.class);
    target.txt_dynamic_range_info = Utils.findRequiredViewAsType(source, R.id.txt_dynamic_range_info, "field 'txt_dynamic_range_info'", TextView.class);
    // tv_quick_os, the two LinearLayout rows and the eight ToggleButtons after them are bound as
    // independent fields. Nothing here records which buttons sit in which row, so any row relation
    // comes from the layout alone.
    target.tv_quick_os = Utils.findRequiredViewAsType(source, R.id.tv_quick_os, "field 'tv_quick_os'", TextView.class);
    target.ll_quick_os_row_1 = Utils.findRequiredViewAsType(source, R.id.ll_quick_os_row_1, "field 'll_quick_os_row_1'", LinearLayout.class);
    target.bn_quick_os_60 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_60, "field 'bn_quick_os_60'", ToggleButton.class);
    target.bn_quick_os_70 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_70, "field 'bn_quick_os_70'", ToggleButton.class);
    target.bn_quick_os_80 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_80, "field 'bn_quick_os_80'", ToggleButton.class);
    target.bn_quick_os_100 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_100, "field 'bn_quick_os_100'", ToggleButton.class);
    target.ll_quick_os_row_2 = Utils.findRequiredViewAsType(source, R.id.ll_quick_os_row_2, "field 'll_quick_os_row_2'", LinearLayout.class);
    target.bn_quick_os_120 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_120, "field 'bn_quick_os_120'", ToggleButton.class);
    target.bn_quick_os_150 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_150, "field 'bn_quick_os_150'", ToggleButton.class);
    target.bn_quick_os_240 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_240, "field 'bn_quick_os_240'", ToggleButton.class);
    target.bn_quick_os_300 = Utils.findRequiredViewAsType(source, R.id.bn_quick_os_300, "field 'bn_quick_os_300'", ToggleButton.class);
    // Last lookup. Once it returns, every field assigned above holds a view, and the fragment can
    // rely on that state until unbind.
    target.txt_codec_disclaimer = Utils.findRequiredViewAsType(source, R.id.txt_codec_disclaimer, "field 'txt_codec_disclaimer'", TextView.class);
  }

  /**
   * Releases the fragment's references to its views, so that they can be collected once nothing
   * else holds them. It must be called at most once per binding object.
   */
  @Override
  public void unbind() {
    // Copied into a local because the field is cleared before the fragment's fields are reset, and
    // the clearing below still needs the fragment.
    CodecFragment target = this.target;
    // A null target means this method has already run. A second call therefore fails fast with
    // IllegalStateException instead of silently doing nothing, and callers that might unbind twice
    // must guard against it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call on this object hits the check above and this binding no
    // longer holds the fragment.
    this.target = null;

    // These null assignments mirror the constructor's list field for field. A field added to one
    // list and not the other would either stay unset after binding or keep a view alive after
    // unbind.
    target.txt_camera_selected = null;
    target.rg_codec_type = null;
    target.bn_codec_bm_raw = null;
    target.bn_codec_pro_res = null;
    target.rg_codec_bm_raw_type = null;
    target.ll_bm_raw = null;
    target.bn_constant_bit_rate = null;
    target.bn_constant_bit_quality = null;
    target.rg_constant_bit_rate_type = null;
    target.bn_constant_bit_rate_3_1 = null;
    target.bn_constant_bit_rate_5_1 = null;
    target.bn_constant_bit_rate_8_1 = null;
    target.bn_constant_bit_rate_12_1 = null;
    target.rg_constant_quality_type = null;
    target.bn_constant_quality_type_q0 = null;
    target.bn_constant_quality_type_q5 = null;
    target.rg_pro_res_type = null;
    target.bn_pro_res_xq = null;
    target.bn_pro_res_444 = null;
    target.bn_pro_res_hq = null;
    target.bn_pro_res_422 = null;
    target.bn_pro_res_lt = null;
    target.bn_pro_res_pxy = null;
    target.rg_resolution_bmpcc6k_r1 = null;
    target.bn_resolution_6k_bmpcc6k = null;
    target.bn_resolution_6k_24_1_bmpcc6k = null;
    target.bn_resolution_57k_17_9_bmpcc6k = null;
    target.bn_resolution_4k_dci_bmpcc6k = null;
    target.rg_resolution_bmpcc6k_r2 = null;
    target.bn_resolution_ultra_hd_bmpcc6k = null;
    target.bn_resolution_3_7K_ana_bmpcc6k = null;
    target.bn_resolution_2_8k_17_9_bmpcc6k = null;
    target.bn_resolution_hd_bmpcc6k = null;
    target.rg_resolution_um_1 = null;
    target.bn_resolution_4_6k = null;
    target.bn_resolution_4_6k_24_1 = null;
    target.bn_resolution_4k_16_9 = null;
    target.bn_resolution_4k_dci = null;
    target.rg_resolution_um_2 = null;
    target.bn_resolution_ultra_hd = null;
    target.bn_resolution_3K_ana = null;
    target.bn_resolution_2k_16_9 = null;
    target.bn_resolution_2k_dci = null;
    target.bn_resolution_hd = null;
    target.rg_resolution_bmpcc4k_1 = null;
    target.bn_resolution_4k_dci_bmpcc4k = null;
    target.bn_resolution_4k_24_1_bmpcc4k = null;
    target.bn_resolution_ultra_hd_bmpcc4k = null;
    target.rg_resolution_bmpcc4k_2 = null;
    target.bn_resolution_2_8K_ana_bmpcc4k = null;
    target.bn_resolution_2_6k_16_9_bmpcc4k = null;
    target.bn_resolution_hd_bmpcc4k = null;
    target.rg_dynamic_range = null;
    target.bn_dynamic_range_video = null;
    target.bn_dynamic_range_extended_video = null;
    target.bn_dynamic_range_film = null;
    target.sw_window_sensor = null;
    target.iv_project_frame_rate = null;
    target.sw_off_speed_recording = null;
    target.iv_off_speed_frame_rate = null;
    target.sw_detail_sharpening = null;
    target.rg_detail_sharpening_level_type = null;
    target.bn_detail_sharpening_level_default = null;
    target.bn_detail_sharpening_level_medium = null;
    target.bn_detail_sharpening_level_high = null;
    target.txt_dynamic_range_info = null;
    target.tv_quick_os = null;
    target.ll_quick_os_row_1 = null;
    target.bn_quick_os_60 = null;
    target.bn_quick_os_70 = null;
    target.bn_quick_os_80 = null;
    target.bn_quick_os_100 = null;
    target.ll_quick_os_row_2 = null;
    target.bn_quick_os_120 = null;
    target.bn_quick_os_150 = null;
    target.bn_quick_os_240 = null;
    target.bn_quick_os_300 = null;
    // After this line every field assigned in the constructor is null, so fragment code that runs
    // after unbind must expect null in those fields.
    target.txt_codec_disclaimer = null;
  }
}
