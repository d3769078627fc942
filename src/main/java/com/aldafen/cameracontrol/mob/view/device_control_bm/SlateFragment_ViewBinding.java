/*
 * Connects SlateFragment's view fields to the views of an inflated layout; ButterKnife.bind(this,
 * view) in SlateFragment.onCreateView finds this class by the target's name plus "_ViewBinding".
 * The constructor looks up each id under source with Utils.findRequiredViewAsType and writes the
 * cast result straight into the fragment's fields, so those fields cannot be private. A missing
 * id, or a view of an unrelated class, makes the lookup throw with the field named from the
 * description string, and binding stops at that field. unbind only drops this object's reference
 * to the fragment.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

public class SlateFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled. It is kept so unbind has a reference to clear.
     */
    private SlateFragment target;

    /**
     * source must be a root containing every id below, here the view inflated from
     * R.layout.fragment_bm_slate. Fields are assigned in the order written, so a failure partway
     * leaves earlier fields set and later ones untouched.
     */
    public SlateFragment_ViewBinding(SlateFragment target, View source) {
        this.target = target;

        // The third argument is used only in the error message when the id is not found or the
        // view has the wrong type.
        target.txt_slate_for = Utils.findRequiredViewAsType(source, R.id.txt_slate_for, "field 'txt_slate_for'", TextView.class);
        target.txt_slate_lens_type = Utils.findRequiredViewAsType(source, R.id.txt_slate_lens_type, "field 'txt_slate_lens_type'", EditText.class);
        target.bn_slate_lens_type = Utils.findRequiredViewAsType(source, R.id.bn_slate_lens_type, "field 'bn_slate_lens_type'", Button.class);
        target.txt_slate_iris = Utils.findRequiredViewAsType(source, R.id.txt_slate_iris, "field 'txt_slate_iris'", EditText.class);
        target.bn_slate_iris = Utils.findRequiredViewAsType(source, R.id.bn_slate_iris, "field 'bn_slate_iris'", Button.class);
        target.txt_slate_focal_length = Utils.findRequiredViewAsType(source, R.id.txt_slate_focal_length, "field 'txt_slate_focal_length'", EditText.class);
        target.bn_slate_focal_length = Utils.findRequiredViewAsType(source, R.id.bn_slate_focal_length, "field 'bn_slate_focal_length'", Button.class);
        target.txt_slate_distance = Utils.findRequiredViewAsType(source, R.id.txt_slate_distance, "field 'txt_slate_distance'", EditText.class);
        target.bn_slate_distance = Utils.findRequiredViewAsType(source, R.id.bn_slate_distance, "field 'bn_slate_distance'", Button.class);
        target.txt_slate_filter = Utils.findRequiredViewAsType(source, R.id.txt_slate_filter, "field 'txt_slate_filter'", EditText.class);
        target.bn_slate_filter = Utils.findRequiredViewAsType(source, R.id.bn_slate_filter, "field 'bn_slate_filter'", Button.class);
        // These ids must resolve to the app's IncrementView class or a subclass, since the result
        // is cast to IncrementView.
        target.iv_slate_reel = Utils.findRequiredViewAsType(source, R.id.iv_slate_reel, "field 'iv_slate_reel'", IncrementView.class);
        target.iv_slate_scene = Utils.findRequiredViewAsType(source, R.id.iv_slate_scene, "field 'iv_slate_scene'", IncrementView.class);
        target.bn_slate_scene_ws = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_ws, "field 'bn_slate_scene_ws'", ToggleButton.class);
        target.bn_slate_scene_cu = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_cu, "field 'bn_slate_scene_cu'", ToggleButton.class);
        target.bn_slate_scene_ms = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_ms, "field 'bn_slate_scene_ms'", ToggleButton.class);
        target.bn_slate_scene_bcu = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_bcu, "field 'bn_slate_scene_bcu'", ToggleButton.class);
        target.bn_slate_scene_mcu = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_mcu, "field 'bn_slate_scene_mcu'", ToggleButton.class);
        target.bn_slate_scene_ecu = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_ecu, "field 'bn_slate_scene_ecu'", ToggleButton.class);
        // Each lookup searches the whole tree under source, so the order of these lines follows
        // the field declarations and not the layout.
        target.iv_slate_take = Utils.findRequiredViewAsType(source, R.id.iv_slate_take, "field 'iv_slate_take'", IncrementView.class);
        target.bn_slate_take_pu = Utils.findRequiredViewAsType(source, R.id.bn_slate_take_pu, "field 'bn_slate_take_pu'", ToggleButton.class);
        target.bn_slate_take_vfx = Utils.findRequiredViewAsType(source, R.id.bn_slate_take_vfx, "field 'bn_slate_take_vfx'", ToggleButton.class);
        target.bn_slate_take_ser = Utils.findRequiredViewAsType(source, R.id.bn_slate_take_ser, "field 'bn_slate_take_ser'", ToggleButton.class);
        target.bn_slate_take_last_clip = Utils.findRequiredViewAsType(source, R.id.bn_slate_take_last_clip, "field 'bn_slate_take_last_clip'", ToggleButton.class);
        target.bn_slate_scene_int = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_int, "field 'bn_slate_scene_int'", ToggleButton.class);
        target.bn_slate_scene_ext = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_ext, "field 'bn_slate_scene_ext'", ToggleButton.class);
        target.bn_slate_scene_day = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_day, "field 'bn_slate_scene_day'", ToggleButton.class);
        target.bn_slate_scene_night = Utils.findRequiredViewAsType(source, R.id.bn_slate_scene_night, "field 'bn_slate_scene_night'", ToggleButton.class);
        target.txt_project_name = Utils.findRequiredViewAsType(source, R.id.txt_project_name, "field 'txt_project_name'", EditText.class);
        target.bn_project_name = Utils.findRequiredViewAsType(source, R.id.bn_project_name, "field 'bn_project_name'", Button.class);
        target.txt_director_name = Utils.findRequiredViewAsType(source, R.id.txt_director_name, "field 'txt_director_name'", EditText.class);
        target.bn_director_name = Utils.findRequiredViewAsType(source, R.id.bn_director_name, "field 'bn_director_name'", Button.class);
        target.txt_camera = Utils.findRequiredViewAsType(source, R.id.txt_camera, "field 'txt_camera'", EditText.class);
        target.bn_camera = Utils.findRequiredViewAsType(source, R.id.bn_camera, "field 'bn_camera'", Button.class);
        target.txt_camera_op = Utils.findRequiredViewAsType(source, R.id.txt_camera_op, "field 'txt_camera_op'", EditText.class);
        target.bn_camera_op = Utils.findRequiredViewAsType(source, R.id.bn_camera_op, "field 'bn_camera_op'", Button.class);
    }

    @Override
    public void unbind() {
        // Clears only this object's target reference. The view references already written into
        // SlateFragment stay in place, and calling unbind again simply sets null once more.
        this.target = null;
    }
}
