/*
 * Shows and edits the camera's codec, resolution, frame-rate, off-speed, dynamic-range and
 * sharpening settings in a fragment whose views are bound with ButterKnife. Camera state arrives
 * through a StateManager listener tagged with id 100 and passes through onSettingChanged and
 * onStateChanged onto the UI thread. There updateUi copies each updated CameraSettings field into
 * toggles, switches, pickers and minibar text views owned by the host activity. Once both codec
 * and resolution are known, updateWindowSensor sets the window-sensor switch and calls
 * updateFpsLimit, which picks a per-model cap and hands it to applyFpsLimit to trim the frame-rate
 * choices. Picker changes go out through activity.bleService, and several choices are mirrored
 * into activity.state. updateUi and the picker listeners read the bound views and fpsLookup, so
 * binding in onCreateView and the setup in onViewCreated have to come first.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages.CodecFormat;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages.CodecQuality;
import com.aldafen.cameracontrol.mob.blackmagic.commands.DynamicRangeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand.FrameRate;
import com.aldafen.cameracontrol.mob.blackmagic.commands.VideoSharpeningCommand;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

import java.util.ArrayList;
import java.util.HashMap;

public class CodecFragment extends BMBaseFragment {

    /**
     * Holds the camera label; only updateCameraLabel writes it, and only when the camera type
     * differs from the last one it saw.
     */
    @BindView(R.id.txt_camera_selected)
    TextView txt_camera_selected;

    /**
     * Checked from flags.offSpeed in updateUi; the off-speed picker listener reads it to decide
     * whether a picked value is also stored in activity.state.
     */
    @BindView(R.id.sw_off_speed_recording)
    Switch sw_off_speed_recording;

    /**
     * Checked unless the sharpening level is OFF, and enabled only while the codec block in
     * updateUi sees PRO_RES_422 or PRO_RES_444.
     */
    @BindView(R.id.sw_detail_sharpening)
    Switch sw_detail_sharpening;

    /**
     * Its visibility follows the enabled field of recordLutToClip: VISIBLE when true, GONE when
     * false.
     */
    @BindView(R.id.txt_dynamic_range_info)
    TextView txt_dynamic_range_info;

    @BindView(R.id.rg_codec_type)
    RadioGroup rg_codec_type;

    /**
     * This group and ll_bm_raw are shown only for a BM_RAW codec. The bit-rate and quality groups
     * below split BM_RAW by its code, and the pro-res group is shown for either PRO_RES_422 or
     * PRO_RES_444.
     */
    @BindView(R.id.rg_codec_bm_raw_type)
    RadioGroup rg_codec_bm_raw_type;

    @BindView(R.id.rg_constant_bit_rate_type)
    RadioGroup rg_constant_bit_rate_type;

    @BindView(R.id.rg_constant_quality_type)
    RadioGroup rg_constant_quality_type;

    @BindView(R.id.rg_pro_res_type)
    RadioGroup rg_pro_res_type;

    /**
     * Shown only for a bmpcc4k camera whose resolution is HD with a PRO_RES_422 or PRO_RES_444
     * codec. Its visibility is re-evaluated only on passes where the codec or resolution was
     * updated.
     */
    @BindView(R.id.txt_codec_disclaimer)
    TextView txt_codec_disclaimer;


    /**
     * Pro-res variant toggles; updateUi checks the one equal to the current CodecQuality.
     * updateResolutionButtons hides the xq and 444 ones unless the camera type matches the extra
     * value of PRO_RES_444.
     */
    @BindView(R.id.bn_pro_res_422)
    ToggleButton bn_pro_res_422;

    @BindView(R.id.bn_pro_res_444)
    ToggleButton bn_pro_res_444;

    @BindView(R.id.bn_pro_res_hq)
    ToggleButton bn_pro_res_hq;

    @BindView(R.id.bn_pro_res_lt)
    ToggleButton bn_pro_res_lt;

    @BindView(R.id.bn_pro_res_pxy)
    ToggleButton bn_pro_res_pxy;

    @BindView(R.id.bn_pro_res_xq)
    ToggleButton bn_pro_res_xq;


    @BindView(R.id.rg_detail_sharpening_level_type)
    RadioGroup rg_detail_sharpening_level_type;

    /**
     * Codec family toggles. pro_res is checked for either pro-res format and bm_raw for BM_RAW.
     * The two constant toggles split BM_RAW by its code: a code of at most 1 means constant
     * quality, anything above means constant bit rate.
     */
    @BindView(R.id.bn_codec_pro_res)
    ToggleButton bn_codec_pro_res;

    @BindView(R.id.bn_codec_bm_raw)
    ToggleButton bn_codec_bm_raw;

    @BindView(R.id.bn_constant_bit_rate)
    ToggleButton bn_constant_bit_rate;

    @BindView(R.id.bn_constant_bit_quality)
    ToggleButton bn_constant_bit_quality;

    /**
     * BM_RAW bit-rate variants, each checked only when the codec equals its matching CodecQuality.
     * While another option group is active these keep their last checked state, but their group is
     * hidden.
     */
    @BindView(R.id.bn_constant_bit_rate_3_1)
    ToggleButton bn_constant_bit_rate_3_1;

    @BindView(R.id.bn_constant_bit_rate_5_1)
    ToggleButton bn_constant_bit_rate_5_1;

    @BindView(R.id.bn_constant_bit_rate_8_1)
    ToggleButton bn_constant_bit_rate_8_1;

    @BindView(R.id.bn_constant_bit_rate_12_1)
    ToggleButton bn_constant_bit_rate_12_1;

    /**
     * BM_RAW constant-quality variants Q0 and Q5; like the bit-rate buttons, they keep their old
     * state while their group is hidden.
     */
    @BindView(R.id.bn_constant_quality_type_q0)
    ToggleButton bn_constant_quality_type_q0;

    @BindView(R.id.bn_constant_quality_type_q5)
    ToggleButton bn_constant_quality_type_q5;

    /**
     * Resolution buttons for the bmpcc6k groups. In updateUi each is checked by equality with the
     * current resolution and enabled only for the codec family it allows, which is either BM_RAW
     * or PRO_RES_422.
     */
    @BindView(R.id.bn_resolution_6k_bmpcc6k)
    ToggleButton bn_resolution_6k_bmpcc6k;

    @BindView(R.id.bn_resolution_6k_24_1_bmpcc6k)
    ToggleButton bn_resolution_6k_24_1_bmpcc6k;

    @BindView(R.id.bn_resolution_57k_17_9_bmpcc6k)
    ToggleButton bn_resolution_57k_17_9_bmpcc6k;

    @BindView(R.id.bn_resolution_4k_dci_bmpcc6k)
    ToggleButton bn_resolution_4k_dci_bmpcc6k;

    @BindView(R.id.bn_resolution_ultra_hd_bmpcc6k)
    ToggleButton bn_resolution_ultra_hd_bmpcc6k;

    @BindView(R.id.bn_resolution_3_7K_ana_bmpcc6k)
    ToggleButton bn_resolution_3_7K_ana_bmpcc6k;

    @BindView(R.id.bn_resolution_2_8k_17_9_bmpcc6k)
    ToggleButton bn_resolution_2_8k_17_9_bmpcc6k;

    @BindView(R.id.bn_resolution_hd_bmpcc6k)
    ToggleButton bn_resolution_hd_bmpcc6k;

    /**
     * Resolution buttons for the um groups. updateUi checks them but never changes their enabled
     * state, and updateResolutionButtons hides 3K_ana, 2k_16_9 and 2k_dci for um4k.
     */
    @BindView(R.id.bn_resolution_4_6k)
    ToggleButton bn_resolution_4_6k;

    @BindView(R.id.bn_resolution_4_6k_24_1)
    ToggleButton bn_resolution_4_6k_24_1;

    @BindView(R.id.bn_resolution_4k_16_9)
    ToggleButton bn_resolution_4k_16_9;

    @BindView(R.id.bn_resolution_4k_dci)
    ToggleButton bn_resolution_4k_dci;

    @BindView(R.id.bn_resolution_ultra_hd)
    ToggleButton bn_resolution_ultra_hd;

    @BindView(R.id.bn_resolution_3K_ana)
    ToggleButton bn_resolution_3K_ana;

    @BindView(R.id.bn_resolution_2k_16_9)
    ToggleButton bn_resolution_2k_16_9;

    @BindView(R.id.bn_resolution_2k_dci)
    ToggleButton bn_resolution_2k_dci;

    @BindView(R.id.bn_resolution_hd)
    ToggleButton bn_resolution_hd;

    /**
     * Resolution buttons for the bmpcc4k groups. FourKDCI, UHD and HD are enabled for both BM_RAW
     * and PRO_RES_422; the others are enabled for BM_RAW only.
     */
    @BindView(R.id.bn_resolution_4k_dci_bmpcc4k)
    ToggleButton bn_resolution_4k_dci_bmpcc4k;

    @BindView(R.id.bn_resolution_4k_24_1_bmpcc4k)
    ToggleButton bn_resolution_4k_24_1_bmpcc4k;

    @BindView(R.id.bn_resolution_ultra_hd_bmpcc4k)
    ToggleButton bn_resolution_ultra_hd_bmpcc4k;

    @BindView(R.id.bn_resolution_2_8K_ana_bmpcc4k)
    ToggleButton bn_resolution_2_8K_ana_bmpcc4k;

    @BindView(R.id.bn_resolution_2_6k_16_9_bmpcc4k)
    ToggleButton bn_resolution_2_6k_16_9_bmpcc4k;

    @BindView(R.id.bn_resolution_hd_bmpcc4k)
    ToggleButton bn_resolution_hd_bmpcc4k;

    /**
     * Dynamic-range toggles. Each is compared with a different constant, so at most one is
     * checked, and a DynamicRange other than these three leaves all of them unchecked.
     */
    @BindView(R.id.bn_dynamic_range_video)
    ToggleButton bn_dynamic_range_video;

    @BindView(R.id.bn_dynamic_range_extended_video)
    ToggleButton bn_dynamic_range_extended_video;

    @BindView(R.id.bn_dynamic_range_film)
    ToggleButton bn_dynamic_range_film;

    /**
     * Sharpening level toggles. LOW checks the button named default, and all three are disabled
     * unless the codec is pro-res.
     */
    @BindView(R.id.bn_detail_sharpening_level_default)
    ToggleButton bn_detail_sharpening_level_default;

    @BindView(R.id.bn_detail_sharpening_level_medium)
    ToggleButton bn_detail_sharpening_level_medium;

    @BindView(R.id.bn_detail_sharpening_level_high)
    ToggleButton bn_detail_sharpening_level_high;

    @BindView(R.id.rg_dynamic_range)
    RadioGroup rg_dynamic_range;

    /**
     * Project frame-rate picker fed with the resolved FrameRate strings; its choices shrink when
     * applyFpsLimit sees a cap under 60 or under 50.
     */
    @BindView(R.id.iv_project_frame_rate)
    IncrementView iv_project_frame_rate;

    /**
     * Paired resolution row groups for each model family. updateResolutionButtons hides all six,
     * then shows the pair that matches the camera type, or only the second um group for um4k.
     */
    @BindView(R.id.rg_resolution_bmpcc6k_r1)
    RadioGroup rg_resolution_bmpcc6k_r1;

    @BindView(R.id.rg_resolution_bmpcc6k_r2)
    RadioGroup rg_resolution_bmpcc6k_r2;

    @BindView(R.id.rg_resolution_um_1)
    RadioGroup rg_resolution_um_1;

    @BindView(R.id.rg_resolution_um_2)
    RadioGroup rg_resolution_um_2;

    @BindView(R.id.rg_resolution_bmpcc4k_1)
    RadioGroup rg_resolution_bmpcc4k_1;

    @BindView(R.id.rg_resolution_bmpcc4k_2)
    RadioGroup rg_resolution_bmpcc4k_2;

    /**
     * Extra BM_RAW container. The codec block shows it for a BM_RAW codec, and
     * updateResolutionButtons hides it when the camera type does not match the extra value of
     * BM_RAW.
     */
    @BindView(R.id.ll_bm_raw)
    LinearLayout ll_bm_raw;

    /**
     * Off-speed frame-rate picker; its range starts at 5 to 60 and applyFpsLimit moves the upper
     * end. It is enabled only while off-speed recording is on.
     */
    @BindView(R.id.iv_off_speed_frame_rate)
    IncrementView iv_off_speed_frame_rate;

    /**
     * Mirrors flags.windowed. updateWindowSensor enables it only for the model, codec and
     * resolution combinations it lists.
     */
    @BindView(R.id.sw_window_sensor)
    Switch sw_window_sensor;

    /**
     * Quick off-speed presets. Each is checked only when off-speed is on and the stored rate
     * equals its value exactly, and applyFpsLimit hides those above the cap.
     */
    @BindView(R.id.bn_quick_os_60)
    ToggleButton bn_quick_os_60;

    @BindView(R.id.bn_quick_os_70)
    ToggleButton bn_quick_os_70;

    @BindView(R.id.bn_quick_os_80)
    ToggleButton bn_quick_os_80;

    @BindView(R.id.bn_quick_os_100)
    ToggleButton bn_quick_os_100;

    @BindView(R.id.bn_quick_os_120)
    ToggleButton bn_quick_os_120;

    @BindView(R.id.bn_quick_os_150)
    ToggleButton bn_quick_os_150;

    @BindView(R.id.bn_quick_os_240)
    ToggleButton bn_quick_os_240;

    @BindView(R.id.bn_quick_os_300)
    ToggleButton bn_quick_os_300;

    /**
     * Rows holding the 60 to 100 and 120 to 300 presets; a row is set GONE when none of its
     * buttons fits under the cap.
     */
    @BindView(R.id.ll_quick_os_row_1)
    LinearLayout ll_quick_os_row_1;

    @BindView(R.id.ll_quick_os_row_2)
    LinearLayout ll_quick_os_row_2;

    /**
     * Heading for the presets, hidden when the cap is under 60.
     */
    @BindView(R.id.tv_quick_os)
    TextView tv_quick_os;

    /**
     * Maps each displayed project frame-rate string to its FrameRate. It is built in
     * initFpsOptions and replaced whenever applyFpsLimit rebuilds the picker list, so its keys
     * match the picker entries. A string not in the map yields null from get.
     */
    private HashMap<String, RecordingFormatCommand.FrameRate> fpsLookup;


    /**
     * True once updateWindowSensor has seen both codec and resolution during the current updateUi
     * pass. updateUi clears it at the start of every pass, so the window-sensor and limit work
     * runs at most once per pass, although updateWindowSensor may be called up to three times.
     */
    private boolean settingsLoaded;

    /**
     * Returns the single callback field, so repeated calls hand out the same listener object.
     */
    @Override
    public StateManager.Listener getCallback() {
        return callback;
    }

    /**
     * Inflates fragment_bm_codec without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bm_codec, container, false);

        // Binds every @BindView field to the inflated view; until this runs, those fields are
        // null.
        ButterKnife.bind(this,view);

        return view;

    }

    /**
     * Tag of this fragment's listener. onSettingChanged drops notifications whose setting id
     * differs from it.
     */
    final private int callbackId = 100;

    /**
     * Created with each fragment instance and constructed with callbackId as its id. The lambda
     * forwards every notification to onSettingChanged of this instance.
     */
    private StateManager.Listener callback = new StateManager.Listener(
            (cameraSettings, settingId, all) -> CodecFragment.this.onSettingChanged(cameraSettings, settingId, all)
            , callbackId);

    /**
     * No view work happens here; onStateChanged posts it to the UI thread.
     */
    private void onSettingChanged(CameraSettings settings, int settingId, boolean all) {
        // Only notifications tagged with this fragment's own id are handled. Whole-state pushes
        // are forwarded with -1 instead of the id, so updateUi receives a different setting id for
        // them.
        if (settingId == callbackId) {
            // Skips updates while the fragment is not attached to its activity, because updateUi
            // needs the activity and the bound views.
            if (isAdded()) {
                if (all) {
                    onStateChanged(settings, -1);
                } else {
                    onStateChanged(settings, settingId);
                }
            }
        }
    }

    /**
     * Package-private factory. The title goes into the arguments bundle under the key TabItem,
     * which Android keeps across fragment re-creation.
     */
    static CodecFragment newInstance(String title) {
        CodecFragment f = new CodecFragment();

        Bundle args = new Bundle();
        args.putString("TabItem", title);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the picker views already exist when initFpsOptions
        // configures them.
        initFpsOptions();
    }

    /**
     * Sets up both pickers. The project picker gets all eight rates and a lookup from each
     * displayed string back to its FrameRate, and both pickers get listeners that send picks
     * through activity.bleService.
     */
    private void initFpsOptions() {

        // Keys are the localized strings of each FrameRate resource, so the lookup works in any
        // language as long as the picker shows the same strings.
        fpsLookup = new HashMap<>();

        fpsLookup.put(getString(FrameRate.FPS23_98.getResourceId()), FrameRate.FPS23_98);
        fpsLookup.put(getString(FrameRate.FPS24.getResourceId()), FrameRate.FPS24);
        fpsLookup.put(getString(FrameRate.FPS25.getResourceId()), FrameRate.FPS25);
        fpsLookup.put(getString(FrameRate.FPS29_97.getResourceId()), FrameRate.FPS29_97);
        fpsLookup.put(getString(FrameRate.FPS30.getResourceId()), FrameRate.FPS30);
        fpsLookup.put(getString(FrameRate.FPS50.getResourceId()), FrameRate.FPS50);
        fpsLookup.put(getString(FrameRate.FPS59_94.getResourceId()), FrameRate.FPS59_94);
        fpsLookup.put(getString(FrameRate.FPS60.getResourceId()), FrameRate.FPS60);

        // The same eight strings in ascending rate order; the anonymous ArrayList subclass fills
        // itself in its instance initializer.
        iv_project_frame_rate.setList(new ArrayList<String>() {{
            add(getString(FrameRate.FPS23_98.getResourceId()));
            add(getString(FrameRate.FPS24.getResourceId()));
            add(getString(FrameRate.FPS25.getResourceId()));
            add(getString(FrameRate.FPS29_97.getResourceId()));
            add(getString(FrameRate.FPS30.getResourceId()));
            add(getString(FrameRate.FPS50.getResourceId()));
            add(getString(FrameRate.FPS59_94.getResourceId()));
            add(getString(FrameRate.FPS60.getResourceId()));
        }});

        // Only item changes matter for this picker; its value and commit callbacks do nothing.
        iv_project_frame_rate.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {

            }

            @Override
            public void onItemChanged(String value) {
                // Converts the picked string back to a FrameRate and sends it. For example,
                // picking the FPS25 string sends FrameRate.FPS25.
                activity.bleService.setFrameRate(fpsLookup.get(value));

            }

            @Override
            public void onCommit() {

            }
        });

        // The off-speed range starts at 5 to 60 until applyFpsLimit applies the model cap.
        // updateUi removes the text ' fps' from picker strings it copies to the minibar.
        iv_off_speed_frame_rate.setRange(5, 60);
        iv_off_speed_frame_rate.setFormat("%s fps");

        // Every value step is sent straight to the camera with setFormatValue.
        iv_off_speed_frame_rate.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // With the off-speed switch off, the value is also kept in
                // activity.state.offSpeedFrameRate. With it on, updateUi refreshes the stored
                // value from recordingFormatIndex whenever a flags update reports off-speed.
                if (!sw_off_speed_recording.isChecked()) {
                    activity.state.offSpeedFrameRate = value;
                }
                activity.bleService.setFormatValue(value);
            }

            @Override
            public void onItemChanged(String value) {

            }

            @Override
            public void onCommit() {

            }
        });
    }

    /**
     * Entry point for state refreshes from onSettingChanged and updateResolutionButtons; it does
     * nothing while no activity is set.
     */
    @Override
    public void onStateChanged(CameraSettings cameraSettings, int settingId) {

        if (activity != null) {
            // Views may only be touched on the UI thread, so the update is posted there and runs
            // later, not inside this call.
            activity.runOnUiThread(() -> {
                    updateUi(cameraSettings, settingId);
            });
        }
    }

    /**
     * Copies the settings into the views block by block. Each block runs only when hasUpdate
     * accepts the given setting id, so one call may refresh a single field or several.
     * codecUpdated records whether resolution or codec changed, which the closing disclaimer check
     * needs.
     */
    private void updateUi(CameraSettings cameraSettings, int settingId) {

        try {
            boolean codecUpdated = false;

            // Runs on every pass, but updateCameraLabel only rewrites the label when the camera
            // type has changed.
            updateCameraLabel();
            // Clearing this flag lets updateWindowSensor run its checks once in this pass. They
            // run in whichever of the resolution, flags or codec blocks first finds both values
            // present.
            settingsLoaded = false;

            if (cameraSettings.recordingFormat.hasUpdate(settingId)) {

                codecUpdated = true;

                // Each button is checked when its Resolution equals the current one. Checking one
                // does not uncheck the others here, so every button in all three groups is set
                // explicitly.
                bn_resolution_6k_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.SixK);
                bn_resolution_6k_24_1_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.SixK2_41);
                bn_resolution_57k_17_9_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FiveSevenK17_9);
                bn_resolution_4k_dci_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourKDCI);
                bn_resolution_ultra_hd_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.UHD);
                bn_resolution_3_7K_ana_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.ThreeSevenKAna);
                bn_resolution_2_8k_17_9_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.TwoEightK179);
                bn_resolution_hd_bmpcc6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.HD);

                // FourKDCI, UHD and HD buttons exist in more than one group, so one resolution can
                // check a button in each group; only the group for the current model is visible.
                bn_resolution_4_6k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourSixK);
                bn_resolution_4_6k_24_1.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourSixK2_41);
                bn_resolution_4k_16_9.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourK169);
                bn_resolution_4k_dci.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourKDCI);
                bn_resolution_ultra_hd.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.UHD);
                bn_resolution_3K_ana.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.ThreeKAna);
                bn_resolution_2k_16_9.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.TwoK169);
                bn_resolution_2k_dci.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.TwoKDCI);
                bn_resolution_hd.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.HD);

                bn_resolution_4k_dci_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourKDCI);
                bn_resolution_4k_24_1_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.FourK2_41);
                bn_resolution_ultra_hd_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.UHD);
                bn_resolution_2_8K_ana_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.TwoEightKAna);
                bn_resolution_2_6k_16_9_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.TwoSixK169);
                bn_resolution_hd_bmpcc4k.setChecked(cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.HD);

                // Any exception here, such as a null resolution or a missing minibar view, is
                // swallowed, so the window-sensor step below still runs.
                try {
                    ((TextView) activity.findViewById(R.id.minibar_txt_resolution)).setText(cameraSettings.recordingFormat.get(settingId).getResourceId());
                } catch (Exception e) {
                }
                // First of up to three calls in this pass; it only acts if both codec and
                // resolution are already present.
                updateWindowSensor(cameraSettings);


            }

            if (cameraSettings.recordingFrameRate.hasUpdate(settingId)) {

                    // Selects the picker entry whose text equals the localized string of the
                    // current FrameRate.
                    iv_project_frame_rate.setValueByResource(activity.getString(cameraSettings.recordingFrameRate.get(settingId).getResourceId()));

            }

            // The flags drive both switches directly. The off-speed picker value is worked out
            // from recordingFormatIndex and activity.state.
            if (cameraSettings.recordingFlags.hasUpdate(settingId)) {
                final RecordingFormatCommand.RecordingFlags flags = cameraSettings.recordingFlags.get(settingId);

                sw_window_sensor.setChecked(flags.windowed);
                sw_off_speed_recording.setChecked(flags.offSpeed);

                // With off-speed on, the camera's recordingFormatIndex is taken as the off-speed
                // rate and the picker is unlocked.
                if (flags.offSpeed) {
                    activity.state.offSpeedFrameRate = cameraSettings.recordingFormatIndex.get(settingId);
                    iv_off_speed_frame_rate.setEnabled(true);
                } else {
                    // With off-speed off, an existing stored rate is kept and only a missing one
                    // is seeded from recordingFormatIndex. The minibar then shows just the project
                    // rate, without the fps suffix.
                    if (activity.state.offSpeedFrameRate==null) {
                        activity.state.offSpeedFrameRate = cameraSettings.recordingFormatIndex.get(settingId);
                    }
                    iv_off_speed_frame_rate.setEnabled(false);

                    ((TextView)activity.findViewById(R.id.minibar_txt_fps)).setText(iv_project_frame_rate.getStringValue().replace(" fps",""));
                }

                // Must run after offSpeedFrameRate is settled above. Otherwise the picker would show
                // the previous rate.
                iv_off_speed_frame_rate.setValue(activity.state.offSpeedFrameRate);

                if (flags.offSpeed) {
                    // Builds a two-line minibar label with the off-speed rate over the project
                    // rate. If the pickers returned 120 fps and 24 fps, removing every ' fps'
                    // gives 120, a newline, a backslash and a space, then 24.
                    String fps = iv_off_speed_frame_rate.getStringValue() + "\n\\ " + iv_project_frame_rate.getStringValue();

                    ((TextView) activity.findViewById(R.id.minibar_txt_fps)).setText(fps.replace(" fps",""));
                }

                // Writes the settled rate back into the settings object, so later reads of
                // recordingFormatIndex see the value the picker shows.
                cameraSettings.recordingFormatIndex.set(activity.state.offSpeedFrameRate);

                // Uses exact equality: a stored rate of 90 checks no preset, and all presets are
                // cleared when off-speed is off.
                bn_quick_os_60.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==60);
                bn_quick_os_70.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==70);
                bn_quick_os_80.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==80);
                bn_quick_os_100.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==100);
                bn_quick_os_120.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==120);
                bn_quick_os_150.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==150);
                bn_quick_os_240.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==240);
                bn_quick_os_300.setChecked(flags.offSpeed && activity.state.offSpeedFrameRate==300);

                // Second call site, reached when flags arrive in a pass where the window-sensor
                // step has not yet run.
                updateWindowSensor(cameraSettings);

            }

            // Classifies the CodecQuality and remembers it as the default for its family in
            // activity.state. It then updates the toggles, visibility, sharpening and resolution
            // enabling.
            if (cameraSettings.mediaCodec.hasUpdate(settingId)) {

                codecUpdated = true;

                final CodecQuality codecQuality = cameraSettings.mediaCodec.get(settingId);

                boolean bm_raw = codecQuality.getFormat() == CodecFormat.BM_RAW;
                // Example: a BM_RAW quality with code 0 or 1 counts as constant quality, and code
                // 3 counts as constant bit rate. Codecs that are not BM_RAW set neither flag.
                boolean constant_bit_quality = bm_raw && (codecQuality.getCode() <= 1);
                boolean constant_bt_rate = bm_raw && !constant_bit_quality;
                // Both pro-res formats count here. Any other format that is not BM_RAW leaves all
                // three family flags false, so every option group below is hidden.
                boolean pro_res = codecQuality.getFormat() == CodecFormat.PRO_RES_422 || codecQuality.getFormat() == CodecFormat.PRO_RES_444;

                // The last variant seen in each family is kept in activity.state: BM_RAW goes to
                // the raw default and every other format to the pro-res default.
                if (bm_raw) {
                    activity.state.defaultRawVariant = codecQuality;
                } else {
                    activity.state.defaultProResVariant = codecQuality;

                }

                // Within BM_RAW, the variant is also kept as the quality or bit-rate default,
                // matching the split computed above.
                if (constant_bit_quality) {
                    activity.state.defaultQualityVariant = codecQuality;
                } else if (constant_bt_rate) {
                    activity.state.defaultBitRateVariant = codecQuality;
                }

                // The four toggles follow the computed flags, so a BM_RAW codec checks bm_raw plus
                // exactly one of the two constant toggles.
                bn_codec_bm_raw.setChecked(bm_raw);
                bn_codec_pro_res.setChecked(pro_res);
                bn_constant_bit_rate.setChecked(constant_bt_rate);
                bn_constant_bit_quality.setChecked(constant_bit_quality);

                // Groups for options that do not apply are set GONE, so the stale checked states
                // of their buttons stay hidden.
                rg_codec_bm_raw_type.setVisibility(bm_raw ? View.VISIBLE : View.GONE);
                ll_bm_raw.setVisibility(bm_raw ? View.VISIBLE : View.GONE);
                rg_constant_bit_rate_type.setVisibility(constant_bt_rate ? View.VISIBLE : View.GONE);
                rg_constant_quality_type.setVisibility(constant_bit_quality ? View.VISIBLE : View.GONE);
                rg_pro_res_type.setVisibility(pro_res ? View.VISIBLE : View.GONE);

                // Detail sharpening is only enabled for ProRes below
                sw_detail_sharpening.setEnabled(false);
                bn_detail_sharpening_level_default.setEnabled(false);
                bn_detail_sharpening_level_medium.setEnabled(false);
                bn_detail_sharpening_level_high.setEnabled(false);

                // Only the active option group's buttons are rechecked; a codec equal to no listed
                // constant leaves every button in that group unchecked.
                if (bm_raw && constant_bit_quality) {
                    bn_constant_quality_type_q0.setChecked(codecQuality == CodecQuality.Q0);
                    bn_constant_quality_type_q5.setChecked(codecQuality == CodecQuality.Q5);
                } else if (bm_raw && constant_bt_rate) {
                    bn_constant_bit_rate_3_1.setChecked(codecQuality == CodecQuality.i3_1);
                    bn_constant_bit_rate_5_1.setChecked(codecQuality == CodecQuality.i5_1);
                    bn_constant_bit_rate_8_1.setChecked(codecQuality == CodecQuality.i8_1);
                    bn_constant_bit_rate_12_1.setChecked(codecQuality == CodecQuality.i12_1);
                } else if (pro_res) {
                    // Each pro-res variant button is checked on exact equality with the
                    // CodecQuality, and the sharpening controls become usable in this branch.
                    bn_pro_res_xq.setChecked(codecQuality == CodecQuality.i444XQ);
                    bn_pro_res_444.setChecked(codecQuality == CodecQuality.i444);
                    bn_pro_res_hq.setChecked(codecQuality == CodecQuality.HQ);
                    bn_pro_res_422.setChecked(codecQuality == CodecQuality.i422);
                    bn_pro_res_lt.setChecked(codecQuality == CodecQuality.LT);
                    bn_pro_res_pxy.setChecked(codecQuality == CodecQuality.PROXY);

                    sw_detail_sharpening.setEnabled(true);
                    bn_detail_sharpening_level_default.setEnabled(true);
                    bn_detail_sharpening_level_medium.setEnabled(true);
                    bn_detail_sharpening_level_high.setEnabled(true);

                }

                // Example: PRO_RES_444 makes both values false, which disables every bmpcc6k and
                // bmpcc4k resolution button below.
                boolean raw = (cameraSettings.mediaCodec.get(settingId).getFormat() == CodecFormat.BM_RAW);
                boolean pro_res_422 = (cameraSettings.mediaCodec.get(settingId).getFormat() == CodecFormat.PRO_RES_422);

                // Resolutions offered depend on whether the codec is RAW or ProRes 422
                bn_resolution_6k_bmpcc6k.setEnabled(raw);
                bn_resolution_6k_24_1_bmpcc6k.setEnabled(raw);
                bn_resolution_57k_17_9_bmpcc6k.setEnabled(raw);
                bn_resolution_4k_dci_bmpcc6k.setEnabled(pro_res_422);
                bn_resolution_ultra_hd_bmpcc6k.setEnabled(pro_res_422);
                bn_resolution_3_7K_ana_bmpcc6k.setEnabled(raw);
                bn_resolution_2_8k_17_9_bmpcc6k.setEnabled(raw);
                bn_resolution_hd_bmpcc6k.setEnabled(pro_res_422);

                // For bmpcc4k, FourKDCI, UHD and HD stay usable with either BM_RAW or PRO_RES_422,
                // while the wider and anamorphic resolutions need BM_RAW.
                bn_resolution_4k_dci_bmpcc4k.setEnabled(raw || pro_res_422);
                bn_resolution_4k_24_1_bmpcc4k.setEnabled(raw);
                bn_resolution_ultra_hd_bmpcc4k.setEnabled(raw || pro_res_422);
                bn_resolution_2_8K_ana_bmpcc4k.setEnabled(raw);
                bn_resolution_2_6k_16_9_bmpcc4k.setEnabled(raw);
                bn_resolution_hd_bmpcc4k.setEnabled(raw || pro_res_422);
                // Third call site. After it, the minibar shows the codec format's toString and the
                // localized variant label.
                updateWindowSensor(cameraSettings);
                ((TextView)activity.findViewById(R.id.minibar_txt_codec)).setText(codecQuality.getFormat().toString());
                ((TextView)activity.findViewById(R.id.minibar_txt_codec_variation)).setText(activity.getString(codecQuality.getLabelResource()));
            }

            // A DynamicRange outside the three handled values leaves all three toggles unchecked.
            if (cameraSettings.dynamicRangeMode.hasUpdate(settingId)) {
                final DynamicRangeCommand.DynamicRange dr = cameraSettings.dynamicRangeMode.get(settingId);
                bn_dynamic_range_video.setChecked(dr == DynamicRangeCommand.DynamicRange.VIDEO);
                bn_dynamic_range_extended_video.setChecked(dr == DynamicRangeCommand.DynamicRange.EXTENDED_VIDEO);
                bn_dynamic_range_film.setChecked(dr == DynamicRangeCommand.DynamicRange.FILM);
            }

            if (cameraSettings.recordLutToClip.hasUpdate(settingId)) {
                if (cameraSettings.recordLutToClip.get(settingId).enabled) {
                    txt_dynamic_range_info.setVisibility(View.VISIBLE);
                } else {
                    txt_dynamic_range_info.setVisibility(View.GONE);
                }
            }

            if (cameraSettings.sharpeningLevel.hasUpdate(settingId)) {
                VideoSharpeningCommand.SharpeningLevel level = cameraSettings.sharpeningLevel.get(settingId);

                // LOW drives the button named default. OFF checks none of the three level buttons
                // and unchecks the switch.
                bn_detail_sharpening_level_default.setChecked(level == VideoSharpeningCommand.SharpeningLevel.LOW);
                bn_detail_sharpening_level_medium.setChecked(level == VideoSharpeningCommand.SharpeningLevel.MEDIUM);
                bn_detail_sharpening_level_high.setChecked(level == VideoSharpeningCommand.SharpeningLevel.HIGH);

                sw_detail_sharpening.setChecked(level != VideoSharpeningCommand.SharpeningLevel.OFF);
            }

            // The disclaimer applies only to bmpcc4k. For any other model it is hidden and the
            // rest of the pass ends here.
            if ((CameraModel.bmpcc4k.getCode() & activity.state.cameraType)==0) {
                txt_codec_disclaimer.setVisibility(View.GONE);
                return;
            }

            // Without a codec or resolution change in this pass, the disclaimer keeps whatever
            // visibility it had.
            if (!codecUpdated) {
                return;
            }

            // Both start as false and the reads below are guarded. If the codec read fails, ProRes
            // stays false, so the disclaimer ends up hidden.
            boolean HD = false;
            boolean ProRes = false;

            try{
                HD = (cameraSettings.recordingFormat.get(settingId) == RecordingFormatCommand.Resolution.HD);
                CodecMessages.CodecQuality codecQuality = cameraSettings.mediaCodec.get(settingId);
                ProRes = codecQuality.getFormat() == CodecFormat.PRO_RES_422 || codecQuality.getFormat() == CodecFormat.PRO_RES_444;
            } catch (Exception e) {}

            // Example: HD with PRO_RES_444 shows the caution text, while HD with BM_RAW or any
            // resolution other than HD hides it.
            if (HD && ProRes) {
                txt_codec_disclaimer.setText("Caution: on 6.6 update -> For Prores + HD ->modifying fps here will default sensor area to 4K");
                txt_codec_disclaimer.setVisibility(View.VISIBLE);
                return;
            }

            // Reached for bmpcc4k when codec or resolution changed but the HD pro-res case does
            // not hold.
            txt_codec_disclaimer.setVisibility(View.GONE);

        } catch (IllegalStateException illegalStateException) {
            // Only IllegalStateException is caught and logged under the CodecFragment tag; other
            // runtime exceptions end the pass and propagate out of the posted runnable.
            Log.e("CodecFragment", illegalStateException.toString());
        }
    }

    // Caps the off-speed frame rate for the selected camera model, codec and resolution;
    // with the window sensor flag set some combinations allow a higher limit.
    private void updateFpsLimit(CameraSettings cameraSettings) {
        // Every read here passes -90 as the setting id. The flags are read once, and only their
        // windowed field matters below.
        final RecordingFormatCommand.RecordingFlags flags = cameraSettings.recordingFlags.get(-90);

        // Models are tested against the cameraType bitmask in a fixed order, and the first match
        // wins: bmpcc4k, ump46kg2, ump46k, um46k, um4k, bmpcc6k. If no model matches, no cap is
        // applied and the previous limit stays.
        if ((CameraModel.bmpcc4k.getCode() & activity.state.cameraType)!=0) {

            // For bmpcc4k only the resolution counts, not the codec, and each resolution gets the
            // same cap whether or not windowed is set.
            if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI) {
                applyFpsLimit(flags.windowed ? 60 : 60);
            } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK2_41) {
                // Example: FourK2_41 yields a cap of 75. applyFpsLimit then keeps all eight
                // project rates and shows only the 60 and 70 presets.
                applyFpsLimit(flags.windowed ? 75 : 75);
            } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                applyFpsLimit(flags.windowed ? 60 : 60);
            } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoEightKAna) {
                applyFpsLimit(flags.windowed ? 80 : 80);
            } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoSixK169) {
                applyFpsLimit(flags.windowed ? 120 : 120);
            } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                applyFpsLimit(flags.windowed ? 120 : 120);
            } else {
                // Any other resolution, null included, falls through the equality tests to 60.
                applyFpsLimit(60);
            }

        } else if ((CameraModel.ump46kg2.getCode() & activity.state.cameraType)!=0) {

            // For ump46kg2 the codec format picks the table; a format other than the three listed
            // applies no cap.
            if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.BM_RAW) {

                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {

                    // BM_RAW at TwoKDCI or HD reaches the highest cap in this method, 300, which
                    // shows all eight presets.
                    applyFpsLimit(flags.windowed ? 300 : 300);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 150 : 150);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeKAna) {
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169) {
                    // TwoK169 in BM_RAW gives 240, so every preset except 300 is shown.
                    applyFpsLimit(flags.windowed ? 240 : 240);
                } else {
                    // BM_RAW resolutions not listed above get 120.
                    applyFpsLimit(120);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_422) {

                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {

                    // Here the window-sensor flag doubles the limit: 2K or HD in ProRes 422 gives
                    // 240 with windowed set and 120 without.
                    applyFpsLimit(flags.windowed ? 240 : 120);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeKAna) {
                    // Example of a row where windowed makes no difference: UHD in PRO_RES_422
                    // gives 120 either way.
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169) {
                    applyFpsLimit(flags.windowed ? 100 : 100);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK) {
                    applyFpsLimit(flags.windowed ? 80 : 80);
                } else {
                    // PRO_RES_422 resolutions not listed above get 80, the lowest value in this
                    // table.
                    applyFpsLimit(80);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_444) {

                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {

                    // The same windowed doubling as in the PRO_RES_422 table: 240 with windowed
                    // set, 120 without.
                    applyFpsLimit(flags.windowed ? 240 : 120);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeKAna) {
                    applyFpsLimit(flags.windowed ? 70 : 70);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else {
                    // PRO_RES_444 resolutions not listed above get 40. When the cap changes to 40,
                    // applyFpsLimit trims the project list to 30 fps and below and hides all
                    // presets.
                    applyFpsLimit(40);
                }
            }

        } else
        if ((CameraModel.ump46k.getCode() & activity.state.cameraType)!=0) {

            // For ump46k in BM_RAW, the 2K resolutions and HD get 120 and everything else gets 60.
            if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.BM_RAW) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else {
                    applyFpsLimit(60);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_422) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {

                    // With windowed set, 2K and HD in ProRes 422 allow 120 fps; without it they allow
                    // 60.
                    applyFpsLimit(flags.windowed ? 120 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeKAna) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI) {
                    applyFpsLimit(flags.windowed ? 50 : 50);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else {
                    applyFpsLimit(40);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_444) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    // For ump46k, the 2K resolutions or HD in PRO_RES_444 get 120 with windowed
                    // set and 60 without.
                    applyFpsLimit(flags.windowed ? 120 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeKAna) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169) {
                    applyFpsLimit(flags.windowed ? 30 : 30);
                } else {
                    // 30 is the lowest cap any branch applies; it keeps the project rates up to 30
                    // fps.
                    applyFpsLimit(30);
                }
            }

        }
        else if ((CameraModel.um46k.getCode() & activity.state.cameraType)!=0) {
            // um46k has tables only for PRO_RES_422 and PRO_RES_444, so any other format, BM_RAW
            // included, applies no cap.
            if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_422) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    applyFpsLimit(flags.windowed ? 120 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI) {
                    applyFpsLimit(flags.windowed ? 50 : 50);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else {
                    applyFpsLimit(40);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_444) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    applyFpsLimit(flags.windowed ? 120 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourSixK || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169) {
                    applyFpsLimit(flags.windowed ? 30 : 30);
                } else {
                    applyFpsLimit(30);
                }
            }
        }
        else if ((CameraModel.um4k.getCode() & activity.state.cameraType)!=0) {
            // um4k distinguishes only UHD and HD. Other resolutions default to 60 in PRO_RES_422
            // and 40 in PRO_RES_444, and other formats apply no cap.
            if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_422) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    applyFpsLimit(flags.windowed ? 120 : 60);
                } else {
                    applyFpsLimit(60);
                }
            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_444) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 40 : 40);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    // In ProRes 444 HD on this model, windowed raises the limit from 60 to 80.
                    applyFpsLimit(flags.windowed ? 80 : 60);
                } else {
                    applyFpsLimit(40);
                }
            }
        }
        else  if ((CameraModel.bmpcc6k.getCode() & activity.state.cameraType)!=0) {

            // For bmpcc6k, BM_RAW SixK gives 50, which keeps project rates up to 50 fps and hides
            // all presets. PRO_RES_444 and other formats apply no cap.
            if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.BM_RAW) {
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.SixK) {
                    applyFpsLimit(flags.windowed ? 50 : 50);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.SixK2_41 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FiveSevenK17_9 || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeSevenKAna) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoEightK179) {
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else {
                    applyFpsLimit(60);
                }

            } else if (cameraSettings.mediaCodec.get(-90).getFormat() == CodecFormat.PRO_RES_422) {
                // In PRO_RES_422 only TwoEightK179 and HD reach 120; every other resolution is
                // capped at 60.
                if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI || cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.ThreeSevenKAna) {
                    applyFpsLimit(flags.windowed ? 60 : 60);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoEightK179) {
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) {
                    applyFpsLimit(flags.windowed ? 120 : 120);
                } else {
                    applyFpsLimit(60);
                }
            }
        }
    }

    // Shows only the project frame rates and quick off-speed buttons that fit under the limit.
    private void applyFpsLimit(int maxFps) {
        // Sets the off-speed range and clamps the stored rate to at most the cap on every call.
        // Example: a stored 150 with maxFps 120 becomes 120, and a missing one becomes the cap
        // itself. The picker value is not set here; updateUi does that in its flags block.
        iv_off_speed_frame_rate.setRange(5, maxFps);

        if (activity.state.offSpeedFrameRate==null) {
            activity.state.offSpeedFrameRate = maxFps;
        } else {
            activity.state.offSpeedFrameRate = Math.min(activity.state.offSpeedFrameRate, maxFps);
        }
        // The list and preset visibility are rebuilt only when the cap differs from the last one
        // applied. currentFps starts at 0 and every cap passed in is at least 30, so the first
        // call always rebuilds.
        if (currentFps!=maxFps) {
            currentFps = maxFps;
            // Project list tiers: 60 and above keeps all eight rates, 50 to 59 drops FPS59_94 and
            // FPS60, and 30 to 49 keeps rates up to FPS30. No branch applies below 30, so the
            // previous list and lookup stay.
            if (maxFps>=60) {

                // The lookup is replaced together with the list, so onItemChanged can resolve
                // every string the picker now shows.
                fpsLookup = new HashMap<>();
                fpsLookup.put(getString(FrameRate.FPS23_98.getResourceId()), FrameRate.FPS23_98);
                fpsLookup.put(getString(FrameRate.FPS24.getResourceId()), FrameRate.FPS24);
                fpsLookup.put(getString(FrameRate.FPS25.getResourceId()), FrameRate.FPS25);
                fpsLookup.put(getString(FrameRate.FPS29_97.getResourceId()), FrameRate.FPS29_97);
                fpsLookup.put(getString(FrameRate.FPS30.getResourceId()), FrameRate.FPS30);
                fpsLookup.put(getString(FrameRate.FPS50.getResourceId()), FrameRate.FPS50);
                fpsLookup.put(getString(FrameRate.FPS59_94.getResourceId()), FrameRate.FPS59_94);
                fpsLookup.put(getString(FrameRate.FPS60.getResourceId()), FrameRate.FPS60);

                iv_project_frame_rate.setList(new ArrayList<String>() {{
                    add(getString(FrameRate.FPS23_98.getResourceId()));
                    add(getString(FrameRate.FPS24.getResourceId()));
                    add(getString(FrameRate.FPS25.getResourceId()));
                    add(getString(FrameRate.FPS29_97.getResourceId()));
                    add(getString(FrameRate.FPS30.getResourceId()));
                    add(getString(FrameRate.FPS50.getResourceId()));
                    add(getString(FrameRate.FPS59_94.getResourceId()));
                    add(getString(FrameRate.FPS60.getResourceId()));
                }});
            } else if (maxFps>=50) {

                fpsLookup = new HashMap<>();
                fpsLookup.put(getString(FrameRate.FPS23_98.getResourceId()), FrameRate.FPS23_98);
                fpsLookup.put(getString(FrameRate.FPS24.getResourceId()), FrameRate.FPS24);
                fpsLookup.put(getString(FrameRate.FPS25.getResourceId()), FrameRate.FPS25);
                fpsLookup.put(getString(FrameRate.FPS29_97.getResourceId()), FrameRate.FPS29_97);
                fpsLookup.put(getString(FrameRate.FPS30.getResourceId()), FrameRate.FPS30);
                fpsLookup.put(getString(FrameRate.FPS50.getResourceId()), FrameRate.FPS50);

                iv_project_frame_rate.setList(new ArrayList<String>() {{
                    add(getString(FrameRate.FPS23_98.getResourceId()));
                    add(getString(FrameRate.FPS24.getResourceId()));
                    add(getString(FrameRate.FPS25.getResourceId()));
                    add(getString(FrameRate.FPS29_97.getResourceId()));
                    add(getString(FrameRate.FPS30.getResourceId()));
                    add(getString(FrameRate.FPS50.getResourceId()));
                }});
            } else if (maxFps>=30) {
                fpsLookup = new HashMap<>();
                fpsLookup.put(getString(FrameRate.FPS23_98.getResourceId()), FrameRate.FPS23_98);
                fpsLookup.put(getString(FrameRate.FPS24.getResourceId()), FrameRate.FPS24);
                fpsLookup.put(getString(FrameRate.FPS25.getResourceId()), FrameRate.FPS25);
                fpsLookup.put(getString(FrameRate.FPS29_97.getResourceId()), FrameRate.FPS29_97);
                fpsLookup.put(getString(FrameRate.FPS30.getResourceId()), FrameRate.FPS30);

                iv_project_frame_rate.setList(new ArrayList<String>() {{
                    add(getString(FrameRate.FPS23_98.getResourceId()));
                    add(getString(FrameRate.FPS24.getResourceId()));
                    add(getString(FrameRate.FPS25.getResourceId()));
                    add(getString(FrameRate.FPS29_97.getResourceId()));
                    add(getString(FrameRate.FPS30.getResourceId()));
                }});


            }

            // Preset tiers: each threshold equals a preset value, so the visible presets are
            // exactly those not above maxFps. Row 2 appears only from 120 and row 1 only from 60.
            if (maxFps>=300) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.VISIBLE);
                ll_quick_os_row_2.setVisibility(View.VISIBLE);
                bn_quick_os_120.setVisibility(View.VISIBLE);
                bn_quick_os_150.setVisibility(View.VISIBLE);
                bn_quick_os_240.setVisibility(View.VISIBLE);
                bn_quick_os_300.setVisibility(View.VISIBLE);
            } else if (maxFps>=240) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.VISIBLE);
                ll_quick_os_row_2.setVisibility(View.VISIBLE);
                bn_quick_os_120.setVisibility(View.VISIBLE);
                bn_quick_os_150.setVisibility(View.VISIBLE);
                bn_quick_os_240.setVisibility(View.VISIBLE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else if (maxFps>=150) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.VISIBLE);
                ll_quick_os_row_2.setVisibility(View.VISIBLE);
                bn_quick_os_120.setVisibility(View.VISIBLE);
                bn_quick_os_150.setVisibility(View.VISIBLE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else if (maxFps>=120) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.VISIBLE);
                ll_quick_os_row_2.setVisibility(View.VISIBLE);
                bn_quick_os_120.setVisibility(View.VISIBLE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else if (maxFps>=100) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.VISIBLE);
                ll_quick_os_row_2.setVisibility(View.GONE);
                bn_quick_os_120.setVisibility(View.GONE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else
            if (maxFps>=80) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.VISIBLE);
                bn_quick_os_100.setVisibility(View.GONE);
                ll_quick_os_row_2.setVisibility(View.GONE);
                bn_quick_os_120.setVisibility(View.GONE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else if (maxFps>=70) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.VISIBLE);
                bn_quick_os_80.setVisibility(View.GONE);
                bn_quick_os_100.setVisibility(View.GONE);
                ll_quick_os_row_2.setVisibility(View.GONE);
                bn_quick_os_120.setVisibility(View.GONE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else if (maxFps>=60) {
                tv_quick_os.setVisibility(View.VISIBLE);
                ll_quick_os_row_1.setVisibility(View.VISIBLE);
                bn_quick_os_60.setVisibility(View.VISIBLE);
                bn_quick_os_70.setVisibility(View.GONE);
                bn_quick_os_80.setVisibility(View.GONE);
                bn_quick_os_100.setVisibility(View.GONE);
                ll_quick_os_row_2.setVisibility(View.GONE);
                bn_quick_os_120.setVisibility(View.GONE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            } else {
                // Below 60 no preset fits, so the heading and both rows are hidden as well.
                tv_quick_os.setVisibility(View.GONE);
                ll_quick_os_row_1.setVisibility(View.GONE);
                bn_quick_os_60.setVisibility(View.GONE);
                bn_quick_os_70.setVisibility(View.GONE);
                bn_quick_os_80.setVisibility(View.GONE);
                bn_quick_os_100.setVisibility(View.GONE);
                ll_quick_os_row_2.setVisibility(View.GONE);
                bn_quick_os_120.setVisibility(View.GONE);
                bn_quick_os_150.setVisibility(View.GONE);
                bn_quick_os_240.setVisibility(View.GONE);
                bn_quick_os_300.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The last cap for which applyFpsLimit rebuilt the list and presets; 0 means no cap has been
     * applied yet.
     */
    private int currentFps = 0;

    /**
     * Enables or disables the window-sensor switch based on model, resolution and codec, then
     * recomputes the fps cap. It returns at once if it has already run in the current updateUi
     * pass.
     */
    private void updateWindowSensor(CameraSettings cameraSettings) {
        if (!settingsLoaded) {
            // While codec or resolution is still missing, the switch state and the fps limit are
            // left alone and settingsLoaded stays false.
            if (cameraSettings.mediaCodec.get(-90)!=null && cameraSettings.recordingFormat.get(-90)!=null) {
                // Set before the checks, so later calls in the same pass return immediately even
                // if something below throws.
                settingsLoaded = true;
                // Uses the same model order as updateFpsLimit. bmpcc4k allows the switch only for
                // HD with PRO_RES_422.
                if ((CameraModel.bmpcc4k.getCode() & activity.state.cameraType)!=0) {
                    if (cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD &&
                            cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_422) {
                        sw_window_sensor.setEnabled(true);
                    } else {
                        sw_window_sensor.setEnabled(false);
                    }
                } else if ((CameraModel.ump46kg2.getCode() & activity.state.cameraType)!=0) {
                    // For ump46kg2, the switch is allowed only for the 2K resolutions or HD with
                    // either pro-res codec.
                    if ((cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) &&
                            (cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_422
                             || cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_444)
                            ) {
                        sw_window_sensor.setEnabled(true);
                    } else {
                        sw_window_sensor.setEnabled(false);
                    }
                } else if ((CameraModel.ump46k.getCode() & activity.state.cameraType)!=0) {
                    // ump46k and um46k share one rule: the 4K, UHD, 2K or HD resolutions with a
                    // pro-res codec. BM_RAW keeps the switch disabled.
                    if ((cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) &&
                            (cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_422
                                    || cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_444)
                            ) {
                        sw_window_sensor.setEnabled(true);
                    } else {
                        sw_window_sensor.setEnabled(false);
                    }
                } else if ((CameraModel.um46k.getCode() & activity.state.cameraType)!=0) {
                    if ((cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourK169 ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.FourKDCI ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoK169 ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.TwoKDCI ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) &&
                            (cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_422
                                    || cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_444)
                            ) {
                        sw_window_sensor.setEnabled(true);
                    } else {
                        sw_window_sensor.setEnabled(false);
                    }
                } else if ((CameraModel.um4k.getCode() & activity.state.cameraType)!=0) {
                    // For um4k, UHD or HD with a pro-res codec is needed. Example: UHD with
                    // PRO_RES_444 enables the switch.
                    if ((cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.UHD ||
                            cameraSettings.recordingFormat.get(-90) == RecordingFormatCommand.Resolution.HD) &&
                            (cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_422
                                    || cameraSettings.mediaCodec.get(-90).getFormat()==CodecFormat.PRO_RES_444)
                            ) {
                        sw_window_sensor.setEnabled(true);
                    } else {
                        sw_window_sensor.setEnabled(false);
                    }
                } else if ((CameraModel.bmpcc6k.getCode() & activity.state.cameraType)!=0) {
                    // This method always disables the switch for bmpcc6k. A camera type that
                    // matches no model leaves the switch's enabled state as it was.
                    sw_window_sensor.setEnabled(false);
                }
                // updateFpsLimit reads the same values and dereferences the codec for most
                // models, so it waits until both have arrived.
                updateFpsLimit(cameraSettings);
            }
        }
    }

    /**
     * Package-private. Adjusts which codec and resolution controls exist for the current camera
     * type, then requests a state refresh. Any exception is swallowed, so a call made before the
     * views or activity are ready stops silently.
     */
    void updateResolutionButtons() {

        try {

            boolean bmpcc4k = (CameraModel.bmpcc4k.getCode() & activity.state.cameraType)!=0;
            boolean bmpcc6k = (CameraModel.bmpcc6k.getCode() & activity.state.cameraType)!=0;
            boolean um4k = (CameraModel.um4k.getCode() & activity.state.cameraType)!=0;

            // matchesCameraType compares the camera type with the format's extra value; a mismatch
            // hides the xq and 444 variant buttons.
            if (activity.matchesCameraType(CodecFormat.PRO_RES_444.getExtra())) {
                bn_pro_res_xq.setVisibility(View.VISIBLE);
                bn_pro_res_444.setVisibility(View.VISIBLE);
            } else {
                bn_pro_res_xq.setVisibility(View.GONE);
                bn_pro_res_444.setVisibility(View.GONE);
            }

            // Without a BM_RAW match, the raw toggle and container are hidden. With a match only
            // the toggle is shown, because the codec block in updateUi controls ll_bm_raw.
            if (!activity.matchesCameraType(CodecFormat.BM_RAW.getExtra())) {
                bn_codec_bm_raw.setVisibility(View.GONE);
                ll_bm_raw.setVisibility(View.GONE);
            } else {
                bn_codec_bm_raw.setVisibility(View.VISIBLE);
            }

            // All resolution groups are hidden first, so only the current model's groups end up
            // visible, whatever an earlier camera type showed.
            rg_resolution_bmpcc6k_r1.setVisibility(View.GONE);
            rg_resolution_bmpcc6k_r2.setVisibility(View.GONE);

            rg_resolution_bmpcc4k_1.setVisibility(View.GONE);
            rg_resolution_bmpcc4k_2.setVisibility(View.GONE);

            rg_resolution_um_1.setVisibility(View.GONE);
            rg_resolution_um_2.setVisibility(View.GONE);

            // This check order differs from updateFpsLimit: ump46kg2, ump46k and um46k all fall
            // through to the final else.
            if (bmpcc4k) {
                rg_resolution_bmpcc4k_1.setVisibility(View.VISIBLE);
                rg_resolution_bmpcc4k_2.setVisibility(View.VISIBLE);
            } else if (bmpcc6k) {
                rg_resolution_bmpcc6k_r1.setVisibility(View.VISIBLE);
                rg_resolution_bmpcc6k_r2.setVisibility(View.VISIBLE);
            } else if (um4k) {
                // um4k shows only the second um group and hides three resolution buttons. The
                // final else shows them again, so switching away from um4k restores them.
                rg_resolution_um_2.setVisibility(View.VISIBLE);
                bn_resolution_3K_ana.setVisibility(View.GONE);
                bn_resolution_2k_16_9.setVisibility(View.GONE);
                bn_resolution_2k_dci.setVisibility(View.GONE);
            } else {
                rg_resolution_um_1.setVisibility(View.VISIBLE);
                rg_resolution_um_2.setVisibility(View.VISIBLE);
                bn_resolution_3K_ana.setVisibility(View.VISIBLE);
                bn_resolution_2k_16_9.setVisibility(View.VISIBLE);
                bn_resolution_2k_dci.setVisibility(View.VISIBLE);
            }

            // Refreshes the views from the service's current state with setting id -786; whether
            // each block runs depends on hasUpdate for that id.
            onStateChanged(activity.bleService.getState(), -786);
        } catch (Exception e) {}
    }

    /**
     * The camera type for which the label was last written; it starts at 0.
     */
    private byte lastCameraModel;

    /**
     * Writes the label from the first model bit found in cameraType, using the same order as
     * updateFpsLimit. If no bit matches, the label shows only the prefix text.
     */
    private void updateCameraLabel() {
        String result = "";

        Byte currentCameraModel = activity.state.cameraType;
        // Comparing with the last type limits the label write to passes where the type changed.
        // Because the field starts at 0, a cameraType of 0 matches it and writes nothing.
        if (lastCameraModel!=currentCameraModel.byteValue()) {
            lastCameraModel = currentCameraModel;
            if ((CameraModel.bmpcc4k.getCode() & currentCameraModel) != 0) {
                result = "BMPCC 4K";
            } else if ((CameraModel.ump46kg2.getCode() & currentCameraModel) != 0) {
                result = "UMP 4.6K G2";
            } else if ((CameraModel.ump46k.getCode() & currentCameraModel) != 0) {
                result = "UMP 4.6K";
            } else if ((CameraModel.um46k.getCode() & currentCameraModel) != 0) {
                result = "UM 4.6K";
            } else if ((CameraModel.um4k.getCode() & currentCameraModel) != 0) {
                result = "UM 4K";
            } else if ((CameraModel.bmpcc6k.getCode() & currentCameraModel) != 0) {
                result = "BMPCC 6K";
            }
            txt_camera_selected.setText("Camera selected in settings - " + result);
        }
    }
}
