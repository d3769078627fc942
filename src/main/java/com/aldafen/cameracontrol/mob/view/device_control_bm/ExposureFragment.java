/*
 * Shows a camera's exposure settings and sends the user's edits to it: ISO, shutter angle or
 * shutter speed, iris, and the auto-exposure mode. Edits in the IncrementView widgets reach the
 * listeners set up in setupListeners, which read the current value with requestId and pass the new
 * one to activity.bleService setters. Camera state comes back through onStateChanged, which posts
 * to the UI thread, or through the StateManager listener. Both paths call applyState, which
 * updates the widgets, the activity's minibar text views and the shared flags in activity.state.
 * updateQuickButtons builds up to three recommended shutter presets from the frame rate, labelled
 * either as 1/x or in degrees. Views are bound in onCreateView, before onViewCreated runs
 * setupListeners, and updateLimits reads activity.prefs.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ApertureCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ExposureModeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.IsoCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterAngleCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterSpeedCommand;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ExposureFragment extends BMBaseFragment {

    /**
     * Tags this fragment's reads from the state holders and filters listener callbacks;
     * onStateUpdate passes the negated value, -101, for forced updates.
     */
    private final int requestId = 101;
    /**
     * The listener forwards every callback to onStateUpdate, and getCallback hands out this same
     * instance each time.
     */
    private StateManager.Listener stateCallback = new StateManager.Listener((state, id, force) -> onStateUpdate(state, id, force), requestId);

    private int isoValues[] = {100,125,160,200,250,320,400,500,640,800,1000,1250,1600,2000,2500,3200,4000,5000,6400,8000,10000,12800,16000,20000,25600};
    /**
     * Shutter denominators in ascending order. shutterSpeedsFor relies on that order for its
     * first-match scan, and updateLimits uses the whole array as the step list.
     */
    private int shutterSpeedValues[] = {24, 25, 30, 50, 60, 100, 125, 200, 250, 500, 1000, 2000};

    /**
     * Within this class only applyState writes the four auto-exposure toggles. It checks the one
     * matching the reported mode and leaves all four unchecked for MANUAL.
     */
    @BindView(R.id.bn_auto_exposure_iris)
    ToggleButton bn_auto_exposure_iris;

    @BindView(R.id.bn_auto_exposure_shutter)
    ToggleButton bn_auto_exposure_shutter;

    @BindView(R.id.bn_auto_exposure_iris_shutter)
    ToggleButton bn_auto_exposure_iris_shutter;

    @BindView(R.id.bn_auto_exposure_shutter_iris)
    ToggleButton bn_auto_exposure_shutter_iris;

    /**
     * Labels, checked state and visibility of the three shutter presets come from
     * updateQuickButtons. Whether they are enabled follows the auto-exposure mode in applyState.
     */
    @BindView(R.id.bn_quick_recommend_shutter_1)
    ToggleButton bn_quick_recommend_shutter_1;

    @BindView(R.id.bn_quick_recommend_shutter_2)
    ToggleButton bn_quick_recommend_shutter_2;

    @BindView(R.id.bn_quick_recommend_shutter_3)
    ToggleButton bn_quick_recommend_shutter_3;

    /**
     * applyState checks at most one of these five buttons, for ISO 200, 400, 1250, 3200 and 8000
     * in that order.
     */
    @BindView(R.id.bn_quick_recommend_iso_1)
    ToggleButton bn_quick_recommend_iso_1;

    @BindView(R.id.bn_quick_recommend_iso_2)
    ToggleButton bn_quick_recommend_iso_2;

    @BindView(R.id.bn_quick_recommend_iso_3)
    ToggleButton bn_quick_recommend_iso_3;

    @BindView(R.id.bn_quick_recommend_iso_4)
    ToggleButton bn_quick_recommend_iso_4;

    @BindView(R.id.bn_quick_recommend_iso_5)
    ToggleButton bn_quick_recommend_iso_5;

    /**
     * applyState turns this on for any mode other than MANUAL.
     */
    @BindView(R.id.sw_auto_exposure)
    Switch sw_auto_exposure;

    @BindView(R.id.iv_iso)
    IncrementView iv_iso;

    @BindView(R.id.iv_shutter_angle)
    IncrementView iv_shutter_angle;
    @BindView(R.id.iv_iris)
    IncrementView iv_iris;
    @BindView(R.id.iv_shutter_speed)
    IncrementView iv_shutter_speed;

    /**
     * Maps each ISO display label back to its enum. It is filled in setupListeners, so it is
     * rebuilt on every view creation, and if two enums shared a label the later put would win.
     */
    private HashMap<String, IsoCommand.Iso> isoLabels;

    private void onStateUpdate(CameraSettings state, int id, boolean force) {
        // Only callbacks tagged with this fragment's requestId are handled, and only while the
        // fragment is added.
        if (id == this.requestId && isAdded()) {
            // A forced update passes a negative id, so every id > 0 test in applyState fails for
            // it. That leaves the shutterAngleOn and shutterSpeedOn flags untouched by forced
            // refreshes.
            if (force) {
                applyState(state, -id);
            } else {
                applyState(state, id);
            }
        }
    }

    @Override
    public StateManager.Listener getCallback() {
        return stateCallback;
    }

    /**
     * The tab label is kept in the argument bundle under the key TabItem, which the framework
     * restores when it recreates the fragment.
     */
    static ExposureFragment newInstance(String tabItem) {
        ExposureFragment f= new ExposureFragment();
        Bundle args= new Bundle();
        args.putString("TabItem", tabItem);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_bm_exposure, container, false);
        // Binding must happen before any @BindView field is touched. setupListeners in
        // onViewCreated depends on these fields being set here.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();

    }

    Handler handler = new Handler();

    /**
     * Builds the ISO label map and list, sets formats and ranges, then installs one listener per
     * widget. Each shutter and iris listener starts from the value the state holds for requestId
     * and sends the edited copy through activity.bleService.
     */
    private void setupListeners() {

        isoLabels = new HashMap<String, IsoCommand.Iso>();

        isoLabels.put(getString(IsoCommand.Iso.i100.getResourceId()), IsoCommand.Iso.i100);
        isoLabels.put(getString(IsoCommand.Iso.i125.getResourceId()), IsoCommand.Iso.i125);
        isoLabels.put(getString(IsoCommand.Iso.i160.getResourceId()), IsoCommand.Iso.i160);
        isoLabels.put(getString(IsoCommand.Iso.i200.getResourceId()), IsoCommand.Iso.i200);
        isoLabels.put(getString(IsoCommand.Iso.i250.getResourceId()), IsoCommand.Iso.i250);
        isoLabels.put(getString(IsoCommand.Iso.i320.getResourceId()), IsoCommand.Iso.i320);
        isoLabels.put(getString(IsoCommand.Iso.i400.getResourceId()), IsoCommand.Iso.i400);
        isoLabels.put(getString(IsoCommand.Iso.i500.getResourceId()), IsoCommand.Iso.i500);
        isoLabels.put(getString(IsoCommand.Iso.i640.getResourceId()), IsoCommand.Iso.i640);
        isoLabels.put(getString(IsoCommand.Iso.i800.getResourceId()), IsoCommand.Iso.i800);
        isoLabels.put(getString(IsoCommand.Iso.i1000.getResourceId()), IsoCommand.Iso.i1000);
        isoLabels.put(getString(IsoCommand.Iso.i1250.getResourceId()), IsoCommand.Iso.i1250);
        isoLabels.put(getString(IsoCommand.Iso.i1600.getResourceId()), IsoCommand.Iso.i1600);
        isoLabels.put(getString(IsoCommand.Iso.i2000.getResourceId()), IsoCommand.Iso.i2000);
        isoLabels.put(getString(IsoCommand.Iso.i2500.getResourceId()), IsoCommand.Iso.i2500);
        isoLabels.put(getString(IsoCommand.Iso.i3200.getResourceId()), IsoCommand.Iso.i3200);
        isoLabels.put(getString(IsoCommand.Iso.i4000.getResourceId()), IsoCommand.Iso.i4000);
        isoLabels.put(getString(IsoCommand.Iso.i5000.getResourceId()), IsoCommand.Iso.i5000);
        isoLabels.put(getString(IsoCommand.Iso.i6400.getResourceId()), IsoCommand.Iso.i6400);
        isoLabels.put(getString(IsoCommand.Iso.i8000.getResourceId()), IsoCommand.Iso.i8000);
        isoLabels.put(getString(IsoCommand.Iso.i10000.getResourceId()), IsoCommand.Iso.i10000);
        isoLabels.put(getString(IsoCommand.Iso.i12800.getResourceId()), IsoCommand.Iso.i12800);
        isoLabels.put(getString(IsoCommand.Iso.i16000.getResourceId()), IsoCommand.Iso.i16000);
        isoLabels.put(getString(IsoCommand.Iso.i20000.getResourceId()), IsoCommand.Iso.i20000);
        isoLabels.put(getString(IsoCommand.Iso.i25600.getResourceId()), IsoCommand.Iso.i25600);

        // The list is in the same ascending order as the map above. applyState later selects an
        // entry by its label string through setValueByResource.
        iv_iso.setList(new ArrayList<String>() {{

            add( getString(IsoCommand.Iso.i100.getResourceId()));
            add( getString(IsoCommand.Iso.i125.getResourceId()));
            add( getString(IsoCommand.Iso.i160.getResourceId()));
            add( getString(IsoCommand.Iso.i200.getResourceId()));
            add( getString(IsoCommand.Iso.i250.getResourceId()));
            add( getString(IsoCommand.Iso.i320.getResourceId()));
            add( getString(IsoCommand.Iso.i400.getResourceId()));
            add( getString(IsoCommand.Iso.i500.getResourceId()));
            add( getString(IsoCommand.Iso.i640.getResourceId()));
            add( getString(IsoCommand.Iso.i800.getResourceId()));
            add( getString(IsoCommand.Iso.i1000.getResourceId()));
            add( getString(IsoCommand.Iso.i1250.getResourceId()));
            add( getString(IsoCommand.Iso.i1600.getResourceId()));
            add( getString(IsoCommand.Iso.i2000.getResourceId()));
            add( getString(IsoCommand.Iso.i2500.getResourceId()));
            add( getString(IsoCommand.Iso.i3200.getResourceId()));
            add( getString(IsoCommand.Iso.i4000.getResourceId()));
            add( getString(IsoCommand.Iso.i5000.getResourceId()));
            add( getString(IsoCommand.Iso.i6400.getResourceId()));
            add( getString(IsoCommand.Iso.i8000.getResourceId()));
            add( getString(IsoCommand.Iso.i10000.getResourceId()));
            add( getString(IsoCommand.Iso.i12800.getResourceId()));
            add( getString(IsoCommand.Iso.i16000.getResourceId()));
            add( getString(IsoCommand.Iso.i20000.getResourceId()));
            add( getString(IsoCommand.Iso.i25600.getResourceId()));

        }});
        // ISO is a label list, so only onItemChanged does anything here. The numeric callbacks are
        // left empty.
        iv_iso.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int newValue) {
            }
            @Override
            public void onCommit() {
            }
            @Override
            public void onItemChanged(String newValue) {

                // isoLabels maps the displayed label back to the enum. A label missing from the
                // map gives null to setIso.
                ExposureFragment.this.activity.bleService.setIso(isoLabels.get(newValue));

            }
        });

        // Angles are shown with one decimal and a degree sign. This matches the "NNN.0°" labels
        // that updateQuickButtons compares against getStringValue().
        iv_shutter_angle.setFormatWithDecimals("%.1f\u00b0", 2);
        // Sets both shutter views' ranges from the step preference: either an even step or a fixed
        // list of stops.
        updateLimits();

        iv_shutter_angle.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onCommit() {

            }
            @Override
            public void onItemChanged(String newValue) {
            }
            @Override
            public void onValueChanged(int newValue) {
                // Starts from the last value held for requestId, so only angle changes before
                // sending. When the camera has reported none, a new value is built from newValue.
                ShutterAngleCommand.ShutterAngleValue value = activity.bleService.getState().shutterAngle.getValue(requestId);
                if (value == null) {
                    value = new ShutterAngleCommand.ShutterAngleValue(newValue);
                }
                value.angle = newValue;
                activity.bleService.setShutterAngle(value);
            }
        });

        // A shutter speed of 50 shows as "1/50", the same form as the "1/x" presets built in
        // updateQuickButtons.
        iv_shutter_speed.setFormat("1/%s");
        // updateLimits sets both shutter views each time it is called, so this call applies the
        // same ranges as the one above.
        updateLimits();
        iv_shutter_speed.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onCommit() {

            }
            @Override
            public void onItemChanged(String newValue) {

            }
            @Override
            public void onValueChanged(int newValue) {
                // Same pattern as the shutter-angle listener: reuse the held value when there is
                // one, replace its value field, and send it.
                ShutterSpeedCommand.ShutterSpeedValue value = activity.bleService.getState().shutterSpeed.getValue(requestId);
                if (value == null) {
                    value = new ShutterSpeedCommand.ShutterSpeedValue(newValue);
                }
                value.value = newValue;
                activity.bleService.setShutterSpeed(value);
            }
        });

        iv_iris.setFormatWithDecimals("f%.1f",1);
        iv_iris.setStepSize(1,220,1);
        iv_iris.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onCommit() {

            }
            @Override
            public void onItemChanged(String newValue) {

            }

            @Override
            public void onValueChanged(int newValue) {
                ApertureCommand.Aperture value = activity.bleService.getState().apertureFStop.getValue(requestId);
                // Like the shutter listeners, a fresh value is built when the camera has reported
                // no aperture.
                if (value == null) {
                    value = new ApertureCommand.Aperture(new byte[2]);
                }
                value.fStop = newValue;
                // The stored aperture is locked before sending, so that incoming state
                // does not overwrite the user's pending value.
                activity.bleService.getState().apertureFStop.lock();
                activity.bleService.setAperture(value);
            }
        });

    }

    /**
     * Widget updates are posted to the UI thread through the activity. If activity is null the
     * update is dropped.
     */
    @Override
    public void onStateChanged(CameraSettings cameraState, int id) {

        if (activity != null) {
            activity.runOnUiThread(() -> applyState(cameraState, id));
        }
    }
    /**
     * Each section runs only when its setting reports isNewId(id). An IllegalStateException is
     * logged and skips every section after the one that threw it.
     */
    private void applyState(CameraSettings cameraState, int id) {
        try {
            if (cameraState.recordingFlags.isNewId(id)) {
                RecordingFormatCommand.RecordingFlags format = cameraState.recordingFlags.getValue(id);
                int fps;
                // In off-speed mode the frame rate is taken from recordingFormatIndex, otherwise
                // from the frame rate's wire value. Both are read with requestId, not the id
                // passed in.
                if (format.offSpeed) {
                    fps = cameraState.recordingFormatIndex.getValue(requestId);
                } else {
                    fps = cameraState.recordingFrameRate.getValue(requestId).getWireValue();
                }
                // Limits the shutter steps to speeds no slower than the frame rate. For example
                // fps 30 gives {30, 50, ..., 2000}, and fps 48 starts at 50.
                iv_shutter_speed.setSteps(0, 2000, shutterSpeedsFor(fps));
                // The shutter-speed view's visibility decides whether the presets are labelled as
                // 1/x or in degrees.
                boolean hasShutterSpeed = (iv_shutter_speed.getVisibility() == View.VISIBLE);
                updateQuickButtons(cameraState, hasShutterSpeed);
            }

            if (cameraState.isoSetting.isNewId(id)) {
                // The minibar copies the widget's text rather than formatting the value again, so
                // both always show the same string.
                iv_iso.setValueByResource(getString(cameraState.isoSetting.getValue(id).getResourceId()));
                TextView t = activity.findViewById(R.id.minibar_txt_iso);
                t.setText(iv_iso.getStringValue());

                IsoCommand.Iso i = cameraState.isoSetting.getValue(id);

                bn_quick_recommend_iso_1.setChecked(false);
                bn_quick_recommend_iso_2.setChecked(false);
                bn_quick_recommend_iso_3.setChecked(false);
                bn_quick_recommend_iso_4.setChecked(false);
                bn_quick_recommend_iso_5.setChecked(false);

                // All five buttons were cleared above, so an ISO outside these five leaves none
                // checked.
                if (i == IsoCommand.Iso.i200)
                    bn_quick_recommend_iso_1.setChecked(true);
                else if (i == IsoCommand.Iso.i400)
                    bn_quick_recommend_iso_2.setChecked(true);
                else if (i == IsoCommand.Iso.i1250)
                    bn_quick_recommend_iso_3.setChecked(true);
                else if (i == IsoCommand.Iso.i3200)
                    bn_quick_recommend_iso_4.setChecked(true);
                else if (i == IsoCommand.Iso.i8000)
                    bn_quick_recommend_iso_5.setChecked(true);
            }

            if (cameraState.shutterAngle.isNewId(id)) {
                iv_shutter_angle.setValue(cameraState.shutterAngle.getValue(id).angle);
                TextView t = activity.findViewById(R.id.minibar_txt_shutter);
                t.setText(iv_shutter_angle.getStringValue());

                // Only a positive id marks angle mode as on. If this report is not the first and
                // angle mode is on, the shutter-speed view is hidden. For example, a first report
                // with id 101 sets shutterAngleOn, skips hiding speed because the first-load flag
                // is still true, then takes the else branch.
                if (id > 0) {
                    activity.state.shutterAngleOn = true;
                }
                if (activity.state.firstLoadShutterAngle == false &&
                        activity.state.shutterAngleOn &&
                        id > 0) {
                    iv_shutter_speed.setVisibility(View.GONE);
                    activity.state.shutterSpeedOn = false;
                }

                // The angle view is hidden only when angle mode is off after the first load.
                // Otherwise it is shown, the first-load flag is cleared, and the presets are
                // redrawn in degrees.
                if (activity.state.shutterAngleOn == false &&
                        activity.state.firstLoadShutterAngle == false) {
                    iv_shutter_angle.setVisibility(View.GONE);
                    activity.state.shutterAngleOn = false;
                } else {
                    activity.state.shutterAngleOn = true;
                    activity.state.firstLoadShutterAngle = false;
                    iv_shutter_angle.setVisibility(View.VISIBLE);
                    updateQuickButtons(cameraState, false);
                }
            }

            // Mirrors the angle block. A positive-id speed report after the first load hides the
            // angle view, and the presets are redrawn as 1/x.
            if (cameraState.shutterSpeed.isNewId(id)) {
                iv_shutter_speed.setValue(cameraState.shutterSpeed.getValue(id).value);
                TextView t = activity.findViewById(R.id.minibar_txt_shutter);
                t.setText(iv_shutter_speed.getStringValue());

                if (id > 0) {
                    activity.state.shutterSpeedOn = true;
                }
                if (activity.state.firstLoadShutterSpeed == false &&
                        activity.state.shutterSpeedOn &&
                        id > 0) {
                    iv_shutter_angle.setVisibility(View.GONE);
                    activity.state.shutterAngleOn = false;
                }
                if (activity.state.shutterSpeedOn == false &&
                        activity.state.firstLoadShutterSpeed == false) {
                    iv_shutter_speed.setVisibility(View.GONE);
                    activity.state.shutterSpeedOn = false;
                } else {
                    activity.state.shutterSpeedOn = true;
                    activity.state.firstLoadShutterSpeed = false;
                    iv_shutter_speed.setVisibility(View.VISIBLE);
                    updateQuickButtons(cameraState, true);
                }
            }

            if (cameraState.apertureFStop.isNewId(id)) {
                iv_iris.setValue(cameraState.apertureFStop.getValue(id).fStop);
                TextView t = activity.findViewById(R.id.minibar_txt_iris);
                t.setText(iv_iris.getStringValue());
                // The iris value is also stored in activity.state.aperture, so other screens can
                // read it without the state holder.
                activity.state.aperture = cameraState.apertureFStop.getValue(id).fStop;
            }

            // Under SHUTTER only iris stays editable. Under IRIS only the shutter controls and
            // presets do. Under IRIS_SHUTTER or SHUTTER_IRIS neither is editable, and MANUAL
            // enables all of them.
            if (cameraState.autoExposureMode.isNewId(id)) {

               ExposureModeCommand.ExposureMode exposureMode = cameraState.autoExposureMode.getValue(id);

                bn_auto_exposure_iris.setChecked(exposureMode == ExposureModeCommand.ExposureMode.IRIS);
                bn_auto_exposure_shutter.setChecked(exposureMode == ExposureModeCommand.ExposureMode.SHUTTER);
                bn_auto_exposure_iris_shutter.setChecked(exposureMode == ExposureModeCommand.ExposureMode.IRIS_SHUTTER);
                bn_auto_exposure_shutter_iris.setChecked(exposureMode == ExposureModeCommand.ExposureMode.SHUTTER_IRIS);

                if (exposureMode != ExposureModeCommand.ExposureMode.MANUAL) {
                    sw_auto_exposure.setChecked(true);
                    // Only non-manual modes are remembered as the default, so switching to MANUAL
                    // keeps the last automatic choice.
                    activity.state.defaultAutoExposureMode = exposureMode;

                    if (exposureMode == ExposureModeCommand.ExposureMode.SHUTTER) {
                        iv_iris.setEnabledAllItems(true);
                    } else {
                        iv_iris.setEnabledAllItems(false);
                    }
                    if (exposureMode == ExposureModeCommand.ExposureMode.IRIS) {
                        iv_shutter_angle.setEnabledAllItems(true);
                        iv_shutter_speed.setEnabledAllItems(true);
                        bn_quick_recommend_shutter_1.setEnabled(true);
                        bn_quick_recommend_shutter_2.setEnabled(true);
                        bn_quick_recommend_shutter_3.setEnabled(true);
                    } else {
                        iv_shutter_angle.setEnabledAllItems(false);
                        iv_shutter_speed.setEnabledAllItems(false);
                        bn_quick_recommend_shutter_1.setEnabled(false);
                        bn_quick_recommend_shutter_2.setEnabled(false);
                        bn_quick_recommend_shutter_3.setEnabled(false);
                    }

                } else {
                    sw_auto_exposure.setChecked(false);
                    iv_iris.setEnabledAllItems(true);
                    iv_shutter_angle.setEnabledAllItems(true);
                    iv_shutter_speed.setEnabledAllItems(true);
                    bn_quick_recommend_shutter_1.setEnabled(true);
                    bn_quick_recommend_shutter_2.setEnabled(true);
                    bn_quick_recommend_shutter_3.setEnabled(true);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("ExposureFragment", e.toString());
        }
    }

    /**
     * Fills the three preset buttons for the current frame rate. A button is checked when its
     * label equals the matching widget's current text, so the label format must match that
     * widget's format exactly.
     */
    private void updateQuickButtons(CameraSettings cameraState, boolean isShutterSpeed) {

        // This reads with id -1 rather than requestId, a negative id like the one a forced update
        // passes into applyState. A null format leaves every quick button unchanged.
        RecordingFormatCommand.RecordingFlags format = cameraState.recordingFlags.getValue(-1);
        if (format != null) {
            boolean dropFrame;
            int framerate;
            if (format.offSpeed) {
                framerate = cameraState.recordingFormatIndex.getValue(-1);
            } else {
                framerate = cameraState.recordingFrameRate.getValue(-1).getWireValue();
            }
            dropFrame = format.dropFrame;

            if (dropFrame) {
                // Fractional (drop-frame) rates are reported as the whole rate above them and are
                // shifted down by one before the table below is consulted, so 23.98 is matched as
                // 23.
                framerate -= 1;
            }
            // Recommended shutter speeds (1/x) for the current frame rate
            int shutter1;
            int shutter2;
            int shutter3;
            // The framerate has already been reduced by one for fractional rates, so a
            // fractional 121 lands here as 120. Each branch picks up to three shutter
            // denominators, and -1 means that slot has no preset and its button is hidden.
            if (framerate == 120) {
                shutter1 = 120;
                shutter2 = 240;
                shutter3 = 480;
            } else if (framerate > 60) {
                // Any rate above 60 other than 120 gets only a 1/120 preset, and slots two and
                // three are hidden.
                shutter1 = 120;
                shutter2 = -1;
                shutter3 = -1;
            } else if (framerate == 60) {
                shutter1 = 60;
                shutter2 = 120;
                shutter3 = 240;
            } else if (framerate > 40) {
                shutter1 = 60;
                shutter2 = 120;
                shutter3 = -1;
            } else if (framerate == 40) {
                shutter1 = 40;
                shutter2 = 80;
                shutter3 = 160;
            } else if (framerate > 30) {
                shutter1 = 40;
                shutter2 = 60;
                shutter3 = 120;
            } else if (framerate >= 25) {
                shutter1 = 30;
                shutter2 = 60;
                shutter3 = 120;
            } else if (framerate == 24) {
                shutter1 = 24;
                shutter2 = 48;
                shutter3 = 96;
            } else if (framerate > 20) {
                shutter1 = 24;
                shutter2 = 40;
                shutter3 = 120;
            } else if (framerate == 20) {
                shutter1 = 20;
                shutter2 = 40;
                shutter3 = 80;
            } else if (framerate == 19) {
                shutter1 = 20;
                shutter2 = 40;
                shutter3 = 120;
            } else if (framerate == 18) {
                shutter1 = 20;
                shutter2 = 30;
                shutter3 = 60;
            } else if (framerate >= 16) {
                shutter1 = 17;
                shutter2 = 30;
                shutter3 = 60;
            } else if (framerate >= 14) {
                shutter1 = 15;
                shutter2 = 30;
                shutter3 = 60;
            } else if (framerate == 13) {
                shutter1 = 13;
                shutter2 = 24;
                shutter3 = 40;
            } else if (framerate == 12) {
                shutter1 = 12;
                shutter2 = 24;
                shutter3 = 48;
            } else if (framerate == 11) {
                shutter1 = 12;
                shutter2 = 20;
                shutter3 = 40;
            } else if (framerate == 9) {
                shutter1 = 9;
                shutter2 = 17;
                shutter3 = 30;
            } else if (framerate == 7) {
                shutter1 = 7;
                shutter2 = 13;
                shutter3 = 24;
            } else {
                shutter1 = framerate;
                shutter2 = framerate * 2;
                shutter3 = framerate * 4;
            }

            String[] presets = new String[3];

            if (shutter1 > 0) {

                if (isShutterSpeed) {
                    presets[0] = "1/" + String.valueOf(shutter1);
                    bn_quick_recommend_shutter_1.setChecked(iv_shutter_speed.getStringValue().equals(presets[0]));
                }else{
                    String angle;

                    // These rates use fixed angle labels. Other rates use the integer formula
                    // below, which truncates: a drop-frame 23 with shutter1 24 gives 8280/24 =
                    // 345, shown as "345.0°".
                    if (framerate == 7) {
                        angle = "357";
                    } else  if (framerate == 9) {
                        angle = "351";
                    } else  if (framerate == 11) {
                        angle = "330";
                    } else  if (framerate == 13) {
                        angle = "351";
                    } else  if (framerate == 16) {
                        angle = "336";
                    } else  if (framerate == 17) {
                        angle = "357";
                    } else {
                        // A drop-frame 29 with shutter1 30 gives 10440/30 = 348, so the label is
                        // "348.0°".
                        angle = String.valueOf((framerate * 360) / shutter1);
                    }

                    presets[0] = angle + ".0" + "\u00b0";
                    bn_quick_recommend_shutter_1.setChecked(iv_shutter_angle.getStringValue().equals(presets[0]));
                }

                bn_quick_recommend_shutter_1.setVisibility(View.VISIBLE);
                bn_quick_recommend_shutter_1.setText(presets[0]);
                bn_quick_recommend_shutter_1.setTextOn(presets[0]);
                bn_quick_recommend_shutter_1.setTextOff(presets[0]);
            }else{
                bn_quick_recommend_shutter_1.setVisibility(View.GONE);
            }


            if (shutter2 > 0) {
                if (isShutterSpeed) {
                    presets[1] = "1/" + String.valueOf(shutter2);
                    bn_quick_recommend_shutter_2.setChecked(iv_shutter_speed.getStringValue().equals(presets[1]));
                }else{

                    String angle;

                    // Only rates 7 and 9 have a fixed second angle. Rate 24 with shutter2 48 gives
                    // 8640/48 = 180.
                    if (framerate == 7) {
                        angle = "189";
                    } else  if (framerate == 9) {
                        angle = "189";
                    } else {
                        angle = String.valueOf((framerate * 360) / shutter2);
                    }

                    presets[1] = angle + ".0" + "\u00b0";
                    bn_quick_recommend_shutter_2.setChecked(iv_shutter_angle.getStringValue().equals(presets[1]));
                }
                bn_quick_recommend_shutter_2.setVisibility(View.VISIBLE);
                bn_quick_recommend_shutter_2.setText(presets[1]);
                bn_quick_recommend_shutter_2.setTextOn(presets[1]);
                bn_quick_recommend_shutter_2.setTextOff(presets[1]);
            }else{
                bn_quick_recommend_shutter_2.setVisibility(View.GONE);
            }

            if (shutter3 > 0) {
                if (isShutterSpeed) {
                    presets[2] = "1/" + String.valueOf(shutter3);
                    bn_quick_recommend_shutter_3.setChecked(iv_shutter_speed.getStringValue().equals(presets[2]));
                }else{
                    // The third slot has no fixed labels. Rate 7 with shutter3 24 gives 2520/24 =
                    // 105, so the label is "105.0°".
                    String angle = String.valueOf((framerate * 360) / shutter3);
                    presets[2] = angle + ".0" + "\u00b0";
                    bn_quick_recommend_shutter_3.setChecked(iv_shutter_angle.getStringValue().equals(presets[2]));
                }

                bn_quick_recommend_shutter_3.setVisibility(View.VISIBLE);
                bn_quick_recommend_shutter_3.setText(presets[2]);
                bn_quick_recommend_shutter_3.setTextOn(presets[2]);
                bn_quick_recommend_shutter_3.setTextOff(presets[2]);
            }else{
                bn_quick_recommend_shutter_3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Linear scan that returns a new array from the first value at or above framerate to the end.
     * For example 25 gives {25, 30, ..., 2000}. A rate above 2000 matches nothing and gives null.
     */
    private int[] shutterSpeedsFor(int framerate) {

        for (int i = 0; i < shutterSpeedValues.length; i++) {
            if (framerate <= shutterSpeedValues[i]) {
                return Arrays.copyOfRange(shutterSpeedValues, i, shutterSpeedValues.length);
            }
        }

        return null;
    }

    /**
     * With the one-step preference, both views get an even range. Otherwise the angle gets a fixed
     * list of stops and speed gets all of shutterSpeedValues, which applyState later narrows by
     * frame rate.
     */
    public void updateLimits() {

        if (activity.prefs.isShutterAngle1Steps()) {

            iv_shutter_angle.setRangeWithStep(0, 36000, 10, true);
            iv_shutter_speed.setRangeWithStep(0, 2000, 1, true);
        }
        else {

            iv_shutter_angle.setSteps(0, 36000, new int[]{1120, 1500, 2250, 3000, 3750, 4500, 6000, 7200, 7500, 9000, 10800, 12000, 14400, 15000, 17280, 18000, 21600, 27000, 32400, 36000});
            iv_shutter_speed.setSteps(0, 2000, shutterSpeedValues);
        }
    }

}
