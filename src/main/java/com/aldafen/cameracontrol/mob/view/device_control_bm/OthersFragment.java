/*
 * Shows and edits, on one tab, the camera's frame guide style, guide opacity and safe area, grid
 * flags, zebra level, and speaker and headphone levels. A change in an IncrementView control is
 * sent through activity.bleService; most handlers first read this tab's current value from its
 * state, change one field and send that back. Camera updates come in through the Listener in
 * callback and are filtered by tab id in handleStateUpdate. onStateChanged moves them to the UI
 * thread, and refreshState applies them only to controls whose setting has an update. The views
 * must be bound in onCreateView before setupControls runs from onViewCreated.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager.Listener;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages.FrameGuide;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages.GuideFlags;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages.GuideSize;
import com.aldafen.cameracontrol.mob.blackmagic.commands.HeadphoneLevelCommand.HeadphoneLevelValue;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SpeakerLevelCommand.SpeakerLevelValue;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages.TransportMode;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages.TransportSpeed;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZebraLevelCommand.ZebraLevel;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

import java.util.ArrayList;
import java.util.HashMap;

public class OthersFragment extends BMBaseFragment {

    /**
     * These fields are filled by OthersFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so no code may touch them before the view exists.
     */
    @BindView(R.id.bn_play) ImageButton bn_play;
    @BindView(R.id.bn_grid_style_thirds) ToggleButton bn_grid_style_thirds;
    @BindView(R.id.bn_grid_style_crosshairs) ToggleButton bn_grid_style_crosshairs;
    @BindView(R.id.bn_grid_style_centerdot) ToggleButton bn_grid_style_centerdot;
    @BindView(R.id.bn_grid_style_off) ToggleButton bn_grid_style_off;
    @BindView(R.id.rg_grid_style) RadioGroup rg_grid_style;
    @BindView(R.id.iv_frame_guide_style) IncrementView iv_frame_guide_style;
    @BindView(R.id.iv_frame_guide_opacity) IncrementView iv_frame_guide_opacity;
    @BindView(R.id.iv_safe_area_percent) IncrementView iv_safe_area_percent;
    @BindView(R.id.iv_zebra) IncrementView iv_zebra;
    @BindView(R.id.iv_speaker_level) IncrementView iv_speaker_level;
    @BindView(R.id.iv_headphone_level) IncrementView iv_headphone_level;
    @BindView(R.id.txt_grid_style_info) TextView txt_grid_style_info;
    @BindView(R.id.txt_safe_area_info) TextView txt_safe_area_info;
    @BindView(R.id.txt_zebra_info) TextView txt_zebra_info;

    /**
     * Identifies this tab to the state manager; updates for any other channel are ignored in
     * handleStateUpdate.
     */
    private final int tabId = 104;
    /**
     * The Listener is built once per fragment instance with tabId. getCallback returns this same
     * object, so whoever registers it receives handleStateUpdate tagged with this tab's id.
     */
    private Listener callback  = new Listener(this::handleStateUpdate, tabId);
    /**
     * Maps each guide's label, as resolved by getString, back to its FrameGuide. It is filled in
     * setupControls and read when a style item is chosen; get returns null for a label not in the
     * map.
     */
    private HashMap<String, FrameGuide> styleByLabel;

    /**
     * Whole-state pushes are forwarded with channel -1 instead of tabId, so refreshState reads
     * every field with -1 rather than this tab's own id.
     */
    private void handleStateUpdate(CameraSettings settings, int channel, boolean all) {
        if (channel == tabId && isAdded()) {
            if (all) { onStateChanged(settings, -1); }
            else { onStateChanged(settings, channel); }
        }
    }

    @Override
    public Listener getCallback() {
        return callback;
    }


    /**
     * Stores the tab item in the arguments Bundle under "TabItem", where the framework keeps it if
     * it re-creates the fragment.
     */
    static OthersFragment newInstance(String tabItem) {
        OthersFragment fragment = new OthersFragment();
        Bundle args = new Bundle();
        args.putString("TabItem", tabItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_bm_others, container, false);
        // This fills every @BindView field, and it must happen before setupControls or
        // refreshState uses any of them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so every list, format and listener is
        // attached to live controls.
        setupControls();
    }

    private void setupControls() {
        // Rebuilt on each view creation, with the labels resolved from the current resources.
        styleByLabel = new HashMap<String, FrameGuide>();
        styleByLabel.put(getString(FrameGuide.i2_4_1.getLabelResource()), FrameGuide.i2_4_1);
        styleByLabel.put(getString(FrameGuide.i2_39_1.getLabelResource()), FrameGuide.i2_39_1);
        styleByLabel.put(getString(FrameGuide.i2_35_1.getLabelResource()), FrameGuide.i2_35_1);
        styleByLabel.put(getString(FrameGuide.i2_1.getLabelResource()), FrameGuide.i2_1);
        styleByLabel.put(getString(FrameGuide.i1_85_1.getLabelResource()), FrameGuide.i1_85_1);
        styleByLabel.put(getString(FrameGuide.i16_9.getLabelResource()), FrameGuide.i16_9);
        styleByLabel.put(getString(FrameGuide.i14_9.getLabelResource()), FrameGuide.i14_9);
        styleByLabel.put(getString(FrameGuide.i4_3.getLabelResource()), FrameGuide.i4_3);
        styleByLabel.put(getString(FrameGuide.i1_1.getLabelResource()), FrameGuide.i1_1);
        styleByLabel.put(getString(FrameGuide.i4_5.getLabelResource()), FrameGuide.i4_5);
        // Holds the same ten labels that were put into styleByLabel, so any item this control
        // reports can be found in the map.
        iv_frame_guide_style.setList(new ArrayList<String>() {{
            add(getString(FrameGuide.i2_4_1.getLabelResource()));
            add(getString(FrameGuide.i2_39_1.getLabelResource()));
            add(getString(FrameGuide.i2_35_1.getLabelResource()));
            add(getString(FrameGuide.i2_1.getLabelResource()));
            add(getString(FrameGuide.i1_85_1.getLabelResource()));
            add(getString(FrameGuide.i16_9.getLabelResource()));
            add(getString(FrameGuide.i14_9.getLabelResource()));
            add(getString(FrameGuide.i4_3.getLabelResource()));
            add(getString(FrameGuide.i1_1.getLabelResource()));
            add(getString(FrameGuide.i4_5.getLabelResource()));
        }});
        iv_frame_guide_style.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) { }
            @Override
            public void onItemChanged(String value) {
                FrameGuide guide = styleByLabel.get(value);
                // The guide is sent with the size and flags the camera reported, so nothing is sent
                // before it has reported them.
                if (activity.bleService.getState().guideSize.get(tabId) == null) return;
                activity.bleService.setFrameGuide(guide);
            }
            @Override
            public void onCommit() { } });
        // In Java format syntax %d prints the integer and %% a literal percent sign, so a value of
        // 50 shows as 50%.
        iv_frame_guide_opacity.setFormat("%d%%");
        iv_frame_guide_opacity.setSteps(0, 100, new int[]{ 25, 50, 75, 100 });
        iv_frame_guide_opacity.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // The stored GuideSize is read, changed and sent back, so the vertical value set
                // by the safe-area control is carried along unchanged. Unlike the zebra and audio
                // levels, the guide is sent with all its fields, so nothing is sent before the
                // camera has reported them.
                GuideSize size = activity.bleService.getState().guideSize.get(tabId);
                if (size == null) return;
                size.horizontal = value;
                activity.bleService.setGuideSize(size);
            }
            @Override
            public void onItemChanged(String value) { }
            @Override
            public void onCommit() { } });
        iv_safe_area_percent.setFormat("%d%%");
        iv_safe_area_percent.setStepSize(0, 100, 5);
        iv_safe_area_percent.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // Works like the opacity handler, but only vertical is replaced, so the horizontal
                // opacity in the stored GuideSize goes back unchanged.
                GuideSize size = activity.bleService.getState().guideSize.get(tabId);
                if (size == null) return;
                size.vertical = value;
                activity.bleService.setGuideSize(size);
            }
            @Override
            public void onItemChanged(String value) {
                FrameGuide guide = styleByLabel.get(value);
                activity.bleService.setFrameGuide(guide);
            }
            @Override
            public void onCommit() { } });
        // %s gives the same text as %d for an int, so a level of 85 shows as 85%.
        iv_zebra.setFormat("%s%%");
        iv_zebra.setStepSize(75, 100, 5);
        iv_zebra.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // If the camera has not reported a level yet, a new ZebraLevel(0) is built and its
                // level is overwritten at once. Moving to 85 therefore sends level 85 whether or
                // not a stored value existed.
                ZebraLevel level = activity.bleService.getState().zebraLevel.get(tabId);
                if (level == null) {
                    level = new ZebraLevel(0);
                }
                level.level = value;
                activity.bleService.setZebraLevel(level);
            }
            @Override
            public void onItemChanged(String value) { }
            @Override
            public void onCommit() { } });
        iv_speaker_level.setFormat("%s%%");
        iv_speaker_level.setRange(0, 100);
        iv_speaker_level.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // Uses the same fallback as the zebra handler: a missing speaker state becomes a
                // new SpeakerLevelValue(0), whose value is replaced before it is sent.
                SpeakerLevelValue level = activity.bleService.getState().speakerLevel.get(tabId);
                if (level == null) {
                    level = new SpeakerLevelValue(0);
                }
                level.value = value;
                activity.bleService.setSpeakerLevel(level);
            }
            @Override
            public void onItemChanged(String value) { }
            @Override
            public void onCommit() { } });
        iv_headphone_level.setFormat("%s%%");
        iv_headphone_level.setRange(0, 100);
        iv_headphone_level.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onValueChanged(int value) {
                // Uses the same fallback for the headphone level, with a new
                // HeadphoneLevelValue(0).
                HeadphoneLevelValue level = activity.bleService.getState().headphoneLevel.get(tabId);
                if (level == null) {
                    level = new HeadphoneLevelValue(0);
                }
                level.value = value;
                activity.bleService.setHeadphoneLevel(level);
            }
            @Override
            public void onItemChanged(String value) { }
            @Override
            public void onCommit() { } });
    }

    @Override
    public void onStateChanged(CameraSettings settings, int channel) {
        if (this.activity != null) {
            // The refresh is posted through runOnUiThread so that refreshState only touches views
            // on the UI thread. When the fragment has no activity, the update is dropped.
            this.activity.runOnUiThread(() -> refreshState(settings, channel));
        }
    }

    /**
     * Each block runs only if its setting has an update for this channel, so unchanged controls
     * are not reset. A view that is not ready throws IllegalStateException; this is logged, and
     * the remaining fields are skipped.
     */
    private void refreshState(CameraSettings settings, int channel) {
        try {
            // The play icon depends on both speed and mode, so an update to either one redraws it
            // from both values.
            if (settings.transportSpeed.hasUpdate(channel)) {
                updatePlayButton(settings);
            }
            if (settings.transportMode.hasUpdate(channel)) {
                updatePlayButton(settings);
            }
            if (settings.frameGuide.hasUpdate(channel)) {
                FrameGuide guide = settings.frameGuide.get(channel);
                // A null guide or FrameGuide.OFF leaves the style control as it was, so it keeps
                // showing the last chosen ratio while guides are off.
                if (guide != null && !guide.equals(FrameGuide.OFF)) {
                    // Any exception from setValueByResource is swallowed here, so a label the
                    // control cannot show does not stop the fields that follow.
                    try {
                        iv_frame_guide_style.setValueByResource(getString(settings.frameGuide.get(channel).getLabelResource()));
                    }
                    catch (Exception ex) { }
                }
            }
            if (settings.guideSize.hasUpdate(channel)) {
                // Opacity is read from horizontal and safe area from vertical, the same fields the
                // two controls write.
                iv_frame_guide_opacity.setValue(settings.guideSize.get(channel).horizontal);
                iv_safe_area_percent.setValue(settings.guideSize.get(channel).vertical);
            }
            if (settings.guideFlags.hasUpdate(channel)) {
                // Each toggle is set from its own flag, so several can show as checked at once
                // when more than one flag is true.
                GuideFlags flags = settings.guideFlags.get(channel);
                bn_grid_style_thirds.setChecked(flags.thirds);
                bn_grid_style_crosshairs.setChecked(flags.crosshairs);
                bn_grid_style_centerdot.setChecked(flags.centerDot);
                bn_grid_style_off.setChecked(flags.off);
            }
            if (settings.zebraLevel.hasUpdate(channel)) {
                ZebraLevel level = settings.zebraLevel.get(channel);
                iv_zebra.setValue(level.level);
            }
            if (settings.speakerLevel.hasUpdate(channel)) {
                SpeakerLevelValue level = settings.speakerLevel.get(channel);
                iv_speaker_level.setValue(level.value);
            }
            if (settings.headphoneLevel.hasUpdate(channel)) {
                HeadphoneLevelValue level = settings.headphoneLevel.get(channel);
                iv_headphone_level.setValue(level.value);
            }
        }
        catch (IllegalStateException ex) {
            // Only IllegalStateException reaches this catch, and its text is logged under the tag
            // OthersFragment.
            Log.e("OthersFragment", ex.toString());
        }
    }

    /**
     * Reads mode and speed with channel -1. With PLAY and speed 0 the filled play icon is shown;
     * with PLAY and any other speed the pause icon; otherwise the plain play icon.
     */
    private void updatePlayButton(CameraSettings settings) {
        TransportMode transportMode = settings.transportMode.get(-1);
        TransportSpeed transportSpeed = settings.transportSpeed.get(-1);
        if (transportMode.equals(TransportMode.PLAY)) {
            if (transportSpeed.speed == 0) {
                bn_play.setImageResource(R.drawable.ic_play_button_fill_accent);
            } else {
                bn_play.setImageResource(R.drawable.ic_play_pause_fill_accent);
            }
        } else {
            bn_play.setImageResource(R.drawable.ic_play_button);
        }
    }
}
