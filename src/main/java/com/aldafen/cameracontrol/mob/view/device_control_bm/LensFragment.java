/*
 * Drives a camera lens from the phone: zoom and focus are set with vertical seek bars, nudged with
 * hand gear labels, or zoomed at a speed that snaps back to zero, and focus can be moved between
 * two stored presets over a chosen duration. Gears, preset recalls and the rack loop all end in
 * setProgress on a seek bar, whose change listener builds the ZoomNormalised or Focus command and
 * sends it through activity.bleService. Camera updates arrive through the StateManager listener,
 * are filtered by requestCode and posted to the UI thread to refresh the lens labels. Views must
 * be bound in onCreateView before onViewCreated creates the preferences and wires the controls.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FocusCommand.Focus;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomNormalisedCommand.ZoomNormalised;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomSpeedCommand.ZoomSpeed;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.Preferences;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.PrefsPresetStore;
import com.aldafen.cameracontrol.mob.widget.HandGearTextView;
import com.aldafen.cameracontrol.mob.widget.IncrementView;
import com.aldafen.cameracontrol.mob.widget.VerticalSeekBar;

/**
 * A simple {@link Fragment} subclass. Use the {@link LensFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LensFragment extends BMBaseFragment {

    /**
     * Tags this fragment's listener and is also the key under which its commands are looked up in
     * the bleService state maps.
     */
    final private int requestCode = 103;
    /**
     * Posts the delayed zoom speed resets; rack steps use their own rackHandler.
     */
    private Handler handler = new Handler();
    /**
     * Zoom position being edited by the gear: loaded in onPress and changed in place by
     * onGearStep, so a drag accumulates steps without waiting for a camera update.
     */
    private ZoomNormalised zoomValue;

    /**
     * Created once with the fragment, so getCallback returns the same listener object every time
     * it is asked.
     */
    private StateManager.Listener callback = new StateManager.Listener((settings, code, requested) -> {
        handleCallback(settings, code, requested);
    }, requestCode);

    /**
     * Ignores other codes and any call made while isAdded() is false. A requested update is relabelled
     * with code -1, which is the key the gear handlers read the cache with.
     */
    private void handleCallback(CameraSettings settings, int code, boolean isRequested) {
        if (code != requestCode || !this.isAdded()) {
            return;
        }

        if (isRequested) {
            onStateChanged(settings, -1);
        } else {
            onStateChanged(settings, code);
        }
    }

    @Override
    public StateManager.Listener getCallback() {
        return this.callback;
    }

    /**
     * Created in onViewCreated; holds the two rack presets and the rack duration, which
     * setupControls and the rack handlers read.
     */
    public Preferences prefs;

    @BindView(R.id.htv_zoom)
    HandGearTextView htv_zoom;

    @BindView(R.id.vsb_zoom)
    VerticalSeekBar vsb_zoom;

    @BindView(R.id.htv_focus_distance)
    HandGearTextView htv_focus_distance;

    @BindView(R.id.vsb_focus_distance)
    public VerticalSeekBar vsb_focus_distance;

    @BindView(R.id.iv_zoom_out_speed)
    IncrementView iv_zoom_out_speed;

    @BindView(R.id.iv_zoom_in_speed)
    IncrementView iv_zoom_in_speed;

    @BindView(R.id.txt_lens_zoom)
    TextView txt_lens_zoom;

    @BindView(R.id.txt_lens_distance)
    TextView txt_lens_distance;

    @BindView(R.id.ib_rack_position_1)
    Button ib_rack_position_1;

    @BindView(R.id.ib_rack_position_2)
    Button ib_rack_position_2;

    @BindView(R.id.iv_rack_2_delay)
    IncrementView iv_rack_2_delay;

    @BindView(R.id.bn_pull_left_to_right)
    ImageButton bn_pull_left_to_right;
    @BindView(R.id.bn_pull_right_to_left)
    ImageButton bn_pull_right_to_left;

    @BindView(R.id.txt_lens_zoom_per)
    TextView txt_lens_zoom_per;

    @BindView(R.id.txt_lens_distance_per)
    TextView txt_lens_distance_per;

    @BindView(R.id.ll_focus_zoom)
    LinearLayout ll_focus_zoom;

    public LensFragment() {
        // Required empty public constructor
    }

    /**
     * The tab name is stored in the arguments bundle under "TabItem" and set with setArguments.
     */
    static LensFragment newInstance(String tabItem) {
        LensFragment fragment = new LensFragment();
        Bundle args = new Bundle();
        args.putString("TabItem", tabItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bm_lens, container, false);
        // Fills the @BindView fields through LensFragment_ViewBinding; every later use of these
        // views depends on this having run.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences are created first because setupControls reads the rack presets and
        // duration from them.
        prefs = new PrefsPresetStore(this.requireContext(), "BMPrefs");
        setupControls();
        // The focus slider height chosen in the settings applies from the start.
        activity.updateFocusZoomHeight();
    }

    private void setupControls() {
        // The out control only spans -100 to 0 and the in control 0 to 100, so each produces
        // speeds of one sign; the format shows the value followed by a literal percent sign.
        iv_zoom_out_speed.setFormat("%s%%");
        iv_zoom_out_speed.setRange(-100, 0);
        iv_zoom_out_speed.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onItemChanged(String item) {

            }

            @Override
            public void onValueChanged(int value) {
                // Reuses the ZoomSpeed stored under this fragment's code, or a new one at 0 when
                // none is stored, and overwrites its speed; stepping the control to -20 sends
                // speed -20.
                ZoomSpeed cmd = activity.bleService.getState().zoomSpeed.get(requestCode);
                if(cmd == null) {
                    cmd = new ZoomSpeed(0);
                }
                cmd.speed = value;
                activity.bleService.setZoomSpeed(cmd);

                // Snap the control back to zero after two seconds.
                handler.postDelayed(() -> resetValue(), 2000);
            }

            // setValue does not notify the listener, so the zero speed that stops the zoom is
            // sent here.
            private void resetValue() {
                iv_zoom_out_speed.setValue(0);
                activity.bleService.setZoomSpeed(new ZoomSpeed(0));
            }

            @Override
            public void onCommit() {

            }
        });
        iv_zoom_out_speed.setValue(0);

        iv_zoom_in_speed.setFormat("%s%%");
        iv_zoom_in_speed.setRange(0, 100);
        iv_zoom_in_speed.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onItemChanged(String item) {

            }

            @Override
            public void onValueChanged(int value) {
                // Same flow as the out control, but its range keeps the speed at or above zero.
                ZoomSpeed cmd = activity.bleService.getState().zoomSpeed.get(requestCode);
                if(cmd == null) {
                    cmd = new ZoomSpeed(0);
                }
                cmd.speed = value;
                activity.bleService.setZoomSpeed(cmd);

                // Snap the control back to zero after two seconds.
                handler.postDelayed(() -> resetValue(), 2000);
            }

            private void resetValue() {
                iv_zoom_in_speed.setValue(0);
                activity.bleService.setZoomSpeed(new ZoomSpeed(0));
            }

            @Override
            public void onCommit() {

            }
        });
        iv_zoom_in_speed.setValue(0);

        htv_zoom.setThrottle(0);
        htv_zoom.setCallback(new HandGearTextView.HandGearListener() {

            @Override
            public void onPress() {
                // Starts from the entry stored under -1, the key handleCallback uses for requested
                // updates, so each press begins at the last requested zoom, or 0 if there is none.
                zoomValue = activity.bleService.getState().zoomNormalised.get(-1);
                if(zoomValue == null) {
                    zoomValue = new ZoomNormalised(0);
                }
            }

            @Override
            public void onGearStep(int gear, boolean longPress) {
                // A long press moves one unit at a time in the gear's direction (none in the
                // neutral band); otherwise the gear value itself is the step. For example, with gear -3 and value 2, a long
                // press gives 1 while a normal step gives -1, which is clamped to 0.
                int stepSize = longPress ? Integer.signum(gear) : gear;
                int nextVal = zoomValue.value + stepSize;
                // Clamped to 0..100, the seek bar's range, so a step at either end is dropped
                // rather than rejected by the bar's listener.
                nextVal = Math.min(nextVal, 100);
                nextVal = Math.max(nextVal, 0);

                if(nextVal != zoomValue.value) {
                    zoomValue.value = nextVal;
                    Log.d("LensFragment", "packman: " + String.valueOf(nextVal) + " gear: " + String.valueOf(gear));

                    // Moving the bar triggers its listener, which sends the new zoom and updates
                    // the percentage label.
                    vsb_zoom.setProgress(nextVal);
                }
            }

            @Override
            public void onRelease() {

            }
        });
        // The max is set before the listener is attached, so the setup itself sends no zoom
        // command.
        vsb_zoom.setMax(100);
        vsb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values outside 0..100 are ignored before anything is sent.
                if(progress < 0 || progress > 100) {
                    return;
                }

                // Uses the entry under requestCode, or a new command at 0, writes the progress
                // into it and sends it, then shows the value as a percentage such as "45%".
                ZoomNormalised cmd = activity.bleService.getState().zoomNormalised.get(requestCode);
                if(cmd == null) {
                    cmd = new ZoomNormalised(0);
                }
                cmd.value = progress;
                activity.bleService.setZoomNormalised(cmd);
                txt_lens_zoom_per.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        htv_focus_distance.setThrottle(0);
        htv_focus_distance.setCallback(new HandGearTextView.HandGearListener() {

            @Override
            public void onPress() {
                // Touching the focus gear stops any rack move in progress, so the gear and the
                // rack loop do not drive the bar at the same time.
                resetRackButtons();
                Focus focus = activity.bleService.getState().focusValue.get(-1);
                if(focus == null) {
                    focus = new Focus(0);
                }

                // state.focusDistance is the value shared by the gear handler, the seek bar
                // listener and the rack buttons, and it is filled from the cache when the press
                // starts.
                activity.state.focusDistance = focus.position;
            }

            @Override
            public void onGearStep(int gear, boolean longPress) {
                // Same stepping as the zoom gear, but the running value is
                // activity.state.focusDistance, so a gear step continues from wherever the bar or
                // a preset last left focus.
                int stepSize = longPress ? Integer.signum(gear) : gear;
                int nextVal = activity.state.focusDistance + stepSize;
                nextVal = Math.min(nextVal, 100);
                nextVal = Math.max(nextVal, 0);

                if(nextVal != activity.state.focusDistance) {
                    activity.state.focusDistance = nextVal;
                    Log.d("LensFragment", "packman: " + String.valueOf(nextVal) + " gear: " + String.valueOf(gear));

                    vsb_focus_distance.setProgress(nextVal);
                }
            }

            @Override
            public void onRelease() {

            }
        });
        vsb_focus_distance.setMax(100);
        // The bar is moved to the shared focus distance before its listener is attached, so
        // showing the tab sends no focus command.
        vsb_focus_distance.setProgress(activity.state.focusDistance);
        vsb_focus_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress < 0 || progress > 100) {
                    return;
                }

                Focus cmd = activity.bleService.getState().focusValue.get(requestCode);
                if(cmd == null) {
                    cmd = new Focus(0);
                }
                // The progress goes both into the shared focusDistance and into the command sent,
                // keeping the gear's starting point in line with the bar; a rack step to 37 sends
                // position 37 and shows "37%".
                activity.state.focusDistance = progress;
                cmd.position = progress;
                activity.bleService.setFocus(cmd);
                txt_lens_distance_per.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar by hand cancels a running rack move.
                resetRackButtons();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A stored preset below zero leaves the button label unchanged; only values from 0 up are
        // shown.
        if(prefs.getRackPosition1() >= 0) {
            ib_rack_position_1.setText(String.valueOf(prefs.getRackPosition1()) + "%");
        }
        ib_rack_position_1.setOnLongClickListener(this::onRackOneLongClick);
        ib_rack_position_1.setOnClickListener(this::onRackOneClick);

        iv_rack_2_delay.setStepSize(50, 10000, 10);
        iv_rack_2_delay.setFormat("%s ms");
        // The delay control starts from the saved rack duration and saves each change, which
        // startRackMove reads as the total move time.
        iv_rack_2_delay.setValue(prefs.getRackDuration());
        iv_rack_2_delay.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onItemChanged(String item) {

            }

            @Override
            public void onValueChanged(int value) {
                resetRackButtons(); //cancels the previous move if the time changes.
                prefs.setRackDuration(value);
            }

            @Override
            public void onCommit() {

            }
        });

        if(prefs.getRackPosition2() >= 0) {
            ib_rack_position_2.setText(String.valueOf(prefs.getRackPosition2()) + "%");
        }
        ib_rack_position_2.setOnLongClickListener(this::onRackTwoLongClick);
        ib_rack_position_2.setOnClickListener(this::onRackTwoClick);
        // The pull buttons choose the direction: left to right moves from preset 1 to preset 2,
        // right to left the reverse.
        bn_pull_left_to_right.setOnClickListener(this::onPullLeftToRight);
        bn_pull_right_to_left.setOnClickListener(this::onPullRightToLeft);

        refresh();
    }

    /**
     * State of the current rack move, written by the pull handlers and startRackMove and advanced
     * by stepRunnable: current walks from start to end by step, one step every interval
     * milliseconds.
     */
    private int start;
    private int end;
    private int current;
    private int interval;
    private int step;

    /**
     * Long press stores the current focus as preset 1. Returning true consumes the event, so the
     * press does not also recall the preset.
     */
    private boolean onRackOneLongClick(View view) {
        resetRackButtons();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Stores what the bar shows rather than the cached camera focus, so the preset is the
        // value on screen.
        prefs.setRackPosition1(vsb_focus_distance.getProgress());
        ib_rack_position_1.setText(String.valueOf(vsb_focus_distance.getProgress()) + "%");
        return true;
    }

    private void onRackOneClick(View view) {
        resetRackButtons();
        // Recalling a preset only moves the bar; its listener sends the focus, and a recall equal
        // to the current position sends nothing because the progress does not change.
        vsb_focus_distance.setProgress(prefs.getRackPosition1());
    }

    private boolean onRackTwoLongClick(View view) {
        resetRackButtons();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        prefs.setRackPosition2(vsb_focus_distance.getProgress());
        ib_rack_position_2.setText(String.valueOf(prefs.getRackPosition2()) + "%");
        return true;
    }

    private void onRackTwoClick(View view) {
        resetRackButtons();
        vsb_focus_distance.setProgress(prefs.getRackPosition2());
    }

    private void onPullLeftToRight(View view) {
        this.start = prefs.getRackPosition1();
        this.end = prefs.getRackPosition2();
        startRackMove();
    }

    private void onPullRightToLeft(View view) {
        this.start = prefs.getRackPosition2();
        this.end  = prefs.getRackPosition1();
        startRackMove();
    }

    /**
     * Shows the camera state the app holds, as a tab does when it is shown.
     */
    public void refresh() {
        refreshState();
    }

    public void resetRackButtons() {
        // Clearing running is what cancels a rack move: stepRunnable checks it on its next tick
        // and stops reposting itself. Both preset buttons return to the normal tint.
        running = false;
        ib_rack_position_1.setBackgroundTintList(ContextCompat.getColorStateList(ib_rack_position_1.getContext(), R.color.buttonNormal));
        ib_rack_position_2.setBackgroundTintList(ContextCompat.getColorStateList(ib_rack_position_2.getContext(), R.color.buttonNormal));
    }

    Handler rackHandler = new Handler();
    /**
     * One rack tick: while running, it moves current one step, moves the bar so its listener sends
     * the focus, and reposts itself until current equals end, where it restores the buttons. As
     * startRackMove rejects start equal to end and points step toward end, current lands on end
     * exactly.
     */
    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if(running) {
                current += step;
                vsb_focus_distance.setProgress(current);
                if(current != end) {
                    rackHandler.postDelayed(this, interval);
                } else {
                    resetRackButtons();
                    rackHandler.removeCallbacks(this);
                }
            }
        }
    };
    /**
     * True from startRackMove until resetRackButtons; stepRunnable reads it on each tick.
     */
    private boolean running;

    private void startRackMove() {
        // No move when both presets are equal; the buttons are just reset.
        if(this.start == this.end) {
            resetRackButtons();
            return;
        }

        // Both preset buttons take the accent tint while the move runs.
        ib_rack_position_1.setBackgroundTintList(ContextCompat.getColorStateList(ib_rack_position_1.getContext(), R.color.colorAccent));
        ib_rack_position_2.setBackgroundTintList(ContextCompat.getColorStateList(ib_rack_position_2.getContext(), R.color.colorAccent));

        int durationMS = prefs.getRackDuration();

        this.running = true;
        // A step loop still posted from an earlier move is dropped, so only one loop runs.
        rackHandler.removeCallbacks(stepRunnable);
        // Per-step delay is the duration divided by the distance in integer steps, minus 8 ms and
        // floored at 0. For 1000 ms from 20 to 70: 1000 / 50 = 20, giving 12 ms per step; from 70
        // to 20 the quotient is -20 and abs makes it 20 as well. For 300 ms over 50 steps the
        // quotient is 6 and the delay 0.
        this.interval = Math.max(Math.abs(durationMS / (this.end - this.start)) - 8, 0);
        this.step = this.end <= this.start ? -1 : 1;
        this.current = start;

        //first point is immediate.
        vsb_focus_distance.setProgress(this.current);
        // With a zero delay the move is done in a single jump to end and the buttons reset at
        // once.
        if(this.interval > 0) {
            rackHandler.postDelayed(stepRunnable, this.interval);
        } else {
            vsb_focus_distance.setProgress(this.end);
            resetRackButtons();
        }
    }

    @Override
    public void onStateChanged(CameraSettings settings, int code) {

        // Label updates are posted with runOnUiThread so they touch views on the UI thread
        // whichever thread delivers the update; nothing happens while the fragment has no
        // activity.
        if (activity != null) {
            activity.runOnUiThread(() -> updateLabels(settings, code));
        }

    }

    private void updateLabels(CameraSettings settings, int code) {
        try {
            // Only values present in settings under this code are shown, so an update carrying
            // just one of distance or focal length leaves the other label as it was. An
            // IllegalStateException from either lookup is logged and the rest of the update is
            // skipped.
            if (settings.lensDistance.has(code)) {
                txt_lens_distance.setText(settings.lensDistance.get(code).text);
            }

            if (settings.lensFocalLength.has(code)) {
                txt_lens_zoom.setText(settings.lensFocalLength.get(code).text);
            }
        } catch(IllegalStateException e) {
            Log.e("LensFragment", e.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}
