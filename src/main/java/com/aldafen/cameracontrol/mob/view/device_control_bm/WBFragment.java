/*
 * Shows and edits the camera's white balance temperature and tint. The listener returned from
 * getCallback accepts only command id 102 and forwards it to onStateChanged, which posts to the UI
 * thread to copy the values into the two IncrementViews, the activity's mini-bar text and the
 * preset buttons. An edit in either IncrementView reads the stored WhiteBalanceValue for id 102,
 * changes one field and sends the whole value, so the other field keeps its last known value.
 * Views are bound in onCreateView and must exist before setupListeners runs from onViewCreated.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.WhiteBalanceCommand;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

public class WBFragment extends BMBaseFragment {

    /**
     * Serves as the id the listener is registered with, as the filter in onCommand and as the key
     * into manualWhiteBalance.
     */
    private final int commandId = 102;

    @BindView(R.id.iv_tint)
    IncrementView iv_tint;
    @BindView(R.id.iv_white_balance)
    IncrementView iv_white_balance;
    @BindView(R.id.bn_wb_presets_sunny)
    ImageButton bn_wb_presets_sunny;
    @BindView(R.id.bn_wb_presets_incandescence)
    ImageButton bn_wb_presets_incandescence;
    @BindView(R.id.bn_wb_presets_white_light)
    ImageButton bn_wb_presets_white_light;
    @BindView(R.id.bn_wb_presets_shadow)
    ImageButton bn_wb_presets_shadow;
    @BindView(R.id.bn_wb_presets_cloudy)
    ImageButton bn_wb_presets_cloudy;

    /**
     * Built once per fragment, so every call to getCallback returns the same listener instance.
     */
    private StateManager.Listener callback = new StateManager.Listener(
            (setting, id, all) -> onCommand(setting, id, all), commandId);

    /**
     * Drops other ids, and drops updates that arrive while the fragment is not added. When all is
     * true, the id is replaced by -1 before forwarding.
     */
    private void onCommand(CameraSettings setting, int id, boolean all) {
        if ((id == commandId) && isAdded()) {
            if (all) {
                onStateChanged(setting, -1);
            } else {
                onStateChanged(setting, id);
            }
        }
    }

    @Override
    public StateManager.Listener getCallback() {
        return callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_bm_wb, group, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * The tab name goes into the fragment's arguments Bundle under the key TabItem.
     */
    static WBFragment newInstance(String tabName) {
        WBFragment fragment = new WBFragment();

        Bundle args = new Bundle();
        args.putString("TabItem", tabName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupListeners();
    }

    private void setupListeners() {
        iv_white_balance.setFormat("%dK");
        iv_white_balance.setStepSize(2500, 10000, 50);
        iv_white_balance.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onItemChanged(String text) {
            }

            @Override
            public void onValueChanged(int value) {
                // Only the temperature is overwritten, so the tint already held for id 102 is sent
                // back unchanged together with it.
                WhiteBalanceCommand.WhiteBalanceValue whiteBalanceValue =
                        activity.bleService.getState()
                                .manualWhiteBalance.get(commandId);
                whiteBalanceValue.temperature = value;
                activity.bleService.setWhiteBalance(whiteBalanceValue);
            }

            @Override
            public void onCommit() {
            }
        });

        // The range -50 to 50 covers every tint the presets in updateUi compare against (0, 10 and
        // 15).
        iv_tint.setRange(-50, 50);
        iv_tint.setListener(new IncrementView.IncrementListener() {
            @Override
            public void onItemChanged(String text) {
            }

            @Override
            public void onValueChanged(int value) {
                // The mirror of the temperature handler: only the tint changes, and the stored
                // temperature is sent unchanged.
                WhiteBalanceCommand.WhiteBalanceValue whiteBalanceValue =
                        activity.bleService.getState()
                                .manualWhiteBalance.get(commandId);
                whiteBalanceValue.tint = value;
                activity.bleService.setWhiteBalance(whiteBalanceValue);
            }

            @Override
            public void onCommit() {
            }
        });
    }

    @Override
    public void onStateChanged(CameraSettings setting, int id) {
        // Updates may arrive off the main thread, so the view work is posted to the UI thread.
        // Before attach, activity is null and the update is dropped.
        if (activity != null) {
            activity.runOnUiThread(() -> updateUi(setting, id));
        }
    }

    private void updateUi(CameraSettings setting, int id) {
        try {
            // Views change only when manualWhiteBalance has the given id, so a call with -1
            // updates nothing unless that key exists. The temperature is cast to int before it is
            // displayed and compared.
            if (setting.manualWhiteBalance.has(id)) {
                int wbValue = (int) setting.manualWhiteBalance.get(id).temperature;
                int tintValue = setting.manualWhiteBalance.get(id).tint;

                iv_white_balance.setValue(wbValue);
                iv_tint.setValue(tintValue);

                // These mini-bar TextViews live in the activity's layout, not this fragment's, and
                // show the same formatted strings as the IncrementViews.
                TextView tv_wb = activity.findViewById(R.id.minibar_txt_wb);
                tv_wb.setText(iv_white_balance.getStringValue());

                TextView tv_tint = activity.findViewById(R.id.minibar_txt_tint);
                tv_tint.setText(iv_tint.getStringValue());

                // Every preset is re-enabled first, so a button disabled by an earlier update
                // becomes usable again when the values move off its preset.
                bn_wb_presets_sunny.setEnabled(true);
                bn_wb_presets_incandescence.setEnabled(true);
                bn_wb_presets_white_light.setEnabled(true);
                bn_wb_presets_shadow.setEnabled(true);
                bn_wb_presets_cloudy.setEnabled(true);

                // Disable the preset button that matches the current values
                if (((wbValue == 5600) && (tintValue == 10))) {
                    // Both values must match exactly. For example, 5600 with tint 10 disables
                    // sunny, while 5600 with tint 0 matches no branch and leaves all five buttons
                    // enabled.
                    bn_wb_presets_sunny.setEnabled(false);
                } else if (((wbValue == 3200) && (tintValue == 0))) {
                    bn_wb_presets_incandescence.setEnabled(false);
                } else if (((wbValue == 4000) && (tintValue == 15))) {
                    bn_wb_presets_white_light.setEnabled(false);
                } else if (((wbValue == 4500) && (tintValue == 15))) {
                    bn_wb_presets_shadow.setEnabled(false);
                } else if (((wbValue == 6500) && (tintValue == 10))) {
                    bn_wb_presets_cloudy.setEnabled(false);
                }

            }
        } catch (IllegalStateException e) {
            // An IllegalStateException is logged and ends the update; views set before it keep
            // their new values.
            Log.e("WBFragment", e.toString());
        }
    }
}
