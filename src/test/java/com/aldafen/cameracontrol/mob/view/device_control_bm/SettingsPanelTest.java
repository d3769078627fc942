/*
 * Checks the settings panel: each spinner and switch is stored in the preferences and takes effect
 * on the open screen, and some also survive a recreated activity. Tests open the screen through
 * the helper and tap the settings button. Spinners are changed by selection and switches by taps,
 * with idle time where the screen reacts later. The last test writes preferences first and checks
 * that the panel shows them when it opens.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected();
    }

    private Connected openSettings() {
        // The screen must be open before its settings button can be tapped.
        c.open();
        c.tap(R.id.bn_show_settings);
        return c;
    }

    /**
     * Sets the spinner position, then waits so the selection's effects reach the screen.
     */
    private void select(int spinner, int position) {
        ((Spinner) c.screen.findViewById(spinner)).setSelection(position);
        idle(100);
    }

    @Test
    public void cameraTypeIsStoredForTheCameraAndTheCodecTabFollows() {
        openSettings();
        select(R.id.sp_camera_type, 5);
        // The camera type is stored per device address as a byte code; position 5 is the 6K model,
        // and only its resolution group is shown.
        assertEquals(CameraModel.bmpcc6k.getCode(), (byte) c.prefs.getCameraType(Connected.ADDRESS));
        assertTrue(c.shown(R.id.rg_resolution_bmpcc6k_r1));
        assertFalse(c.shown(R.id.rg_resolution_bmpcc4k_1));
        // Position 1 is the UMP 4.6K G2, whose codec tab shows its own resolution group and the
        // ProRes XQ button, and the label names it.
        select(R.id.sp_camera_type, 1);
        assertTrue(c.shown(R.id.rg_resolution_um_1));
        assertTrue(c.shown(R.id.bn_pro_res_xq));
        assertEquals("Camera selected in settings - UMP 4.6K G2", c.text(R.id.txt_camera_selected));
    }

    @Test
    public void minibarPositionAppliesAtOnceAndAtTheNextStart() {
        openSettings();
        select(R.id.sp_mini_bar_position, 1);
        ConstraintLayout.LayoutParams minibar = (ConstraintLayout.LayoutParams) c.screen.findViewById(R.id.ll_minibar).getLayoutParams();
        // Position 1 attaches the minibar to the right guideline; 2 hides it and 0 shows it again.
        assertEquals(R.id.guidelineRight, minibar.startToEnd);
        select(R.id.sp_mini_bar_position, 2);
        assertFalse(c.shown(R.id.ll_minibar));
        select(R.id.sp_mini_bar_position, 0);
        assertTrue(c.shown(R.id.ll_minibar));
        select(R.id.sp_mini_bar_position, 2);
        // The stored position 2 is applied again when the activity is recreated.
        assertEquals(2, c.prefs.getMiniBarPosition());
        c.controller.recreate();
        c.screen = c.controller.get();
        assertFalse(c.shown(R.id.ll_minibar));
    }

    @Test
    public void focusSliderHeightAppliesAtOnceAndWhenTheLensTabOpens() {
        openSettings();
        float density = c.screen.getResources().getDisplayMetrics().density;
        select(R.id.sp_focus_slider_height, 2);
        // Position 2 scales the 240 dp base by 1.5, e.g. 720 px at density 2, and the same height
        // comes back after recreation.
        assertEquals(Math.round(density * 240 * 1.5f), c.screen.findViewById(R.id.ll_focus_zoom).getLayoutParams().height);
        c.controller.recreate();
        c.screen = c.controller.get();
        assertEquals(Math.round(density * 240 * 1.5f), c.screen.findViewById(R.id.ll_focus_zoom).getLayoutParams().height);
    }

    @Test
    public void focusSpeedOnVolumeSetsHowFastTheVolumeKeysFocus() {
        openSettings();
        // At position 4, holding volume up for about 480 ms moves focus to near 9 (±2) once the
        // move settles.
        select(R.id.sp_focus_speed_on_volume, 4);
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(480);
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(500);
        assertEquals(9, c.screen.state.focusDistance, 2);
        int reached = c.screen.state.focusDistance;
        // At position 0 the key leaves focus where it was.
        select(R.id.sp_focus_speed_on_volume, 0);
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(480);
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(reached, c.screen.state.focusDistance);
    }

    @Test
    public void switchesAreStoredAndTakeEffectAtOnce() {
        openSettings();
        c.tap(R.id.sw_auto_connect);
        // Auto connect starts on, so one tap stores false.
        assertFalse(c.prefs.isAutoConnect());

        c.tap(R.id.sw_enable_mic_button_for_record);
        assertTrue(c.prefs.getMicButtonForRecord());
        // With the mic button enabled, releasing the headset hook sends the same message as the
        // play button, with 2 as its first value byte.
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        idle(100);
        c.assertSent(10, 1, 2, 0, 0x20, 0, 0);

        c.tap(R.id.sw_rotation_off);
        assertTrue(c.prefs.isRotationOff());
        // Rotation off locks the orientation; tapping again releases it to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, c.screen.getRequestedOrientation());
        c.tap(R.id.sw_rotation_off);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, c.screen.getRequestedOrientation());

        c.tap(R.id.sw_shutter_angle_1_steps);
        assertTrue(c.prefs.isShutterAngle1Steps());
        c.step(R.id.iv_shutter_angle, true);
        // With this switch on, a shutter step from 18000 sends 18010.
        c.assertSent(1, 11, 18010 & 0xFF, 18010 >> 8, 0, 0);

        c.tap(R.id.sw_slate_only);
        assertTrue(c.prefs.isSlateOnly());
        // Slate-only shows its notice and disables the record and disk buttons.
        assertTrue(c.shown(R.id.txt_slate_only));
        assertFalse(c.screen.bn_record.isEnabled());
        assertFalse(c.screen.bn_disk1.isEnabled());
    }

    @Test
    public void panelShowsTheStoredValuesWhenItOpens() {
        // The camera type is stored per address, so the last device address is set alongside it.
        c.prefs.setLastDeviceAddress(Connected.ADDRESS);
        c.prefs.setCameraType(CameraModel.um4k.getCode());
        c.prefs.setMiniBarPosition(1);
        c.prefs.setFocusSpeedOnVolume(3);
        c.prefs.setFocusSliderHeight(4);
        c.prefs.setRotationOff(true);
        c.prefs.setShutterAngleOneSteps(true);
        c.prefs.setAutoConnect(true);
        openSettings();
        // The um4k code shows at spinner position 4.
        assertEquals(4, ((Spinner) c.screen.findViewById(R.id.sp_camera_type)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) c.screen.findViewById(R.id.sp_mini_bar_position)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) c.screen.findViewById(R.id.sp_focus_speed_on_volume)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) c.screen.findViewById(R.id.sp_focus_slider_height)).getSelectedItemPosition());
        assertTrue(c.checked(R.id.sw_rotation_off));
        assertTrue(c.checked(R.id.sw_shutter_angle_1_steps));
        assertTrue(c.checked(R.id.sw_auto_connect));
        // Switches whose preferences were never written stay off.
        assertFalse(c.checked(R.id.sw_slate_only));
        assertFalse(c.checked(R.id.sw_enable_mic_button_for_record));
    }
}
