/*
 * Shows and edits slate data for a connected camera: lens type, iris, focal length, distance and
 * filter; project, director, camera and operator names; reel, scene and take numbers; and scene
 * and take flags. Camera state arrives through a StateManager.Listener keyed by requestCode.
 * handleUpdate filters it, onStateChanged moves it to the UI thread, and applyDeviceState writes
 * it into the views and records each text value in a matching String field. Each text field's
 * watcher compares the typed text with that recorded value and shows its send button only while
 * the two differ. The button sends the whole text through activity.bleService. The three
 * IncrementViews instead send on every value change: they read the current state object for
 * requestCode, change one number and pass the object back. Views are bound in onCreateView before
 * onViewCreated wires the listeners, so that lifecycle order matters.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.StateManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipLastClipCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipNameCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipSceneryCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipTakeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensDistanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFilterCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFocalLengthCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensIrisCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensTypeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraOpMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectDirectorMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectNameMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ReelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SceneCommand;
import com.aldafen.cameracontrol.mob.widget.IncrementView;

/**
 * Holds one set of bound view references plus the last text received from the camera for each
 * editable field. View work happens in listener callbacks, in setupListeners, or after the
 * runOnUiThread hop in onStateChanged.
 */
public class SlateFragment extends BMBaseFragment
{
    /**
     * Read-only label. applyDeviceState fills it from slateFor, and it has no send button or
     * stored copy.
     */
    @BindView(R.id.txt_slate_for)
    TextView txt_slate_for;
    /**
     * Each EditText below is paired with the Button declared after it. That button is the send
     * control, and its visibility tracks whether the text differs from the camera's last value.
     */
    @BindView(R.id.txt_slate_lens_type)
    EditText txt_slate_lens_type;
    @BindView(R.id.bn_slate_lens_type)
    Button bn_slate_lens_type;
    @BindView(R.id.txt_slate_iris)
    EditText txt_slate_iris;
    @BindView(R.id.bn_slate_iris)
    Button bn_slate_iris;
    @BindView(R.id.txt_slate_focal_length)
    EditText txt_slate_focal_length;
    @BindView(R.id.bn_slate_focal_length)
    Button bn_slate_focal_length;
    @BindView(R.id.txt_slate_distance)
    EditText txt_slate_distance;
    @BindView(R.id.bn_slate_distance)
    Button bn_slate_distance;
    @BindView(R.id.txt_slate_filter)
    EditText txt_slate_filter;
    @BindView(R.id.bn_slate_filter)
    Button bn_slate_filter;
    /**
     * The reel, scene and take counters send their value as soon as it changes, rather than
     * through a send button.
     */
    @BindView(R.id.iv_slate_reel)
    IncrementView iv_slate_reel;
    @BindView(R.id.iv_slate_scene)
    IncrementView iv_slate_scene;
    /**
     * In this class the shot-type, take, location and time toggles are only written by
     * applyDeviceState from camera flags.
     */
    @BindView(R.id.bn_slate_scene_ws)
    ToggleButton bn_slate_scene_ws;
    @BindView(R.id.bn_slate_scene_cu)
    ToggleButton bn_slate_scene_cu;
    @BindView(R.id.bn_slate_scene_ms)
    ToggleButton bn_slate_scene_ms;
    @BindView(R.id.bn_slate_scene_bcu)
    ToggleButton bn_slate_scene_bcu;
    @BindView(R.id.bn_slate_scene_mcu)
    ToggleButton bn_slate_scene_mcu;
    @BindView(R.id.bn_slate_scene_ecu)
    ToggleButton bn_slate_scene_ecu;
    @BindView(R.id.iv_slate_take)
    IncrementView iv_slate_take;
    @BindView(R.id.bn_slate_take_pu)
    ToggleButton bn_slate_take_pu;
    @BindView(R.id.bn_slate_take_vfx)
    ToggleButton bn_slate_take_vfx;
    @BindView(R.id.bn_slate_take_ser)
    ToggleButton bn_slate_take_ser;
    @BindView(R.id.bn_slate_take_last_clip)
    ToggleButton bn_slate_take_last_clip;
    @BindView(R.id.bn_slate_scene_int)
    ToggleButton bn_slate_scene_int;
    @BindView(R.id.bn_slate_scene_ext)
    ToggleButton bn_slate_scene_ext;
    @BindView(R.id.bn_slate_scene_day)
    ToggleButton bn_slate_scene_day;
    @BindView(R.id.bn_slate_scene_night)
    ToggleButton bn_slate_scene_night;
    @BindView(R.id.txt_project_name)
    EditText txt_project_name;
    @BindView(R.id.bn_project_name)
    Button bn_project_name;
    @BindView(R.id.txt_director_name)
    EditText txt_director_name;
    @BindView(R.id.bn_director_name)
    Button bn_director_name;
    @BindView(R.id.txt_camera)
    EditText txt_camera;
    @BindView(R.id.bn_camera)
    Button bn_camera;
    @BindView(R.id.txt_camera_op)
    EditText txt_camera_op;
    @BindView(R.id.bn_camera_op)
    Button bn_camera_op;

    /**
     * Used to filter incoming updates in handleUpdate. It is also the key that picks this
     * fragment's entry out of each CameraSettings map and out of bleService's state.
     */
    final int requestCode = 200;

    /**
     * Created once with the fragment. The lambda forwards every callback to handleUpdate, and the
     * listener also carries requestCode.
     */
    private StateManager.Listener listener = new StateManager.Listener((settings, id, all) -> handleUpdate(settings, id, all), requestCode);

    /**
     * Updates for any other code are dropped, as are updates that arrive while isAdded() is false.
     */
    private void handleUpdate(CameraSettings settings, int id, boolean all)
    {
        if (id == requestCode && isAdded())
        {
            // -1 applies every value, not only the one tagged with the request code
            if (all)
                onStateChanged(settings, -1);
            else
                onStateChanged(settings, id);
        }
    }

    /**
     * Returns the single listener field rather than a new object, so every caller gets the same
     * instance for this fragment.
     */
    @Override
    public StateManager.Listener getCallback()
    {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        View view = inflater.inflate(R.layout.fragment_bm_slate, container, false);
        // Fills every @BindView field through SlateFragment_ViewBinding. This must run before
        // onViewCreated calls setupListeners, which dereferences those fields.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Fragments are recreated through their no-argument constructor, so the item travels in the
     * arguments Bundle under "TabItem", which the framework restores.
     */
    static SlateFragment newInstance(String item) {
        final SlateFragment fragment = new SlateFragment();
        final Bundle args = new Bundle();
        args.putString("TabItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // setupListeners depends on the views bound in onCreateView, and the framework runs
        // onCreateView before this method.
        super.onViewCreated(view, savedInstanceState);

        setupListeners();
    }

    /**
     * Last lens values taken from the camera in applyDeviceState, which the watchers compare typed
     * text against. Because they start as "", any non-empty text typed before the first update
     * shows its send button.
     */
    private String lensType = "";
    private String iris = "";
    private String focalLength = "";
    private String distance = "";
    private String filter = "";

    /**
     * Same role for the project fields. They are set only when an update for the matching setting
     * arrives, never by the send buttons.
     */
    private String projectName = "";
    private String directorName = "";
    private String cameraName = "";
    private String cameraOp = "";

    /**
     * Wires every editable field the same way: a watcher toggles its send button and a click
     * handler sends its text. It then sets ranges and listeners on the three counters and finally
     * adjusts the soft keyboard.
     */
    private void setupListeners()
    {
        txt_slate_lens_type.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The button is visible while the text differs from the last camera value.
                // Example: lensType is "" and the user types "A", so the button appears; deleting
                // back to "" hides it again. String.valueOf turns the CharSequence into a String
                // so equals compares content.
                if (!lensType.equals(String.valueOf(s)))
                    bn_slate_lens_type.setVisibility(View.VISIBLE);
                else
                    bn_slate_lens_type.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Clicking sends the text but leaves lensType unchanged, so the button stays visible until
        // the camera's value comes back through applyDeviceState.
        bn_slate_lens_type.setOnClickListener(v -> onLensTypeClick(v));
        // Iris, focal length, distance and filter repeat the lens-type pattern, each with its own
        // stored field and button.
        txt_slate_iris.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!iris.equals(String.valueOf(s)))
                    bn_slate_iris.setVisibility(View.VISIBLE);
                else
                    bn_slate_iris.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_slate_iris.setOnClickListener(v -> onIrisClick(v));
        txt_slate_focal_length.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!focalLength.equals(String.valueOf(s)))
                    bn_slate_focal_length.setVisibility(View.VISIBLE);
                else
                    bn_slate_focal_length.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_slate_focal_length.setOnClickListener(v -> onFocalLengthClick(v));
        txt_slate_distance.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!distance.equals(String.valueOf(s)))
                    bn_slate_distance.setVisibility(View.VISIBLE);
                else
                    bn_slate_distance.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_slate_distance.setOnClickListener(v -> onDistanceClick(v));
        txt_slate_filter.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!filter.equals(String.valueOf(s)))
                    bn_slate_filter.setVisibility(View.VISIBLE);
                else
                    bn_slate_filter.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_slate_filter.setOnClickListener(v -> onFilterClick(v));

        // Take numbers are kept within 1 through 99.
        iv_slate_take.setRange(1, 99);
        iv_slate_take.setListener(new IncrementView.IncrementListener()
        {
            @Override
            public void onValueChanged(int value)
            {
                // Read-modify-write: fetches the current take state for requestCode, changes only
                // clipIndex and sends the whole object, so the pickUp, vfx and series flags go
                // back unchanged. Example: state {clipIndex 3, vfx true}; the user steps to 4 and
                // {clipIndex 4, vfx true} is sent.
                ClipTakeCommand.TakeState state = activity.bleService.getState().takeSetting.get(requestCode);
                state.clipIndex = value;
                activity.bleService.setTake(state);
            }

            @Override
            public void onItemChanged(String s)
            {

            }

            @Override
            public void onCommit()
            {

            }
        });

        // Scene numbers run 1 through 999.
        iv_slate_scene.setRange(1, 999);
        iv_slate_scene.setListener(new IncrementView.IncrementListener()
        {
            @Override
            public void onValueChanged(int value)
            {
                // Same read-modify-write on the scene value; only number changes.
                SceneCommand.SceneValue state = activity.bleService.getState().sceneValue.get(requestCode);
                state.number = value;
                activity.bleService.setScene(state);
            }

            @Override
            public void onItemChanged(String s)
            {

            }

            @Override
            public void onCommit()
            {

            }
        });

        iv_slate_reel.setEnabledAllItems(false);
        iv_slate_reel.setRange(1, 999);
        iv_slate_reel.setListener(new IncrementView.IncrementListener()
        {
            @Override
            public void onValueChanged(int value)
            {
                // Only reel is changed in the fetched object before it is sent back.
                ReelCommand.ReelValue state = activity.bleService.getState().reelValue.get(requestCode);
                state.reel = value;
                activity.bleService.setReel(state);
            }

            @Override
            public void onItemChanged(String s)
            {

            }

            @Override
            public void onCommit()
            {

            }
        });

        // Project, director, camera and camera-operator fields follow the same watcher and
        // send-button pattern, compared against projectName, directorName, cameraName and
        // cameraOp.
        txt_project_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!projectName.equals(String.valueOf(s)))
                    bn_project_name.setVisibility(View.VISIBLE);
                else
                    bn_project_name.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_project_name.setOnClickListener(v -> onProjectNameClick(v));
        txt_director_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!directorName.equals(String.valueOf(s)))
                    bn_director_name.setVisibility(View.VISIBLE);
                else
                    bn_director_name.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_director_name.setOnClickListener(v -> onDirectorNameClick(v));
        txt_camera.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!cameraName.equals(String.valueOf(s)))
                    bn_camera.setVisibility(View.VISIBLE);
                else
                    bn_camera.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_camera.setOnClickListener(v -> onCameraClick(v));
        txt_camera_op.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!cameraOp.equals(String.valueOf(s)))
                    bn_camera_op.setVisibility(View.VISIBLE);
                else
                    bn_camera_op.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        bn_camera_op.setOnClickListener(v -> onCameraOpClick(v));

        // Hides the soft keyboard on entry only when the window has no explicit state, so a mode
        // already set elsewhere is kept. The null check skips this when activity is null.
        if (activity!= null && activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Each click handler wraps the field's full current text, empty text included, in a new value
     * object and passes it to bleService.
     */
    private void onLensTypeClick(View view)
    {
        activity.bleService.setLensType(new LensTypeCommand.LensTypeValue(txt_slate_lens_type.getText().toString()));
    }

    private void onIrisClick(View view)
    {
        activity.bleService.setLensIris(new LensIrisCommand.LensIrisValue(txt_slate_iris.getText().toString()));
    }

    private void onFocalLengthClick(View view)
    {
        activity.bleService.setFocalLength(new LensFocalLengthCommand.LensFocalLengthValue(txt_slate_focal_length.getText().toString()));
    }

    private void onDistanceClick(View view)
    {
        activity.bleService.setLensDistance(new LensDistanceCommand.LensDistanceValue(txt_slate_distance.getText().toString()));
    }

    private void onFilterClick(View view)
    {
        activity.bleService.setLensFilter(new LensFilterCommand.LensFilterValue(txt_slate_filter.getText().toString()));
    }

    private void onProjectNameClick(View view)
    {
        activity.bleService.setProjectName(new ProjectNameMessages.ProjectName(txt_project_name.getText().toString()));
    }

    private void onDirectorNameClick(View view)
    {
        activity.bleService.setDirectorName(new ProjectDirectorMessages.DirectorName(txt_director_name.getText().toString()));
    }

    private void onCameraClick(View view)
    {
        activity.bleService.setCameraName(new ProjectCameraMessages.CameraName(txt_camera.getText().toString()));
    }

    private void onCameraOpClick(View view)
    {
        activity.bleService.setCameraOpName(new ProjectCameraOpMessages.CameraOpName(txt_camera_op.getText().toString()));
    }

    /**
     * Views may only be touched on the UI thread, so the work is posted with runOnUiThread; with
     * no activity the update is dropped.
     */
    @Override
    public void onStateChanged(CameraSettings state, int id)
    {
        if (activity != null)
            activity.runOnUiThread(() -> applyDeviceState(state, id));
    }

    /**
     * Checks each setting group separately with hasValue(changedCode), so one update can change
     * any mix of fields. changedCode is either requestCode or -1, as chosen in handleUpdate.
     */
    private void applyDeviceState(CameraSettings state, int changedCode)
    {
        try
        {
            if (state.lensFocalLength.hasValue(changedCode))
            {
                LensFocalLengthCommand.LensFocalLengthValue values = state.lensFocalLength.get(changedCode);

                // The stored value is set before setText, so the watcher fired by setText sees
                // equal strings and hides the button. Example: the camera sends "50mm",
                // focalLength becomes "50mm", and onTextChanged compares "50mm" with "50mm" and
                // picks INVISIBLE. The explicit INVISIBLE below hides it in any case.
                focalLength = values.text;
                txt_slate_focal_length.setText(focalLength);
                bn_slate_focal_length.setVisibility(View.INVISIBLE);
            }
            if (state.lensDistance.hasValue(changedCode))
            {
                LensDistanceCommand.LensDistanceValue values = state.lensDistance.get(changedCode);

                distance = values.text;
                txt_slate_distance.setText(distance);
                bn_slate_distance.setVisibility(View.INVISIBLE);
            }
            if (state.lensIris.hasValue(changedCode))
            {
                LensIrisCommand.LensIrisValue values = state.lensIris.get(changedCode);

                iris = values.text;
                txt_slate_iris.setText(iris);
                bn_slate_iris.setVisibility(View.INVISIBLE);
            }
            if (state.lensType.hasValue(changedCode))
            {
                LensTypeCommand.LensTypeValue values = state.lensType.get(changedCode);

                lensType = values.text;
                txt_slate_lens_type.setText(lensType);
                bn_slate_lens_type.setVisibility(View.INVISIBLE);
            }
            if (state.lensFilter.hasValue(changedCode))
            {
                LensFilterCommand.LensFilterValue values = state.lensFilter.get(changedCode);

                filter = values.text;
                txt_slate_filter.setText(filter);
                bn_slate_filter.setVisibility(View.INVISIBLE);
            }
            if (state.sceneryValue.hasValue(changedCode))
            {
                ClipSceneryCommand.SceneryState values = state.sceneryValue.get(changedCode);

                // Each toggle mirrors one camera flag as reported; nothing here makes int and ext,
                // or day and night, exclusive.
                bn_slate_scene_ws.setChecked(values.wideShot);
                bn_slate_scene_cu.setChecked(values.closeUp);
                bn_slate_scene_ms.setChecked(values.mediumShot);
                bn_slate_scene_bcu.setChecked(values.bigCloseUp);
                bn_slate_scene_mcu.setChecked(values.mediumCloseUp);
                bn_slate_scene_ecu.setChecked(values.extremeCloseUp);

                bn_slate_scene_int.setChecked(values.interior);
                bn_slate_scene_ext.setChecked(values.exterior);

                bn_slate_scene_day.setChecked(values.day);
                bn_slate_scene_night.setChecked(values.night);
            }
            if (state.takeSetting.hasValue(changedCode))
            {
                ClipTakeCommand.TakeState values = state.takeSetting.get(changedCode);

                bn_slate_take_pu.setChecked(values.pickUp);
                bn_slate_take_vfx.setChecked(values.vfx);
                bn_slate_take_ser.setChecked(values.series);

                // setValue does not call onValueChanged, so showing the camera's take here sends
                // nothing back.
                iv_slate_take.setValue(values.clipIndex);
            }
            if (state.takeLastClip.hasValue(changedCode))
            {
                ClipLastClipCommand.LastClipState values = state.takeLastClip.get(changedCode);

                bn_slate_take_last_clip.setChecked(values.enabled);
            }
            if (state.sceneValue.hasValue(changedCode))
            {
                SceneCommand.SceneValue values = state.sceneValue.get(changedCode);

                iv_slate_scene.setValue(values.number);
            }
            if (state.reelValue.hasValue(changedCode))
            {
                ReelCommand.ReelValue values = state.reelValue.get(changedCode);

                iv_slate_reel.setValue(values.reel);
            }
            if (state.slateFor.hasValue(changedCode))
            {
                ClipNameCommand.ClipName values = state.slateFor.get(changedCode);

                // Only the label changes; no stored copy is kept because there is no typed text to
                // compare against.
                txt_slate_for.setText(values.name);
            }
            if (state.projectCamera.hasValue(changedCode))
            {
                ProjectCameraMessages.CameraName values = state.projectCamera.get(changedCode);

                // Same order as the lens fields: store first, then setText, then hide the button.
                cameraName = values.text;
                txt_camera.setText(cameraName);
                bn_camera.setVisibility(View.INVISIBLE);
            }
            if (state.projectCameraOp.hasValue(changedCode))
            {
                ProjectCameraOpMessages.CameraOpName values = state.projectCameraOp.get(changedCode);

                cameraOp = values.text;
                txt_camera_op.setText(cameraOp);
                bn_camera_op.setVisibility(View.INVISIBLE);
            }
            if (state.directorName.hasValue(changedCode))
            {
                ProjectDirectorMessages.DirectorName values = state.directorName.get(changedCode);

                directorName = values.text;
                txt_director_name.setText(directorName);
                bn_director_name.setVisibility(View.INVISIBLE);
            }
            if (state.projectName.hasValue(changedCode))
            {
                ProjectNameMessages.ProjectName values = state.projectName.get(changedCode);

                projectName = values.text;
                txt_project_name.setText(projectName);
                bn_project_name.setVisibility(View.INVISIBLE);
            }
        }
        catch (IllegalStateException ex)
        {
            // An IllegalStateException from one block ends the whole update. Later groups in the
            // same call are skipped, and only a log line under the tag "SlateFragment" remains.
            Log.e("SlateFragment", ex.toString());
        }
    }
}
