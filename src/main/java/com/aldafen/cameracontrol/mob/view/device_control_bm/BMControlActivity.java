/*
 * Runs the main camera control screen. It binds BMBleService, hands it the listener list and a
 * timecode callback, and applies each camera state update to the views on the UI thread. Taps
 * arrive in onToggle, which sorts them by view id and either sends a command through the service
 * or changes a local preference. The screen has three panels: five control tabs in a ViewPager,
 * and slate and settings fragments swapped into fragment_container by two toggles that act as an
 * exclusive pair. The CameraSettings object holds local UI state that is written to and read back
 * from the instance Bundle when the activity is recreated. Holding a volume key steps focus
 * through a Handler runnable that reposts itself.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.HexFormatter;
import com.aldafen.cameracontrol.mob.blackmagic.BMBleService;
import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipLastClipCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipSceneryCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipTakeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.DynamicRangeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ExposureModeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FocusCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.GainCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.IsoCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterAngleCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterSpeedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.VideoSharpeningCommand;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.Preferences;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.PrefsPresetStore;
import com.aldafen.cameracontrol.mob.view.ExitActivity;
import com.aldafen.cameracontrol.mob.view.ScreenOrientation;
import com.aldafen.cameracontrol.mob.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BMControlActivity extends AppCompatActivity {
    private final String TAG = "BMControlActivity";
    
    /**
     * Set by the first applyUpdate call and never cleared. This makes the device address save, the
     * camera type load and the codec button refresh happen once per activity instance, and only
     * after the camera has sent data.
     */
    private boolean initDone = false;
    /**
     * True only between a successful bindService call and unbindBleService. It keeps unbindService
     * from being called when no bind was recorded.
     */
    boolean bound = false;
    /**
     * Kept from onCreate so findOrCreateFragment can tell a fresh start (null) from a recreation,
     * where restored fragments must be reused.
     */
    private Bundle savedInstanceState;
    /**
     * Holds the boolean returned by connect in onServiceConnected. It is reset to false when the
     * service disconnects.
     */
    private boolean bleConnected = false;
    /**
     * The activity itself, used inside anonymous listeners where this would refer to the listener
     * object.
     */
    private Context activityContext;
    // viewpager used to custom tab layout
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    
    /*
     * Panel toggles
     */
    @BindView(R.id.bn_show_settings)
    ToggleButton bn_show_settings;
    @BindView(R.id.bn_show_slate)
    ToggleButton bn_show_slate;
    
    /*
     * Mini status bar
     */
    @BindView(R.id.minibar_txt_codec)
    TextView minibar_txt_codec;
    @BindView(R.id.minibar_txt_codec_variation)
    TextView minibar_txt_codec_variation;
    @BindView(R.id.minibar_txt_resolution)
    TextView minibar_txt_resolution;
    @BindView(R.id.minibar_txt_fps)
    TextView minibar_txt_fps;
    /**
     * The txt1_ views are bound from ids without the minibar_ prefix. Each one pairs with the
     * minibar_txt_ view above it, and setupMinibarListeners gives both the same click action.
     */
    @BindView(R.id.txt1_fps)
    TextView minibar_txt1_fps;
    @BindView(R.id.minibar_txt_shutter)
    TextView minibar_txt_shutter;
    @BindView(R.id.txt1_shutter)
    TextView minibar_txt1_shutter;
    @BindView(R.id.minibar_txt_iris)
    TextView minibar_txt_iris;
    @BindView(R.id.txt1_iris)
    TextView minibar_txt1_iris;
    @BindView(R.id.minibar_txt_iso)
    TextView minibar_txt_iso;
    @BindView(R.id.txt1_iso)
    TextView minibar_txt1_iso;
    @BindView(R.id.minibar_txt_wb)
    TextView minibar_txt_wb;
    @BindView(R.id.txt1_wb)
    TextView minibar_txt1_wb;
    @BindView(R.id.minibar_txt_tint)
    TextView minibar_txt_tint;
    @BindView(R.id.txt1_tint)
    TextView minibar_txt1_tint;
    
    // timer text view
    @BindView(R.id.txt_record_timer)
    TextView txt_record_timer;

    /**
     * Visible only while the slate-only preference is on. onCreate and the sw_slate_only switch
     * keep it in step with that preference.
     */
    @BindView(R.id.txt_slate_only)
    TextView txt_slate_only;
    
    /**
     * Holds the tab pager. It is shown in Control mode and hidden while the Slate or Settings
     * fragment fills fragment_container.
     */
    @BindView(R.id.control_container)
    LinearLayout control_container;
    
    /**
     * Target of the fragment replace in switchPanel. It is visible only in the Slate and Settings
     * modes.
     */
    @BindView(R.id.fragment_container)
    LinearLayout fragment_container;
    
    // Which panel is currently shown
    private enum PanelMode
    {
        /**
         * Settings and Slate each show one fragment in fragment_container. Control shows the tab
         * pager instead.
         */
        Settings,
        Slate,
        Control
    }
    
    /**
     * Set by switchPanel. closePanelIfHidden reads it to know which toggle to uncheck.
     */
    private PanelMode currentPanel = PanelMode.Control;
    
    /**
     * Are we really recording?
     */
    private boolean recording = false;
    
    /**
     * Built in onCreate and passed to the service together with listeners. It goes through
     * postRecordTimer, so it may be called from any thread.
     */
    private StateManager.TimeCodeCallback timecodeCallback;

    
    /**
     * Disk states
     */
    @BindView(R.id.bn_disk1)
    ToggleButton bn_disk1;
    @BindView(R.id.bn_disk2)
    ToggleButton bn_disk2;
    @BindView(R.id.txt_disk1)
    TextView txt_disk1;
    @BindView(R.id.txt_disk2)
    TextView txt_disk2;
    /**
     * Each disk has a toggle, a minutes text and a row layout. setDisk1Enabled and setDisk2Enabled
     * switch all three at once, and tapping either the toggle or the row selects that disk.
     */
    @BindView(R.id.ll_disk1)
    LinearLayout ll_disk1;
    @BindView(R.id.ll_disk2)
    LinearLayout ll_disk2;
    
    /**
     * Some values that might be nice to track across activity restarts
     *
     */
    public class CameraSettings
    {
        /**
         * Every field here is written to the Bundle in onSaveInstanceState and read back in
         * onRestoreInstanceState under its own key, except focusDistance, which onCreate reads
         * back.
         */
        public boolean shutterSpeedOn;
        public boolean shutterAngleOn;
        public int aperture;
        /**
         * Focus position. focusRunnable only moves it to values from 0 to 100.
         */
        public int focusDistance;
        /**
         * Delay in milliseconds between focus steps while a volume key is held. The value -1 turns
         * volume-key focus off (see updateFocusSpeed and dispatchKeyEvent).
         */
        public int focusSpeed;
        /**
         * Boxed so that null means no value. Only a non-null value is saved.
         */
        Integer offSpeedFrameRate;
        boolean firstLoadShutterSpeed;
        boolean firstLoadShutterAngle;

        /**
         * Variants used when a codec family button is tapped. When null, onToggle uses a fixed
         * default: i3_1 for raw and constant bit rate, Q0 for constant quality, HQ for ProRes.
         */
        CodecMessages.CodecQuality defaultRawVariant;
        CodecMessages.CodecQuality defaultProResVariant;
        CodecMessages.CodecQuality defaultBitRateVariant;
        CodecMessages.CodecQuality defaultQualityVariant;
        /**
         * Mode sent when sw_auto_exposure leaves MANUAL. When null, IRIS is used.
         */
        ExposureModeCommand.ExposureMode defaultAutoExposureMode;
        /**
         * Bit set of camera model codes, loaded from prefs for the device address on the first
         * update. applyResolution and matchesCameraType test it with bitwise and.
         */
        public byte cameraType;
        
        /**
         * Only saved and restored here.
         */
        boolean disk1Enabled;
        boolean disk2Enabled;
        /**
         * Boxed copy of the preference. dispatchKeyEvent unboxes it, and updateMicButton in
         * onCreate fills it before any key event can arrive.
         */
        public Boolean micButtonForRecord;
        /**
         * Format to return to when a quick off-speed toggle is turned off. applyUpdate sets it
         * from the camera's first reported format. A quick toggle turned on while nothing is
         * locked replaces it.
         */
        RecordingFormatCommand.Resolution oldResolution;
        /**
         * True while a quick off-speed value is locked. While it is set, a second quick toggle
         * does not overwrite oldResolution with the locked format.
         */
        boolean quickResolutionClicked;
    }
    /**
     * A new instance starts empty on each recreation. onRestoreInstanceState and onCreate refill
     * it from the Bundle.
     */
    public CameraSettings state = new CameraSettings();

    
    /**
     * Tab fragments & view pager
     */
    @BindView(R.id.sliding_tabs)
    TabLayout mTabLayout;
    
    SettingsFragment settingsFragment;
    SlateFragment slateFragment;
    
    /**
     * +1 for volume up and -1 for volume down. focusRunnable adds it to focusDistance on each run.
     */
    private int focusOffset;
    /**
     * Reposts itself every focusSpeed ms until key-up clears focusRunning. When the lens tab's bar
     * exists, the step goes through that bar's setProgress. Otherwise state.focusDistance is
     * updated and a FocusCommand is sent directly. Example: distance 98, offset +1, speed 150 sets
     * 99, then 100, then keeps polling every 150 ms with no further change.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override public void run() {
            if(focusRunning) {
                int newFocusDistance = state.focusDistance + focusOffset;
                // A step that would leave 0..100 is dropped, not clamped, so holding a key at
                // either end leaves the value unchanged while the loop keeps running.
                if(newFocusDistance >= 0 && newFocusDistance <= 100) {
                    if(lensFragment!=null && lensFragment.vsb_focus_distance!=null) {
                        lensFragment.vsb_focus_distance.setProgress(newFocusDistance);
                    } else {
                        state.focusDistance = newFocusDistance;
                        bleService.setFocus(new FocusCommand.Focus(newFocusDistance));
                    }
                }
                Log.d(TAG, "packman run: " + String.valueOf(state.focusSpeed));
                // With focusSpeed 0 the runnable is reposted with no delay and runs again on the
                // next pass of the message loop.
                handler.postDelayed(this, state.focusSpeed);
            }
        }
    };
    /**
     * Set on the first ACTION_DOWN of a volume key, so key-repeat down events do not post extra
     * copies of focusRunnable. ACTION_UP clears it, and the loop stops at its next run.
     */
    private boolean focusRunning;
    
    /**
     * Maps the focus speed preference index to a step delay. Index 0 gives -1 (volume focus off).
     * Indexes 1 to 6 give 500, 300, 150, 50, 20 and 0 ms, so a higher index steps faster. Any
     * other index gives 500.
     */
    public void updateFocusSpeed() {
        switch (prefs.getFocusSpeed()) {
            case 0: state.focusSpeed = -1; break;
            case 1: state.focusSpeed = 500; break;
            case 2: state.focusSpeed = 300; break;
            case 3: state.focusSpeed = 150; break;
            case 4: state.focusSpeed = 50; break;
            case 5: state.focusSpeed = 20; break;
            case 6: state.focusSpeed = 0; break;
            default: state.focusSpeed = 500; break;
        }
    }
    
    /**
     * Created with the activity, so it posts to the Looper of the thread that built the activity.
     * focusRunnable uses it for its delayed reposts.
     */
    private Handler handler = new Handler();
    
    /**
     * The channel this activity listens on, and the per-channel slot its get() calls read.
     */
    final int channelId = 0x5A;
    
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. The onToggle branches call
     * it directly.
     */
    public BMBleService bleService = null;
    
    // Notification center callback
    StateManager.Listener stateListener = new StateManager.Listener(
            (cameraState, channel, broadcast) -> handleUpdate(cameraState, channel, broadcast),
            channelId);
    /**
     * Updates for other channels are dropped. A broadcast update is applied with slot -1 and a
     * targeted one with this channel's slot, so applyUpdate's hasUpdate and get calls read the
     * matching slot.
     */
    private void handleUpdate(com.aldafen.cameracontrol.mob.blackmagic.CameraSettings cameraState, int channel, boolean broadcast) {
        if(channel == channelId) {
            if(broadcast) {
                postUpdate(cameraState, -1);
            } else {
                postUpdate(cameraState, channel);
            }
        }
    }

    private LoadingDialog loadingOverlay;
    

    // Alerts
    private void showAlertDialog(String message) {
        // Tapping OK also dismisses the dialog, so in that case both the OK listener and the
        // dismiss listener run.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)
                .setPositiveButton("Ok", (dialog, id) -> {
                    onAlertOkClicked(dialog, id);
                })
                .setOnDismissListener((dialog) -> {
                    onAlertDismissed(dialog);
                })
                .show();
    }

    /**
     * May be called from any thread, because the dialog is built on the UI thread. Any exception
     * from runOnUiThread is ignored.
     */
    public void showMessage(String msg) {
        try {
            runOnUiThread(() -> showAlertDialog(msg));
        } catch (Exception e) {

        }
    }

    private void onAlertOkClicked(DialogInterface dialog, int id) {
        bleService.release();
    }

    private void onAlertDismissed(DialogInterface dialog) {
        bleService.release();
    }

    /**
     * Refreshes the cached preference that dispatchKeyEvent reads. It is called from onCreate and
     * when the mic switch changes.
     */
    public void updateMicButton() {
        state.micButtonForRecord = prefs.getMicButtonForRecord();
    }
    public Preferences prefs;
    
    /**
     * Sets the lens tab's focus/zoom block height to 240 dp times a size factor. Indexes 0 to 4
     * give factors 1, 1.25, 1.5, 1.75 and 2, and an unknown index keeps 1. The result is converted
     * to pixels with rounding. Example: density 2.0 and index 2 give 2.0*240*1.5+0.5 = 720.5, so
     * 720 px. Any exception is ignored.
     */
    public void updateFocusZoomHeight() {
        try {
            float scale = 1;
            switch (prefs.getFocusZoomSize()) {
                case 0: break;
                case 1: scale = 1.25f; break;
                case 2: scale = 1.5f; break;
                case 3: scale = 1.75f; break;
                case 4: scale = 2; break;
            }
            int heightInPx = (int) (this.getResources().getDisplayMetrics().density * 240 *
                    scale + 0.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, heightInPx);
            params.gravity = Gravity.CENTER;
            lensFragment.ll_focus_zoom.setLayoutParams(params);
        } catch (Exception e) {

        }
    }
    
    /**
     * The order matters. Views are bound before use. Fragments are found or created before
     * listeners collects their callbacks. prefs exists before the setup calls that read it.
     * listeners and timecodeCallback are ready before onStart binds the service that receives
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackmagic_device_control);
        ButterKnife.bind(this);
        this.savedInstanceState = savedInstanceState;

        activityContext = this;


        // Created here so showLoadingOverlay and the post methods always have a dialog to work on.
        loadingOverlay = new LoadingDialog(this);

        // Look for the data we were passed in
        final Intent intent = getIntent();
        // The address from the launching intent is later passed to connect and stored as the last
        // device. The name is only shown in the toolbar.
        deviceAddress = intent.getStringExtra("BMControlActivity/EXTRAS_DEVICE_ADDRESS");
        deviceName = intent.getStringExtra("BMControlActivity/EXTRAS_DEVICE_NAME");

        // Both start as first load. onRestoreInstanceState overwrites them on recreation.
        state.firstLoadShutterAngle = true;
        state.firstLoadShutterSpeed = true;

        // Slate and settings fragments are created before listeners is filled, because their
        // callbacks go into that list.
        slateFragment = (SlateFragment) findOrCreateFragment("SlateFragment");
        settingsFragment = (SettingsFragment) findOrCreateFragment("SettingsFragment");
        prefs = new PrefsPresetStore(this, "BMPrefs");
        // Needs prefs, so it comes after the line above.
        applyOrientation();
        listeners = new ArrayList<>();
        listeners.add(stateListener);
        listeners.add(slateFragment.getCallback());
        listeners.add(settingsFragment.getCallback());
        timecodeCallback = (String timecode) -> postRecordTimer(timecode);

        // Initialize the view
        txt_slate_only.setVisibility(prefs.isSlateOnly() ? View.VISIBLE : View.GONE);
        // The lens tab makes its view in onStart, before onRestoreInstanceState, and puts its bar
        // back from this value.
        state.focusDistance = savedInstanceState == null ? 0 : savedInstanceState.getInt("currentfocus_distance");
        // The toolbar and tabs must exist before applyLayoutMode moves the containers and before
        // the minibar handlers use the pager.
        setupToolbar();
        setupTabs();
        applyLayoutMode();
        
        setupMinibarListeners();
        setupSceneToggles();
        
        // Both read prefs. dispatchKeyEvent relies on the values they cache in state.
        updateFocusSpeed();
        updateMicButton();
    }
    /**
     * Bridge for timecodeCallback, so the timer text view is only touched on the UI thread.
     */
    private void postRecordTimer(String timecode) {
        runOnUiThread(() -> setRecordTimer(timecode));
    }
    private void setRecordTimer(String timecode) {
        txt_record_timer.setText(timecode);
    }

    /**
     * The service is bound here and unbound in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        
        bindBleService();

    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    @Override    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Stores the camera settings and the record timer text.
     * 
     * @param outState
     *            The Bundle into which the settings are saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nullable fields are stored only when set, so onRestoreInstanceState can tell they are
        // missing by reading them with a sentinel default.
        super.onSaveInstanceState(outState);

        if (state.offSpeedFrameRate != null) {
            outState.putInt("off_speed_frame_rate", state.offSpeedFrameRate);
        }
        outState.putBoolean("isFirstLoadShutterSpeed", state.firstLoadShutterSpeed);
        outState.putBoolean("isFirstLoadShutterAngle", state.firstLoadShutterAngle);

        if (state.defaultBitRateVariant != null) {
            // Enum values are stored as their byte codes. On restore, findQuality and fromCode
            // turn the codes back into values.
            outState.putByte("default_bm_raw_const_bit_rate_variant", state.defaultBitRateVariant.getCode());
        }
        if (state.defaultQualityVariant != null) {
            outState.putByte("default_bm_raw_const_quality_variant", state.defaultQualityVariant.getCode());
        }
        if (state.defaultRawVariant != null) {
            outState.putByte("default_bm_raw_variant", state.defaultRawVariant.getCode());
        }
        if (state.defaultProResVariant != null) {
            outState.putByte("default_pro_res_variant", state.defaultProResVariant.getCode());
        }
        if (state.defaultAutoExposureMode != null) {
            outState.putByte("default_Video_SetAutoExposureMode", state.defaultAutoExposureMode.getCode());
        }

        // The last timecode text is kept, so the timer shows it again before new timecode
        // callbacks arrive.
        outState.putString("txt_record_timer", txt_record_timer.getText().toString());
        outState.putBoolean("disk1Enabled",state.disk1Enabled);
        outState.putBoolean("disk2Enabled",state.disk2Enabled);
        if (state.oldResolution != null) {
            // Stored as the resolution's raw bytes. findResolution rebuilds it from those bytes on
            // restore.
            outState.putByteArray("oldResolutionB4OS",   state.oldResolution.getRawBytes());
        }
        outState.putBoolean("isQuickResolutionClicked",state.quickResolutionClicked);
        outState.putBoolean("isShutterSpeedOn", state.shutterSpeedOn);
        outState.putBoolean("isShutterAngleOn", state.shutterAngleOn);
        outState.putInt("currentApeture", state.aperture);
        outState.putInt("currentfocus_distance",  state.focusDistance);
        outState.putInt("focusVolumeSpeed",  state.focusSpeed);
        // Unboxes micButtonForRecord, which updateMicButton fills in onCreate.
        outState.putBoolean("enableMicButtonForRecord", state.micButtonForRecord);
        outState.putByte("cameraType", state.cameraType);
    }
    
    
    
    
    /**
     * Restores the camera settings and the record timer text.
     *
     * @param savedInstanceState
     *            The Bundle from which the settings are restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Missing keys are detected with sentinel defaults: -9809 for the off-speed frame rate and
        // -6 for the byte codes. A stored value equal to its sentinel is treated as missing.
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState.getInt("off_speed_frame_rate", -9809) != -9809 ) {
            state.offSpeedFrameRate = savedInstanceState.getInt("off_speed_frame_rate");
        }
        state.firstLoadShutterSpeed = savedInstanceState.getBoolean("isFirstLoadShutterSpeed");
        state.firstLoadShutterAngle = savedInstanceState.getBoolean("isFirstLoadShutterAngle");

        // getByte with a default returns a Byte, and byteValue() unboxes it for the comparison
        // with -6.
        if( savedInstanceState.getByte("default_bm_raw_const_bit_rate_variant", (byte) -6).byteValue()!= -6 ) {
            state.defaultBitRateVariant = CodecMessages.findQuality(CodecMessages.CodecFormat.BM_RAW,
                    savedInstanceState.getByte("default_bm_raw_const_bit_rate_variant"));
        }
        if( savedInstanceState.getByte("default_bm_raw_const_quality_variant", (byte) -6).byteValue()!= -6 ) {
            state.defaultQualityVariant = CodecMessages.findQuality(CodecMessages.CodecFormat.BM_RAW,
                    savedInstanceState.getByte("default_bm_raw_const_quality_variant"));
        }
        if( savedInstanceState.getByte("default_bm_raw_variant", (byte) -6).byteValue()!= -6 ) {
            state.defaultRawVariant = CodecMessages.findQuality(CodecMessages.CodecFormat.BM_RAW,
                    savedInstanceState.getByte("default_bm_raw_variant"));
        }
        if( savedInstanceState.getByte("default_pro_res_variant", (byte) -6).byteValue()!= -6 ) {
            // ProRes variants are looked up under PRO_RES_422, and all the raw-related variants
            // under BM_RAW.
            state.defaultProResVariant= CodecMessages.findQuality(CodecMessages.CodecFormat.PRO_RES_422,
                    savedInstanceState.getByte("default_pro_res_variant"));
        }
        if( savedInstanceState.getByte("default_Video_SetAutoExposureMode", (byte) -6).byteValue()!= -6 ) {
            state.defaultAutoExposureMode = ExposureModeCommand.fromCode(savedInstanceState.getByte("default_Video_SetAutoExposureMode"));
        }

        txt_record_timer.setText(savedInstanceState.getString("txt_record_timer"));
        state.disk1Enabled = savedInstanceState.getBoolean("disk1Enabled");
        state.disk2Enabled = savedInstanceState.getBoolean("disk2Enabled");
        // Only a non-null saved array is decoded, so oldResolution stays null when nothing was
        // stored.
        if(savedInstanceState.getByteArray("oldResolutionB4OS")!=null)
        state.oldResolution = RecordingFormatCommand.findResolution(savedInstanceState.getByteArray("oldResolutionB4OS"));
        state.quickResolutionClicked = savedInstanceState.getBoolean("isQuickResolutionClicked");
        state.shutterSpeedOn = savedInstanceState.getBoolean("isShutterSpeedOn");
        state.shutterAngleOn = savedInstanceState.getBoolean("isShutterAngleOn");
        state.aperture = savedInstanceState.getInt("currentApeture");
        // Restores the saved delay, which overrides what updateFocusSpeed computed in onCreate
        // until the focus speed preference is applied again.
        state.focusSpeed = savedInstanceState.getInt("focusVolumeSpeed");
        state.micButtonForRecord = savedInstanceState.getBoolean("enableMicButtonForRecord");
        state.cameraType = savedInstanceState.getByte("cameraType");


    }

    /**
     * Only the most recently added fragment is checked. Back from Settings returns to the default
     * panel. Back from Slate ends the activity in slate-only mode and otherwise returns to the
     * default panel. Any other top fragment, or none at all, gets the standard back handling.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList.size() > 0) {

            switch (fragmentList.get(fragmentList.size() - 1).getTag()) {
                case "SettingsFragment":
                    showDefaultPanel();
                    break;
                case "SlateFragment":
                    if (prefs.isSlateOnly())
                        finish();
                    else showDefaultPanel();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    
    /**
     * Unbinds and releases the service. When no bind was recorded, unbindBleService only resets
     * bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindBleService();
    }

    /**
     * Also called when the loading overlay hides, which gives up the lock that showLoadingOverlay
     * took unless the rotation-off preference keeps it.
     */
    public void applyOrientation() {
        if (prefs.isRotationOff())
            ScreenOrientation.lock(this);
        else
            ScreenOrientation.unlock(this);
    }

    /**
     * toolbar stays null when the layout has none, and applyUpdate checks for that before touching
     * toolbar icons. A missing name label throws inside the try and is ignored, and the toolbar is
     * still set as the action bar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                TextView txt_device_name = toolbar.findViewById(R.id.txt_device_name);
                txt_device_name.setText(deviceName);
            } catch (Exception e) {

            }
            setSupportActionBar(toolbar);
        }
    }

    /**
     * On recreation the FragmentManager already holds restored fragments, so they are reused
     * instead of making duplicates. Slate and Settings are looked up under their own names, the
     * tags switchPanel gives them. An unknown name returns null.
     */
    private Fragment findOrCreateFragment(String fragmentName) {
        Fragment retVal = null;

        if (savedInstanceState != null) {
            // The pager restores the tab fragments under its own tags, one per page.
            int page = Arrays.asList("CodecFragment", "ExposureFragment", "WBFragment", "LensFragment", "OthersFragment").indexOf(fragmentName);
            // A tab fragment is looked up by its pager page tag, built from its index in this
            // list, so the list order must match setupTabs. Example: LensFragment is index 3, so
            // its tag is android:switcher: plus the pager id plus :3.
            retVal = getSupportFragmentManager().findFragmentByTag(page < 0 ? fragmentName : "android:switcher:" + R.id.mViewPager + ":" + page);
        }

        // Reached on a fresh start or when nothing was restored under the tag. The title argument
        // is the same string setupTabs uses for that tab.
        if (retVal == null) {
            switch (fragmentName) {
                case "SlateFragment":
                    retVal = SlateFragment.newInstance(getString(R.string.tab_item_slate));
                    break;
                case "SettingsFragment":
                    retVal = SettingsFragment.newInstance(getString(R.string.tab_item_settings));
                    break;
                case "CodecFragment":
                    retVal = CodecFragment.newInstance(getString(R.string.tab_item_codec));
                    break;
                case "ExposureFragment":
                    retVal = ExposureFragment.newInstance(getString(R.string.tab_item_exposure));
                    break;
                case "WBFragment":
                    retVal = WBFragment.newInstance(getString(R.string.tab_item_wb));
                    break;
                case "LensFragment":
                    retVal = LensFragment.newInstance(getString(R.string.tab_item_lens));
                    break;
                case "OthersFragment":
                    retVal = OthersFragment.newInstance(getString(R.string.tab_item_others));
                    break;
            }

        }

        return retVal;
    }

    
    /**
     * The listeners are attached before the slate-only check, so checking bn_show_slate here runs
     * onSlateToggled and opens the slate panel at start.
     */
    private void setupSceneToggles() {

        bn_show_slate.setOnCheckedChangeListener(
                (CompoundButton buttonView, boolean isChecked) -> {
                    onSlateToggled(buttonView, isChecked);
                }
        );
        
        bn_show_settings.setOnCheckedChangeListener(
                (CompoundButton buttonView, boolean isChecked) -> {
                    onSettingsToggled(buttonView, isChecked);
                }
        );
        if (prefs.isSlateOnly())
            bn_show_slate.setChecked(true);
        // In slate-only mode this disables the record button and disk 1 from the start.
        updateRecordState();
    }

    /**
     * The two panel toggles act as an exclusive pair. Checking one switches panels and unchecks
     * the other, whose listener then sees the first still checked and does nothing. Unchecking one
     * while the other is off returns to Control. In slate-only mode the slate toggle is instead
     * forced back on.
     */
    private void onSlateToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switchPanel(PanelMode.Slate);
            bn_show_settings.setChecked(false);
        } else if (!bn_show_settings.isChecked()) {


            if (prefs.isSlateOnly())
                bn_show_slate.setChecked(true);
            else
                switchPanel(PanelMode.Control);
        }
    }

    /**
     * Mirror of onSlateToggled. In slate-only mode, closing settings while the slate is off
     * re-checks the slate, which opens the slate panel.
     */
    private void onSettingsToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switchPanel(PanelMode.Settings);
            bn_show_slate.setChecked(false);
        } else if (!bn_show_slate.isChecked()) {
            if (prefs.isSlateOnly())
                bn_show_slate.setChecked(true);
            else
                switchPanel(PanelMode.Control);
        }
    }
	
    /**
     * Each minibar label and value jump to the matching control. Page 0 covers codec, resolution
     * and fps, page 1 covers shutter, iris and ISO, and page 2 covers white balance and tint.
     */
    private void setupMinibarListeners() {
        minibar_txt_codec.setOnClickListener(v -> onCodecClick(v));
        minibar_txt_codec_variation.setOnClickListener(v -> onCodecVariationClick(v));
        minibar_txt_resolution.setOnClickListener(v -> onResolutionClick(v));
        minibar_txt_fps.setOnClickListener(v -> onFpsClick(v));
        minibar_txt1_fps.setOnClickListener(v -> onFps1Click(v));
        minibar_txt_shutter.setOnClickListener(v -> onShutterClick(v));
        minibar_txt1_shutter.setOnClickListener(v -> onShutter1Click(v));
        minibar_txt_iris.setOnClickListener(v -> onIrisClick(v));
        minibar_txt1_iris.setOnClickListener(v -> onIris1Click(v));
        minibar_txt_iso.setOnClickListener(v -> onIsoClick(v));
        minibar_txt1_iso.setOnClickListener(v -> onIso1Click(v));
        minibar_txt_wb.setOnClickListener(v -> onWbClick(v));
        minibar_txt1_wb.setOnClickListener(v -> onWb1Click(v));
        minibar_txt_tint.setOnClickListener(v -> onTintClick(v));
        minibar_txt1_tint.setOnClickListener(v -> onTint1Click(v));
    }

    /**
     * closePanelIfHidden first leaves Slate or Settings. It returns false in slate-only mode, and
     * then nothing else happens. Otherwise the pager moves to the tab and that tab's scroll view
     * jumps to the top of the target row.
     */
    private void onCodecClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(0);
            // findViewById can reach into the tab's layout because setupTabs keeps every page
            // alive with setOffscreenPageLimit.
            findViewById(R.id.sv_record).scrollTo(0, findViewById(R.id.bn_codec_bm_raw).getTop());
        }
    }

    /**
     * Same target as the codec label: the row starting at the raw codec button.
     */
    private void onCodecVariationClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(0);
            findViewById(R.id.sv_record).scrollTo(0, findViewById(R.id.bn_codec_bm_raw).getTop());
        }
    }

    /**
     * Resolution also scrolls to the raw codec button row.
     */
    private void onResolutionClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(0);
            findViewById(R.id.sv_record).scrollTo(0, findViewById(R.id.bn_codec_bm_raw).getTop());
        }
    }

    /**
     * Scrolls the record tab to the project frame rate row.
     */
    private void onFpsClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(0);
            findViewById(R.id.sv_record).scrollTo(0, findViewById(R.id.iv_project_frame_rate).getTop());
        }
    }

    /**
     * Same action as onFpsClick, for the value view.
     */
    private void onFps1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(0);
            findViewById(R.id.sv_record).scrollTo(0, findViewById(R.id.iv_project_frame_rate).getTop());
        }
    }

    /**
     * Page 1 is the exposure tab, and its scroll view is sv_exposure.
     */
    private void onShutterClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_shutter_speed).getTop());
        }
    }

    /**
     * Same action as onShutterClick, for the value view.
     */
    private void onShutter1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_shutter_speed).getTop());
        }
    }

    /**
     * Scrolls the exposure tab to the iris row.
     */
    private void onIrisClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_iris).getTop());
        }
    }

    /**
     * Same action as onIrisClick.
     */
    private void onIris1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_iris).getTop());
        }
    }

    /**
     * Scrolls the exposure tab to the ISO row.
     */
    private void onIsoClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_iso).getTop());
        }
    }

    /**
     * Same action as onIsoClick.
     */
    private void onIso1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(1);
            findViewById(R.id.sv_exposure).scrollTo(0, findViewById(R.id.iv_iso).getTop());
        }
    }

    /**
     * Page 2 is the white balance tab, scrolled through sv_wb.
     */
    private void onWbClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(2);
            findViewById(R.id.sv_wb).scrollTo(0, findViewById(R.id.iv_white_balance).getTop());
        }
    }

    /**
     * Same action as onWbClick.
     */
    private void onWb1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(2);
            findViewById(R.id.sv_wb).scrollTo(0, findViewById(R.id.iv_white_balance).getTop());
        }
    }

    /**
     * Scrolls the white balance tab to the tint row.
     */
    private void onTintClick(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(2);
            findViewById(R.id.sv_wb).scrollTo(0, findViewById(R.id.iv_tint).getTop());
        }
    }

    /**
     * Same action as onTintClick.
     */
    private void onTint1Click(View v) {
        if (closePanelIfHidden()) {
            mViewPager.setCurrentItem(2);
            findViewById(R.id.sv_wb).scrollTo(0, findViewById(R.id.iv_tint).getTop());
        }
    }
    
    
    
    /**
     * State updates may arrive on any thread, so view changes are deferred to the UI thread. An
     * updateChannel of -1 selects the broadcast slot in each value's hasUpdate and get.
     */
    void postUpdate(com.aldafen.cameracontrol.mob.blackmagic.CameraSettings cameraState, int updateChannel) {
        runOnUiThread(() -> {applyUpdate(cameraState, updateChannel);});
    }
    
    /**
     * Each block runs only if its value has an update for the given slot, so a partial update
     * touches only the matching views.
     */
    private void applyUpdate(com.aldafen.cameracontrol.mob.blackmagic.CameraSettings cameraState, int updateChannel) {
        if(!initDone) {
            initDone = true;
            
            // The address is stored only when the first state update arrives, not at launch. The
            // camera type is then read from prefs for that address, and refreshCodecFragment shows
            // the resolution buttons that type uses.
            prefs.setLastDeviceAddress(deviceAddress);
            this.state.cameraType = (byte) prefs.getCameraType(deviceAddress);
            refreshCodecFragment();
        }
        // This local shadows the recording field. The field changes only through
        // setRecordingIndicator and clearRecordingIndicator.
        boolean recording;
        
        if(cameraState.transportMode.hasUpdate(updateChannel)) {
            recording = updateRecordButton(cameraState);
            
            if(recording) setRecordingIndicator();
            else clearRecordingIndicator();
            
            // The disks are enabled only when the camera is not recording and slate-only mode is
            // off.
            setDisksEnabled(!(recording || prefs.isSlateOnly()));
        }
        
        if(cameraState.transportFlags.hasUpdate(updateChannel)) {
            TransportMessages.TransportFlags recordState = cameraState.transportFlags.get(updateChannel);
            // Refreshed here too because the record button image depends on the timelapse flag in
            // transportFlags.
            recording = updateRecordButton(cameraState);
            
            // The disk toggles follow the disk the camera reports as selected.
            bn_disk1.setChecked(recordState.disk1);
            bn_disk2.setChecked(recordState.disk2);
            
            if(toolbar != null) {
                if( recordState.timelapse)
                    toolbar.findViewById(R.id.img_timelapse).setVisibility(View.VISIBLE);
                else
                    toolbar.findViewById(R.id.img_timelapse).setVisibility(View.GONE);
            }
        }
        
        // Shows disk1Minutes and disk2Minutes as plain numbers.
        if (cameraState.storageValue.hasUpdate(updateChannel)) {
            // set disk buttons
            txt_disk1.setText(String.valueOf(cameraState.storageValue.get(updateChannel).disk1Minutes));
            txt_disk2.setText(String.valueOf(cameraState.storageValue.get(updateChannel).disk2Minutes));
        }

        
        if(cameraState.recordLutToClip.hasUpdate(updateChannel)) { 
            GainCommand.GainValue lutState = cameraState.recordLutToClip.get(updateChannel);
            // The record button is redrawn because updateRecordButton reads the LUT state as well.
            recording = updateRecordButton(cameraState);
            if(toolbar != null) {
                if(lutState.enabled)
                    toolbar.findViewById(R.id.img_record_lut_to_clip).setVisibility(View.VISIBLE);
                else
                    toolbar.findViewById(R.id.img_record_lut_to_clip).setVisibility(View.GONE);
            }
        }
        
        // The off-speed and windowed icons in the toolbar follow the reported format flags.
        if(cameraState.recordingFlags.hasUpdate(updateChannel)) {
            RecordingFormatCommand.RecordingFlags formatFlags = cameraState.recordingFlags.get(updateChannel);
            if(toolbar != null) {
                boolean showOSIcon =  formatFlags.offSpeed;
                if (showOSIcon)
                    toolbar.findViewById(R.id.img_app_bar_off_speed).setVisibility(View.VISIBLE);
                else
                    toolbar.findViewById(R.id.img_app_bar_off_speed).setVisibility(View.GONE);
                if (formatFlags.windowed)
                    toolbar.findViewById(R.id.img_windowed).setVisibility(View.VISIBLE);
                else
                    toolbar.findViewById(R.id.img_windowed).setVisibility(View.GONE);
            }
        }
        
        // The camera's format is taken only while oldResolution is unset, so later format changes,
        // such as a quick off-speed lock, do not replace the format to return to.
        if(this.state.oldResolution==null && cameraState.recordingFormat.hasUpdate(updateChannel)) {            
            this.state.oldResolution = cameraState.recordingFormat.get(updateChannel);
        }
    }
    

    /**
     * Chooses one of four backgrounds from two inputs. In Record mode it shows a stop image,
     * otherwise a start image, each in a timelapse variant when the broadcast transport flags have
     * timelapse set. A missing value counts as not recording and not timelapse. Example: mode
     * RECORD with timelapse false gives bn_to_stop_record. It returns whether the camera is
     * recording.
     */
    public boolean updateRecordButton(com.aldafen.cameracontrol.mob.blackmagic.CameraSettings cameraState) {
        boolean recording = false;
        // Reads the value as seen by this activity's listener. The LUT and transport state below
        // are read from the broadcast slot -1 instead.
        TransportMessages.TransportMode currentState = cameraState.transportMode.get(channelId);
        if(currentState!=null&&currentState.equals(TransportMessages.TransportMode.RECORD)) recording = true;
        GainCommand.GainValue lut = cameraState.recordLutToClip.get(-1);
        boolean recordLut = false;
        if(lut != null) recordLut = lut.enabled;
        TransportMessages.TransportFlags recordSettings = cameraState.transportFlags.get(-1);
        boolean isTimelapse = (recordSettings != null && recordSettings.timelapse);
        
        // update the record button to the appropriate state
        if(recording) {
            if(isTimelapse)
                bn_record.setBackground(getDrawable(R.drawable.bn_to_stop_record_timelapse));
            else
                bn_record.setBackground(getDrawable(R.drawable.bn_to_stop_record));

        }
        else {
            if(isTimelapse)
                bn_record.setBackground(getDrawable(R.drawable.bn_to_start_record_timelapse));
            else
                bn_record.setBackground(getDrawable(R.drawable.bn_to_start_record));
        }
        return recording;
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, so the service is created if
     * needed. Connection events arrive in serviceConnection. A failed bind only logs, and bound
     * stays false.
     */
    void bindBleService() {
        final Intent gattServiceIntent = new Intent(getApplicationContext(), BMBleService.class);
        if(getApplicationContext().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE))
            bound = true;
        else {
            Log.e(TAG, "Error: The requested service doesn't exist, or this client isn't allowed access to it.");
        }
    }
    
    /**
     * Releases the service only when a bind was recorded.
     */
    void unbindBleService() {
        if(bound) {
            getApplicationContext().unbindService(serviceConnection);
            // Android does not call onServiceDisconnected for a client's own unbind, so the
            // service is released here, while bleService still points at it.
            if(bleService != null) bleService.release();
        }
        bound = false;
    }
    
    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        
        // Once initialization succeeds, the service receives every entry of listeners and the
        // timecode callback. connect is called with the address passed in the launching intent.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder to get the service object directly.
            bleService = ((BMBleService.LocalBinder) service).getService();
            if (!bleService.initialize(BMControlActivity.this, listeners, timecodeCallback)) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            // Connects to the device once the service is initialized.
            bleConnected = bleService.connect(deviceAddress);
        }
        
        // Android calls this when the service's process stops, not on unbind. The overlay is
        // hidden and the service reference is dropped.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            hideLoadingOverlay();
            if(bleService != null) bleService.release();
            bleService = null;
            bleConnected = false;
        }

        // Called when the service's onBind returns null. Nothing is done here.
        @Override
        public void onNullBinding(ComponentName name) {

        }
    };
    
    /**
     * Filled in onCreate with this activity's listener and the slate and settings callbacks. Every
     * entry goes to the service when it connects.
     */
    List<StateManager.Listener> listeners;
    
    /**
     * Listeners added before the service connects are kept in listeners and handed over in
     * onServiceConnected. Listeners added after that are also registered directly with the
     * service.
     */
    public void addListener(StateManager.Listener listener) {
        listeners.add(listener);
        // Once the service is connected, the listener is also registered with it directly.
        if(bleService != null)
            bleService.addObserver(listener);
    }
    /**
     * Null when the layout has no toolbar.
     */
    Toolbar toolbar;

    @BindView(R.id.rg_preferred_card_type)
    RadioGroup rg_preferred_card_type;

    /**
     * Kept so focusRunnable and updateFocusZoomHeight can reach the lens tab's views.
     */
    LensFragment lensFragment;
    /**
     * Used by the shutter angle step switch to refresh the exposure tab's limits.
     */
    ExposureFragment exposureFragment;

    /**
     * Used by refreshCodecFragment to rebuild the resolution buttons for the camera type.
     */
    CodecFragment codecFragment;




    /**
     * Index order is the page order, and it must line up with tabFragments and the icon array.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Clears and refills both lists, so a repeat call does not duplicate pages. The list order
     * fixes the page indexes (codec 0, exposure 1, white balance 2, lens 3, others 4), which the
     * minibar handlers and findOrCreateFragment rely on.
     */
    public void setupTabs() {
        tabFragments.clear();
        tabTitles.clear();

        codecFragment = (CodecFragment) findOrCreateFragment("CodecFragment");
        exposureFragment = (ExposureFragment) findOrCreateFragment("ExposureFragment");
        WBFragment wbFragment = (WBFragment) findOrCreateFragment("WBFragment");
        lensFragment = (LensFragment) findOrCreateFragment("LensFragment");
        OthersFragment otherFragment = (OthersFragment) findOrCreateFragment("OthersFragment");

        tabFragments.add(codecFragment);
        tabFragments.add(exposureFragment);
        tabFragments.add(wbFragment);
        tabFragments.add(lensFragment);
        tabFragments.add(otherFragment);

        tabTitles.add(getString(R.string.tab_item_codec));
        tabTitles.add(getString(R.string.tab_item_exposure));
        tabTitles.add(getString(R.string.tab_item_wb));
        tabTitles.add(getString(R.string.tab_item_lens));
        tabTitles.add(getString(R.string.tab_item_others));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, tabTitles, tabFragments,
                new int[]{
                        R.drawable.ic_film_reel,
                        R.drawable.ic_exposure,
                        R.drawable.ic_wb,
                        R.drawable.ic_lens,
                        R.drawable.ic_viewfinder
                });
        mViewPager.setAdapter(adapter);
        // Keeping all five pages alive means their views stay in place while off screen, so other
        // code can find them with findViewById at any time.
        mViewPager.setOffscreenPageLimit(tabFragments.size());
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter, so the custom views can only be set
        // after it.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        // Selecting a tab colours its label with the accent and swaps in the filled icon.
        // Unselecting restores the plain colour and icon. Tabs are matched by title text, so
        // titles must stay distinct.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tabTextView = tabView.findViewById(R.id.tv_tab_text);
                ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
                tabTextView.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));

                String tabTitle = tabTextView.getText().toString();
                if (getString(R.string.tab_item_codec).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_film_reel_fill_accent);
                else if (getString(R.string.tab_item_exposure).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_exposure_fill_accent);
                else if (getString(R.string.tab_item_others).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_viewfinder_fill_accent);
                else if (getString(R.string.tab_item_wb).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_wb_fill_accent);
                else if (getString(R.string.tab_item_lens).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_lens_fill_accent);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tabTextView = tabView.findViewById(R.id.tv_tab_text);
                ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
                tabTextView.setTextColor(ContextCompat.getColor(activityContext, R.color.menuIconColorFill));

                String tabTitle = tabTextView.getText().toString();
                if (getString(R.string.tab_item_codec).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_film_reel);
                else if (getString(R.string.tab_item_exposure).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_exposure);
                else if (getString(R.string.tab_item_others).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_viewfinder);
                else if (getString(R.string.tab_item_wb).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_wb);
                else if (getString(R.string.tab_item_lens).equals(tabTitle))
                    ivTabIcon.setImageResource(R.drawable.ic_lens);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @BindView(R.id.bn_record)
    Button bn_record;
    
    /**
     * Package-private. Set from the launching intent, passed to connect and stored in prefs on the
     * first update.
     */
    String deviceAddress;
    private String deviceName;
    
    /**
     * Locks rotation while the overlay is shown. hideLoadingOverlay hands orientation back to
     * applyOrientation.
     */
    public void showLoadingOverlay() {
        ScreenOrientation.lock(this);
        loadingOverlay.show();
    }
    private void showLoadingDetail(String primaryMsg, String secondaryMsg) {
        loadingOverlay.setInfo(primaryMsg, secondaryMsg);
    }
    /**
     * May be called from any thread. The overlay is changed on the UI thread.
     */
    public void postLoadingDetail(String primaryMsg, String secondaryMsg) {

        runOnUiThread(() -> showLoadingDetail(primaryMsg, secondaryMsg));
    }
    private void showLoadingStatus(String status) {
        loadingOverlay.setPrimaryInfo(status);
    }
    /**
     * May be called from any thread. Only the primary line is changed.
     */
    public void postLoadingStatus(String status) {
        runOnUiThread(() -> showLoadingStatus(status));
    }
    /**
     * Also called from onServiceDisconnected.
     */
    public void hideLoadingOverlay() {
        loadingOverlay.hide();
        applyOrientation();
    }


    /**
     * A single click handler for many views, sorted by view id in two passes. The first switch
     * handles controls whose unchecked state matters and returns. After that, an unchecked
     * ToggleButton is checked again and ignored, so choice-group buttons act like radio buttons.
     * The second switch sends the chosen setting. A disabled view is ignored.
     */
    public void onToggle(View v) {
        if(!v.isEnabled()) return;
        int id = v.getId();
        switch(id) {
            case R.id.bn_exit:
                showExitDialog();
                return;
            case R.id.bn_about:
            case R.id.minibar_icon:
                HexFormatter.showAbout(this);
                return;
            case R.id.bn_disconnect:
                showDisconnectDialog();
                return;
            // Both branches read the broadcast slot. A speed of 0 sends speed 1. Any other speed
            // returns the transport to Preview.
            case R.id.bn_play:
                if(bleService.getState().transportSpeed.get(-1).speed==0)
                    bleService.setTransportSpeed(new TransportMessages.TransportSpeed((byte) 1));
                else
                    bleService.setTransportMode(TransportMessages.TransportMode.PREVIEW);
                return;
            // The channel's guide flags are changed in place and then sent. With no flags reported
            // yet, every guide button does nothing. Off clears thirds, crosshairs and the center
            // dot.
            case R.id.bn_grid_style_off:
                FrameGuideMessages.GuideFlags fgOff = bleService.getState().guideFlags.get(channelId);
                if (fgOff == null) return;
                fgOff.thirds = false;
                fgOff.crosshairs = false;
                fgOff.centerDot = false;
                fgOff.off = true;
                bleService.setGuideFlags(fgOff);
                return;
            // Thirds toggles on its own and does not affect the other guides.
            case R.id.bn_grid_style_thirds:
                FrameGuideMessages.GuideFlags fgThirds = bleService.getState().guideFlags.get(channelId);
                if (fgThirds == null) return;
                fgThirds.thirds = !fgThirds.thirds;
                bleService.setGuideFlags(fgThirds);
                return;
            // Crosshairs and center dot exclude each other. Turning one on turns the other off,
            // and turning one off leaves the other as it was.
            case R.id.bn_grid_style_crosshairs:
                FrameGuideMessages.GuideFlags fgCS = bleService.getState().guideFlags.get(channelId);
                if (fgCS == null) return;
                fgCS.crosshairs = !fgCS.crosshairs;
                if(fgCS.crosshairs)
                    fgCS.centerDot=false;
                bleService.setGuideFlags(fgCS);
                return;
            case R.id.bn_grid_style_centerdot:
                FrameGuideMessages.GuideFlags fgDot = bleService.getState().guideFlags.get(channelId);
                if (fgDot == null) return;
                fgDot.centerDot = !fgDot.centerDot;
                if(fgDot.centerDot)
                    fgDot.crosshairs = false;
                bleService.setGuideFlags(fgDot);
                return;
            // Checked: saves the camera's current format as oldResolution only when no quick value
            // is locked yet, then locks the format at this value. Unchecked: clears the lock flag
            // and restores oldResolution. Example: with 60 on, tapping 120 on skips the save and
            // locks 120, so turning 120 off returns to the format saved before 60.
            case R.id.bn_quick_os_60:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                    state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(60);
                }
                return;
            // The cases from here through 300 repeat the 60 case, each with its own value.
            case R.id.bn_quick_os_70:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(70);
                }
                return;
            case R.id.bn_quick_os_80:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(80);
                }
                return;
            case R.id.bn_quick_os_100:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(100);
                }
                return;
            case R.id.bn_quick_os_120:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                    state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(120);
                }
                return;
            case R.id.bn_quick_os_150:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(150);
                }
                return;
            case R.id.bn_quick_os_240:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(240);
                }
                return;
            case R.id.bn_quick_os_300:
                if (!((ToggleButton) v).isChecked()) {
                    state.quickResolutionClicked = false;
                    bleService.setFormatUnlockedValue(state.oldResolution);
                } else {
                    if(!state.quickResolutionClicked)
                        state.oldResolution = bleService.getState().recordingFormat.get(-1);
                    state.quickResolutionClicked = true;
                    bleService.setFormatAndLockValue(300);
                }
                return;
            // The take state is reset with resetOptions, then the tapped flag is set from the
            // button's checked state, and the state is sent. Unchecking therefore sends a reset
            // state with that flag off. The same pattern is used for VFX and series.
            case R.id.bn_slate_take_pu:
                ClipTakeCommand.TakeState takePuState = bleService.getState().takeSetting.get(channelId);
                takePuState.resetOptions();
                takePuState.pickUp = ((ToggleButton)v).isChecked();
                bleService.setTake(takePuState);
                return;
            case R.id.bn_slate_take_vfx:
                ClipTakeCommand.TakeState takeVfxState = bleService.getState().takeSetting.get(channelId);
                takeVfxState.resetOptions();
                takeVfxState.vfx = ((ToggleButton)v).isChecked();
                bleService.setTake(takeVfxState);
                return;
            case R.id.bn_slate_take_ser:
                ClipTakeCommand.TakeState takeSerState = bleService.getState().takeSetting.get(channelId);
                takeSerState.resetOptions();
                takeSerState.series = ((ToggleButton)v).isChecked();
                bleService.setTake(takeSerState);
                return;
            // The shot size buttons follow the same pattern with resetFlags on the scenery state
            // before setting the tapped flag.
            case R.id.bn_slate_scene_bcu:
                ClipSceneryCommand.SceneryState bcuState = bleService.getState().sceneryValue.get(channelId);
                bcuState.resetFlags();
                bcuState.bigCloseUp = ((ToggleButton)v).isChecked();
                bleService.setScenery(bcuState);
                return;
            case R.id.bn_slate_scene_cu:
                ClipSceneryCommand.SceneryState cuState = bleService.getState().sceneryValue.get(channelId);
                cuState.resetFlags();
                cuState.closeUp = ((ToggleButton)v).isChecked();
                bleService.setScenery(cuState);
                return;
            case R.id.bn_slate_scene_ms:
                ClipSceneryCommand.SceneryState msState = bleService.getState().sceneryValue.get(channelId);
                msState.resetFlags();
                msState.mediumShot = ((ToggleButton)v).isChecked();
                bleService.setScenery(msState);
                return;
            case R.id.bn_slate_scene_mcu:
                ClipSceneryCommand.SceneryState mcuState = bleService.getState().sceneryValue.get(channelId);
                mcuState.resetFlags();
                mcuState.mediumCloseUp = ((ToggleButton)v).isChecked();
                bleService.setScenery(mcuState);
                return;
            case R.id.bn_slate_scene_ws:
                ClipSceneryCommand.SceneryState wsState = bleService.getState().sceneryValue.get(channelId);
                wsState.resetFlags();
                wsState.wideShot = ((ToggleButton)v).isChecked();
                bleService.setScenery(wsState);
                return;
            case R.id.bn_slate_scene_ecu:
                ClipSceneryCommand.SceneryState ecuState = bleService.getState().sceneryValue.get(channelId);
                ecuState.resetFlags();
                ecuState.extremeCloseUp = ((ToggleButton)v).isChecked();
                bleService.setScenery(ecuState);
                return;
            // Sends the last-clip state with enabled taken from the button, without any reset.
            case R.id.bn_slate_take_last_clip:
                ClipLastClipCommand.LastClipState takeLast = bleService.getState().takeLastClip.get(channelId);
                takeLast.enabled = ((ToggleButton)v).isChecked();
                bleService.setLastClip(takeLast);
                return;
            default:
                break;
        }

        // A checked toggle in a choice group cannot be unchecked by tapping it again
        if (v instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton) v;
            if (!toggle.isChecked()) {
                toggle.setChecked(true);
                return;
            }
        }

        switch(id) {
            // Switches are not ToggleButtons, so the re-check above skips them and an unchecked
            // switch reaches here.
            case R.id.sw_auto_connect:
                prefs.setAutoConnect(((android.widget.Switch) v).isChecked());
                break;
            // bn_record is a plain Button, so it always reaches this case.
            case R.id.bn_record:
                toggleRecording();
                break;
            // Selects disk 1 by setting disk1 and clearing disk2 in the channel's transport flags.
            // The ll_disk rows further down do the same.
            case R.id.bn_disk1:
                TransportMessages.TransportFlags state1 = bleService.getState().transportFlags.get(channelId);
                state1.disk1 = true;
                state1.disk2 = false;
                bleService.setTransportFlags(state1);
                break;
            case R.id.bn_disk2:
                TransportMessages.TransportFlags state2 = bleService.getState().transportFlags.get(channelId);
                state2.disk1 = false;
                state2.disk2 = true;
                bleService.setTransportFlags(state2);
                break;
            // The model-specific buttons map to the same resolution. applyResolution chooses the
            // windowed flag from the camera type.
            case R.id.bn_resolution_4k_dci:
            case R.id.bn_resolution_4k_dci_bmpcc4k:
            case R.id.bn_resolution_4k_dci_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.FourKDCI);
                break;
            case R.id.bn_resolution_ultra_hd:
            case R.id.bn_resolution_ultra_hd_bmpcc4k:
            case R.id.bn_resolution_ultra_hd_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.UHD);
                break;
            case R.id.bn_resolution_hd:
            case R.id.bn_resolution_hd_bmpcc4k:
            case R.id.bn_resolution_hd_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.HD);
                break;
            // Uses the remembered raw variant, or i3_1 when none is set.
            case R.id.bn_codec_bm_raw:
                if (state.defaultRawVariant == null)
                    bleService.setCodecQuality(CodecMessages.CodecQuality.i3_1);
                else
                    bleService.setCodecQuality(state.defaultRawVariant);
                break;
            case R.id.bn_constant_bit_rate:
                if (state.defaultBitRateVariant == null)
                    bleService.setCodecQuality(CodecMessages.CodecQuality.i3_1);
                else
                    bleService.setCodecQuality(state.defaultBitRateVariant);
                break;
            // Fixed variant buttons send their own quality directly, without changing the
            // remembered defaults.
            case R.id.bn_constant_bit_rate_3_1:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i3_1);
                break;
            case R.id.bn_constant_bit_rate_5_1:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i5_1);
                break;
            case R.id.bn_constant_bit_rate_8_1:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i8_1);
                break;
            case R.id.bn_constant_bit_rate_12_1:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i12_1);
                break;
            // Uses the remembered constant quality variant, or Q0 when none is set.
            case R.id.bn_constant_bit_quality:
                if (state.defaultQualityVariant == null)
                    bleService.setCodecQuality(CodecMessages.CodecQuality.Q0);
                else
                    bleService.setCodecQuality(state.defaultQualityVariant);
                break;
            case R.id.bn_constant_quality_type_q0:
                bleService.setCodecQuality(CodecMessages.CodecQuality.Q0);
                break;
            case R.id.bn_constant_quality_type_q5:
                bleService.setCodecQuality(CodecMessages.CodecQuality.Q5);
                break;
            case R.id.bn_pro_res_422:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i422);
                break;
            case R.id.bn_pro_res_lt:
                bleService.setCodecQuality(CodecMessages.CodecQuality.LT);
                break;
            case R.id.bn_pro_res_hq:
                bleService.setCodecQuality(CodecMessages.CodecQuality.HQ);
                break;
            case R.id.bn_pro_res_444:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i444);
                break;
            case R.id.bn_pro_res_xq:
                bleService.setCodecQuality(CodecMessages.CodecQuality.i444XQ);
                break;
            case R.id.bn_pro_res_pxy:
                bleService.setCodecQuality(CodecMessages.CodecQuality.PROXY);
                break;
            // Uses the remembered ProRes variant, or HQ when none is set.
            case R.id.bn_codec_pro_res:
                if (state.defaultProResVariant == null)
                    bleService.setCodecQuality(CodecMessages.CodecQuality.HQ);
                else
                    bleService.setCodecQuality(state.defaultProResVariant);
                break;
            case R.id.bn_resolution_2_8k_17_9_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.TwoEightK179);
                break;
            case R.id.bn_resolution_57k_17_9_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.FiveSevenK17_9);
                break;
            case R.id.bn_resolution_6k_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.SixK);
                break;
            case R.id.bn_resolution_6k_24_1_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.SixK2_41);
                break;
            case R.id.bn_resolution_3K_ana:
                applyResolution(RecordingFormatCommand.Resolution.ThreeKAna);
                break;
            case R.id.bn_resolution_3_7K_ana_bmpcc6k:
                applyResolution(RecordingFormatCommand.Resolution.ThreeSevenKAna);
                break;
            case R.id.bn_resolution_2k_dci:
                applyResolution(RecordingFormatCommand.Resolution.TwoKDCI);
                break;
            case R.id.bn_resolution_2k_16_9:
                applyResolution(RecordingFormatCommand.Resolution.TwoK169);
                break;
            case R.id.bn_resolution_4_6k:
                applyResolution(RecordingFormatCommand.Resolution.FourSixK);
                break;
            case R.id.bn_resolution_4_6k_24_1:
                applyResolution(RecordingFormatCommand.Resolution.FourSixK2_41);
                break;
            case R.id.bn_resolution_2_6k_16_9_bmpcc4k:
                applyResolution(RecordingFormatCommand.Resolution.TwoSixK169);
                break;
            case R.id.bn_resolution_4k_16_9:
                applyResolution(RecordingFormatCommand.Resolution.FourK169);
                break;
            case R.id.bn_resolution_2_8K_ana_bmpcc4k:
                applyResolution(RecordingFormatCommand.Resolution.TwoEightKAna);
                break;
            case R.id.bn_resolution_4k_24_1_bmpcc4k:
                applyResolution(RecordingFormatCommand.Resolution.FourK2_41);
                break;
            // Each auto exposure mode button sends its mode as is.
            case R.id.bn_auto_exposure_iris:
                bleService.setExposureMode(ExposureModeCommand.ExposureMode.IRIS);
                break;
            case R.id.bn_auto_exposure_iris_shutter:
                bleService.setExposureMode(ExposureModeCommand.ExposureMode.IRIS_SHUTTER);
                break;
            case R.id.bn_auto_exposure_shutter:
                bleService.setExposureMode(ExposureModeCommand.ExposureMode.SHUTTER);
                break;
            case R.id.bn_auto_exposure_shutter_iris:
                bleService.setExposureMode(ExposureModeCommand.ExposureMode.SHUTTER_IRIS);
                break;
            // Toggles between MANUAL and an auto mode. From MANUAL it sends
            // defaultAutoExposureMode, or IRIS when that is unset. From any other mode, including
            // none reported, it sends MANUAL.
            case R.id.sw_auto_exposure:
                ExposureModeCommand.ExposureMode exposureMode = bleService.getState().autoExposureMode.get(channelId);
                ExposureModeCommand.ExposureMode mode;
                if (exposureMode == ExposureModeCommand.ExposureMode.MANUAL) {
                    mode = state.defaultAutoExposureMode == null ? ExposureModeCommand.ExposureMode.IRIS : state.defaultAutoExposureMode;
                } else {
                    mode = ExposureModeCommand.ExposureMode.MANUAL;
                }
                bleService.setExposureMode(mode);
                break;
            // Each preset calls its own service method. For example, incandescence calls
            // setWhiteBalance3200 and cloudy calls setWhiteBalance6500.
            case R.id.bn_wb_presets_awb:
                bleService.setAutoWhiteBalance();
                break;
            case R.id.bn_wb_presets_incandescence:
                bleService.setWhiteBalance3200();
                break;
            case R.id.bn_wb_presets_white_light:
                bleService.setWhiteBalance4000();
                break;
            case R.id.bn_wb_presets_cloudy:
                bleService.setWhiteBalance6500();
                break;
            case R.id.bn_wb_presets_sunny:
                bleService.setWhiteBalance5600();
                break;
            case R.id.bn_wb_presets_shadow:
                bleService.setWhiteBalance4500();
                break;
            case R.id.bn_dynamic_range_film:
                bleService.setDynamicRange(DynamicRangeCommand.DynamicRange.FILM);
                break;
            case R.id.bn_dynamic_range_extended_video:
                bleService.setDynamicRange(DynamicRangeCommand.DynamicRange.EXTENDED_VIDEO);
                break;
            case R.id.bn_dynamic_range_video:
                bleService.setDynamicRange(DynamicRangeCommand.DynamicRange.VIDEO);
                break;
            // The three shutter presets share one parser that reads the value from the button's
            // label.
            case R.id.bn_quick_recommend_shutter_1:
                applyShutterPreset((ToggleButton) v);
                break;
            case R.id.bn_quick_recommend_shutter_2:
                applyShutterPreset((ToggleButton) v);
                break;
            case R.id.bn_quick_recommend_shutter_3:
                applyShutterPreset((ToggleButton) v);
                break;
            // The ISO presets send fixed values, from i200 for the first button to i8000 for the
            // fifth.
            case R.id.bn_quick_recommend_iso_1:
                bleService.setIso(IsoCommand.Iso.i200);
                break;
            case R.id.bn_quick_recommend_iso_2:
                bleService.setIso(IsoCommand.Iso.i400);
                break;
            case R.id.bn_quick_recommend_iso_3:
                bleService.setIso(IsoCommand.Iso.i1250);
                break;
            case R.id.bn_quick_recommend_iso_4:
                bleService.setIso(IsoCommand.Iso.i3200);
                break;
            case R.id.bn_quick_recommend_iso_5:
                bleService.setIso(IsoCommand.Iso.i8000);
                break;

            case R.id.bn_auto_focus:
                bleService.sendInstantAutofocus();
                break;
            // The default sharpening button sends LOW.
            case R.id.bn_detail_sharpening_level_default:
                bleService.setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel.LOW);
                break;
            case R.id.bn_detail_sharpening_level_medium:
                bleService.setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel.MEDIUM);
                break;
            case R.id.bn_detail_sharpening_level_high:
                bleService.setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel.HIGH);
                break;
            // OFF becomes LOW. Any other level, or none reported, becomes OFF.
            case R.id.sw_detail_sharpening:
                if (bleService.getState().sharpeningLevel.get(channelId) == VideoSharpeningCommand.SharpeningLevel.OFF) {
                    bleService.setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel.LOW);
                } else {
                    bleService.setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel.OFF);
                }
                break;
            case R.id.ll_disk1:
                TransportMessages.TransportFlags state3 = bleService.getState().transportFlags.get(channelId);
                state3.disk1 = true;
                state3.disk2 = false;
                bleService.setTransportFlags(state3);
                break;
            case R.id.ll_disk2:
                TransportMessages.TransportFlags state4 = bleService.getState().transportFlags.get(channelId);
                state4.disk1 = false;
                state4.disk2 = true;
                bleService.setTransportFlags(state4);
                break;
            // Flips the off-speed flag in the channel's recording flags and sends the flags.
            case R.id.sw_off_speed_recording:
                toggleOffSpeedRecording();
                break;
            // Only reached with the button checked, because the re-check above returns otherwise,
            // so exterior becomes true and interior false. Interior, day and night follow the same
            // opposite-pair pattern.
            case R.id.bn_slate_scene_ext:
                ClipSceneryCommand.SceneryState extState = bleService.getState().sceneryValue.get(channelId);
                extState.exterior = ((ToggleButton)v).isChecked();
                extState.interior = !extState.exterior;
                bleService.setScenery(extState);
                break;
            case R.id.bn_slate_scene_int:
                ClipSceneryCommand.SceneryState intState = bleService.getState().sceneryValue.get(channelId);
                intState.interior = ((ToggleButton)v).isChecked();
                intState.exterior = !intState.interior;
                bleService.setScenery(intState);
                break;
            case R.id.bn_slate_scene_day:
                ClipSceneryCommand.SceneryState dayState = bleService.getState().sceneryValue.get(channelId);
                dayState.day = ((ToggleButton)v).isChecked();
                dayState.night = !dayState.day;
                bleService.setScenery(dayState);
                break;
            case R.id.bn_slate_scene_night:
                ClipSceneryCommand.SceneryState nightState = bleService.getState().sceneryValue.get(channelId);
                nightState.night = ((ToggleButton)v).isChecked(); 
                nightState.day = !nightState.night;
                bleService.setScenery(nightState);
                break;
            // Flips the windowed flag in the channel's recording flags and sends them as a format
            // option.
            case R.id.sw_window_sensor:
                RecordingFormatCommand.RecordingFlags windowedState =
                        bleService.getState().recordingFlags.get(channelId);
                windowedState.windowed = !windowedState.windowed;
                bleService.setFormatOption(windowedState);
                break;
            // Saves the preference and refreshes the cached copy that dispatchKeyEvent reads.
            case R.id.sw_enable_mic_button_for_record:
                prefs.setMicButtonForRecord(((android.widget.Switch)v).isChecked());
                updateMicButton();
                break;
            // Saves the preference and locks or unlocks rotation at once.
            case R.id.sw_rotation_off:
                prefs.setRotationOff(((android.widget.Switch)v).isChecked());
                applyOrientation();
                break;
            // Saves the preference and asks the exposure tab to refresh its limits. An error from
            // that refresh is ignored.
            case R.id.sw_shutter_angle_1_steps:
                prefs.setShutterAngleOneSteps(((android.widget.Switch)v).isChecked());
                try{
                    exposureFragment.updateLimits();
                }catch (Exception e) {

                }
                break;
            // Also disables or enables the record button and disk 1 through updateRecordState. The
            // open panel is not switched here.
            case R.id.sw_slate_only:
                prefs.setSlateOnly(((android.widget.Switch)v).isChecked());
                txt_slate_only.setVisibility(((android.widget.Switch)v).isChecked() ? View.VISIBLE : View.GONE);
                updateRecordState();
                break;
            default:
                return;
        }
    }

    /**
     * Works out the extra flag sent with a resolution change from the camera model bits in
     * state.cameraType. Models are tested in a fixed order: bmpcc4k first, then ump46kg2, ump46k,
     * um46k, then bmpcc6k. The first bit that matches decides the result, and a type with none of
     * these bits gives true. If the camera has not reported its recording format yet, the flag is
     * true whatever the model. Example: cameraType with the bmpcc4k bit set gives false for
     * FourKDCI and true for UHD. With only the bmpcc6k bit set, it gives true only for SixK2_41
     * and FiveSevenK17_9.
     */
    private void applyResolution(RecordingFormatCommand.Resolution resolution) {
        // windowed sensor flag sent with the resolution, depends on the connected camera model
        boolean windowed = bleService.getState().recordingFlags.get(-90) == null ||
                (((state.cameraType & CameraModel.bmpcc4k.getCode())) != 0 ?
                        (resolution != RecordingFormatCommand.Resolution.FourKDCI) :
                        (state.cameraType & CameraModel.ump46kg2.getCode())!=0 ?
                                (resolution != RecordingFormatCommand.Resolution.FourSixK) :
                                (state.cameraType & CameraModel.ump46k.getCode())!=0 ?
                                        (resolution != RecordingFormatCommand.Resolution.FourSixK) :
                                        (state.cameraType & CameraModel.um46k.getCode())!=0 ?
                                                (resolution != RecordingFormatCommand.Resolution.FourSixK) :
                                                (state.cameraType & CameraModel.bmpcc6k.getCode())!=0 ?
                                                        (resolution == RecordingFormatCommand.Resolution.SixK2_41 || resolution == RecordingFormatCommand.Resolution.FiveSevenK17_9) :
                                                        true);
        // The windowed flag is sent together with the resolution in one call.
        bleService.setFormatWithFlag(resolution, windowed);
    }

    /**
     * Reads the broadcast slot. In Record or Play it stops by returning to Preview, and otherwise
     * it starts Record. The indicator changes before the camera replies, and applyUpdate sets it
     * again when the transport mode update arrives.
     */
    private void toggleRecording() {
        if (bleService.getState().transportMode.get(-1).equals(TransportMessages.TransportMode.RECORD) ||
                bleService.getState().transportMode.get(-1).equals(TransportMessages.TransportMode.PLAY)) {
            clearRecordingIndicator();
            bleService.setTransportMode(TransportMessages.TransportMode.PREVIEW);
        } else {
            bleService.setTransportMode(TransportMessages.TransportMode.RECORD);
            setRecordingIndicator();
        }
    }

    /**
     * Holding volume up or down moves focus (unless the focus speed is off); with the setting on,
     * the headset button starts and stops recording.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are consumed whenever focusSpeed is not -1, so they do not change the
        // volume. The headset hook toggles recording on key-up only, so one press counts once, and
        // its down event is consumed too. Other keys get the default handling.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && state.focusSpeed >= 0) {
            if (action == KeyEvent.ACTION_DOWN && !focusRunning) {
                focusOffset = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
                focusRunning = true;
                handler.post(focusRunnable);
            } else if (action == KeyEvent.ACTION_UP) {
                focusRunning = false;
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && state.micButtonForRecord) {
            if (action == KeyEvent.ACTION_UP)
                toggleRecording();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Parses the button label. Text starting with "1/" is a shutter speed with the denominator
     * after it, so "1/50" gives 50. Any other text drops its last three characters and the rest is
     * read as an angle. A label shorter than two characters, or a remainder that is not an
     * integer, throws. The channel's current value object is reused when present, otherwise a new
     * one is built.
     */
    private void applyShutterPreset(ToggleButton preset) {
        boolean isShutterSpeed = false;
        int value = 0;
        String raw = preset.getText().toString();
        // "1/xx" is a shutter speed, otherwise the text ends with a 3 character angle suffix
        if (raw.substring(0, 2).equals("1/")) {
            isShutterSpeed = true;
            raw = raw.substring(2, raw.length());
        } else {
            raw = raw.substring(0, raw.length() - 3);
        }
        value = Integer.valueOf(raw);
        if (isShutterSpeed) {
            ShutterSpeedCommand.ShutterSpeedValue shutter =
                    bleService.getState().shutterSpeed.get(channelId);
            if (shutter == null)
                shutter = new ShutterSpeedCommand.ShutterSpeedValue(value);
            shutter.value = value;
            bleService.setShutterSpeed(shutter);
        } else {
            ShutterAngleCommand.ShutterAngleValue shutterAngle =
                    bleService.getState().shutterAngle.get(channelId);
            if (shutterAngle == null)
                shutterAngle = new ShutterAngleCommand.ShutterAngleValue(value);
            // The angle field is set to the value times 100, so 180 becomes 18000, even when the
            // object was just built from the value.
            shutterAngle.angle = value * 100;
            bleService.setShutterAngle(shutterAngle);
        }
    }

    /**
     * Flips off-speed in place on the channel's recording flags and sends them.
     */
    private void toggleOffSpeedRecording() {
        RecordingFormatCommand.RecordingFlags formatFlags = bleService.getState().recordingFlags.get(channelId);
        formatFlags.offSpeed = !formatFlags.offSpeed;
        bleService.setFormatOption(formatFlags);
    }


    /**
     * Yes exits the whole application through ExitActivity. No only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        adBuilder.setMessage(getString(R.string.exit_alert_message))
                .setCancelable(true)
                .setTitle(getString(R.string.exit_alert_title))
                .setPositiveButton(getString(R.string.exit_alert_yes), (dialogInterface, i) -> {
                    onExitConfirmed(dialogInterface, i);
                })
                .setNegativeButton(getString(R.string.exit_alert_no), (dialogInterface, i) -> {
                    onExitCancelled(dialogInterface, i);
                });

        adBuilder.create().show();
    }
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        ExitActivity.exitApplication(activityContext);
    }

    private static void onExitCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Yes turns auto-connect off, unbinds and finishes. No only closes the dialog.
     */
    private void showDisconnectDialog() {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        adBuilder.setMessage(getString(R.string.disconnect_alert_message))
                .setCancelable(true)
                .setTitle(getString(R.string.disconnect_alert_title))
                .setPositiveButton(getString(R.string.disconnect_alert_yes), (dialogInterface, i) -> {
                    onDisconnectConfirmed(dialogInterface, i);
                })
                .setNegativeButton(getString(R.string.disconnect_alert_no), (dialogInterface, i) -> {
                    onDisconnectCancelled(dialogInterface, i);
                });

        adBuilder.create().show();
    }

    private void onDisconnectConfirmed(DialogInterface dialogInterface, int i) {
        // Auto-connect is switched off before unbinding and finishing.
        prefs.setAutoConnect(false);

        unbindBleService();
        finish();
    }

    private static void onDisconnectCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }


    /**
     * The recording field guards against reapplying the colours on repeated updates while
     * recording. clearRecordingIndicator has no guard and always resets the colours.
     */
    private void setRecordingIndicator() {
        if(!recording) {
            recording = true;
            txt_record_timer.setTextColor(getResources().getColor(R.color.colorRecord));
            txt_record_timer.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
        }
    }
    private void clearRecordingIndicator() {
        recording = false;
        txt_record_timer.setTextColor(getResources().getColor(R.color.textColor));
        txt_record_timer.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Enables or disables both disks together.
     */
    private void setDisksEnabled(boolean enabled) {
        setDisk1Enabled(enabled);
        setDisk2Enabled(enabled);
    }

    private void setDisk1Enabled(boolean enabled) {
        txt_disk1.setEnabled(enabled);
        bn_disk1.setEnabled(enabled);
        ll_disk1.setEnabled(enabled);
    }

    private void setDisk2Enabled(boolean enabled) {
        txt_disk2.setEnabled(enabled);
        bn_disk2.setEnabled(enabled);
        ll_disk2.setEnabled(enabled);
    }

    /**
     * Only disk 1 is changed here. Disk 2 is left to applyUpdate's setDisksEnabled.
     */
    public void updateRecordState() {
        if (prefs.isSlateOnly()) {
            bn_record.setEnabled(false);
            setDisk1Enabled(false);
        } else {
            bn_record.setEnabled(true);
            setDisk1Enabled(true);
        }
    }

    /**
     * Layout mode 0 puts the minibar left of guidelineLeft with the panels to its right. Mode 1
     * puts the minibar right of guidelineRight with the panels to its left. Mode 2 hides the
     * minibar and lets the panels fill the width. Any other value applies the cloned constraints
     * unchanged. The minibar's visibility is set in the constraint set, since applying it sets the
     * visibility it holds.
     */
    public void applyLayoutMode() {
        ConstraintLayout contentLayout = findViewById(R.id.cl_content);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so anything a mode does not set stays
        // as it was.
        constraintSet.clone(contentLayout);
        switch (prefs.getLayoutMode()) {
            case 0:
                constraintSet.setVisibility(R.id.ll_minibar, ConstraintSet.VISIBLE);

                constraintSet.connect(R.id.ll_minibar,
                        ConstraintSet.START, R.id.cl_content, ConstraintSet.START, 0);
                constraintSet.connect(R.id.ll_minibar,
                        ConstraintSet.END, R.id.guidelineLeft, ConstraintSet.START, 0);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.START, R.id.guidelineLeft, ConstraintSet.END, 0);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.END, R.id.cl_content, ConstraintSet.END, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.START, R.id.guidelineLeft, ConstraintSet.END, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.END, R.id.cl_content, ConstraintSet.END, 0);
                break;
            case 1:
                constraintSet.setVisibility(R.id.ll_minibar, ConstraintSet.VISIBLE);
                constraintSet.connect(R.id.ll_minibar,
                        ConstraintSet.START, R.id.guidelineRight, ConstraintSet.END, 0);
                constraintSet.connect(R.id.ll_minibar,
                        ConstraintSet.END, R.id.cl_content, ConstraintSet.END, 0);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.START, R.id.cl_content, ConstraintSet.START, 0);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.END, R.id.guidelineRight, ConstraintSet.START, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.START, R.id.cl_content, ConstraintSet.START, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.END, R.id.guidelineRight, ConstraintSet.START, 0);
                break;
            case 2:
                constraintSet.setVisibility(R.id.ll_minibar, ConstraintSet.GONE);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.START, R.id.cl_content, ConstraintSet.START, 0);
                constraintSet.connect(R.id.fragment_container,
                        ConstraintSet.END, R.id.cl_content, ConstraintSet.END, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.START, R.id.cl_content, ConstraintSet.START, 0);
                constraintSet.connect(R.id.control_container,
                        ConstraintSet.END, R.id.cl_content, ConstraintSet.END, 0);
                break;
        }
        constraintSet.applyTo(contentLayout);
    }

    /**
     * Settings and Slate replace whatever is in fragment_container and push a back stack entry.
     * Control shows the pager and pops the named entries inclusively, which removes the panel
     * fragments.
     */
    private void switchPanel(PanelMode panel) {
        currentPanel = panel;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (panel == PanelMode.Settings) {
            control_container.setVisibility(View.GONE);
            fragment_container.setVisibility(View.VISIBLE);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, settingsFragment, "SettingsFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack("SettingsFragment");
            fragmentTransaction.commit();
        } else if (panel == PanelMode.Slate) {
            control_container.setVisibility(View.GONE);
            fragment_container.setVisibility(View.VISIBLE);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, slateFragment, "SlateFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The slate transaction is also recorded under the name SettingsFragment, so the
            // second pop in the Control branch removes it too.
            fragmentTransaction.addToBackStack("SettingsFragment");
            fragmentTransaction.commit();
        } else {
            // Any panel other than Settings or Slate ends up as Control.
            currentPanel = PanelMode.Control;
            control_container.setVisibility(View.VISIBLE);
            fragment_container.setVisibility(View.GONE);
            fragmentManager.popBackStack("SlateFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStack("SettingsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * In slate-only mode the default panel is the slate, opened by checking its toggle so the
     * toggle listeners run. Otherwise the open panel's toggle is unchecked, and its listener
     * switches back to Control.
     */
    public void showDefaultPanel() {
        if (prefs.isSlateOnly())
            bn_show_slate.setChecked(true);
        else {
            bn_show_settings.setChecked(false);
            bn_show_slate.setChecked(false);
        }
    }

    /**
     * Closes an open Slate or Settings panel by unchecking its toggle, which switches to Control
     * through the listeners, and returns true. In slate-only mode the slate stays open and it
     * returns false, so the minibar taps do nothing.
     */
    private boolean closePanelIfHidden() {
        if (!prefs.isSlateOnly()) {
            if (currentPanel == PanelMode.Settings) {
                bn_show_settings.setChecked(false);
            } else if (currentPanel == PanelMode.Slate) {
                bn_show_slate.setChecked(false);
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * True when the two bit sets share any bit. Example: with state.cameraType 0b0101, a code of
     * 0b0100 matches and 0b0010 does not.
     */
    public boolean matchesCameraType(byte cameraTypeCode) {
        return (cameraTypeCode & state.cameraType) != 0;
    }

    /**
     * Any exception from the codec tab's update is ignored.
     */
    public void refreshCodecFragment() {
        try {
            codecFragment.updateResolutionButtons();
        } catch (Exception e) {

        }
    }
}
