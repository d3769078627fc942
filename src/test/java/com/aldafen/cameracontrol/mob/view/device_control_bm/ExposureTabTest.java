/*
 * Drives the exposure tab of a screen held by the Connected helper. Each test checks two things:
 * the bytes the stub camera receives, and the switch, picker and minibar state the screen shows.
 * Tests open tab 1 themselves, so one can first change the stub camera. User actions go through
 * the helper's tap and step calls, and every send is checked with assertSent. Camera-side changes
 * go through camera.change, followed by idle so the report reaches the screen before the next
 * assertion.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.stubs.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExposureTabTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected();
    }

    /**
     * A picker the camera drives shows no up and down buttons.
     */
    private boolean editable(int picker) {
        // Looks up the up button inside the given picker's own layout, so the same button id can
        // be found in each picker.
        return c.screen.findViewById(picker).findViewById(R.id.layout_increment_btnUp).getVisibility() == View.VISIBLE;
    }

    @Test
    public void autoExposureSwitchAndModesDisableWhatTheCameraDrives() {
        c.openOnTab(1);
        // Switching auto exposure on sends 1 and selects the iris mode, which locks the iris
        // picker while the shutter picker stays editable.
        c.tap(R.id.sw_auto_exposure);
        c.assertSent(1, 10, 1);
        assertTrue(c.checked(R.id.sw_auto_exposure));
        assertTrue(c.checked(R.id.bn_auto_exposure_iris));
        assertFalse(editable(R.id.iv_iris));
        assertTrue(editable(R.id.iv_shutter_angle));
        int[] modes = {R.id.bn_auto_exposure_iris, R.id.bn_auto_exposure_shutter, R.id.bn_auto_exposure_iris_shutter, R.id.bn_auto_exposure_shutter_iris};
        // Walks the modes from the last down to the second, each tap sending its index plus one:
        // shutter-iris 4, iris-shutter 3, shutter 2. The loop ends in shutter mode, hence the
        // picker checks after it.
        for (int i = modes.length - 1; i >= 1; i--) {
            c.tap(modes[i]);
            c.assertSent(1, 10, i + 1);
            assertTrue(c.checked(modes[i]));
        }
        assertTrue(editable(R.id.iv_iris));
        assertFalse(editable(R.id.iv_shutter_angle));
        // Turning the switch off sends 0 and makes both pickers editable again.
        c.tap(R.id.sw_auto_exposure);
        c.assertSent(1, 10, 0);
        assertTrue(editable(R.id.iv_iris));
        assertTrue(editable(R.id.iv_shutter_angle));
    }

    @Test
    public void isoPickerAndQuickPresets() {
        c.openOnTab(1);
        // One step up from the starting ISO sends 500 as four little-endian bytes, 0xF4 0x01 0 0,
        // since 0x01F4 = 500.
        c.step(R.id.iv_iso, true);
        c.assertSent(1, 14, 0xF4, 0x01, 0, 0);
        assertEquals("500", c.text(R.id.minibar_txt_iso));
        int[] presets = {R.id.bn_quick_recommend_iso_1, R.id.bn_quick_recommend_iso_2, R.id.bn_quick_recommend_iso_3, R.id.bn_quick_recommend_iso_4, R.id.bn_quick_recommend_iso_5};
        int[] isos = {200, 400, 1250, 3200, 8000};
        for (int i = 0; i < presets.length; i++) {
            c.tap(presets[i]);
            // Each preset splits its ISO the same way, e.g. 1250 = 0x04E2 sends 0xE2 then 0x04.
            c.assertSent(1, 14, isos[i] & 0xFF, isos[i] >> 8, 0, 0);
            assertTrue(c.checked(presets[i]));
            assertEquals(String.valueOf(isos[i]), c.value(R.id.iv_iso));
        }
    }

    @Test
    public void shutterPickersPresetsAndFineSteps() {
        c.openOnTab(1);
        assertTrue(c.shown(R.id.iv_shutter_angle));
        assertFalse(c.shown(R.id.iv_shutter_speed));
        // In angle mode the 180.0° default matches the second preset, the first one being 360.0°.
        assertEquals("180.0°", c.value(R.id.iv_shutter_angle));
        assertEquals("360.0°", ((TextView) c.screen.findViewById(R.id.bn_quick_recommend_shutter_1)).getText().toString());
        assertTrue(c.checked(R.id.bn_quick_recommend_shutter_2));
        // Angles travel as hundredths of a degree: one step up from 180.0° sends 21600, i.e.
        // 216.0°, and the 90° preset below sends 9000.
        c.step(R.id.iv_shutter_angle, true);
        c.assertSent(1, 11, 21600 & 0xFF, 21600 >> 8, 0, 0);
        c.tap(R.id.bn_quick_recommend_shutter_3);
        c.assertSent(1, 11, 9000 & 0xFF, 9000 >> 8, 0, 0);
        assertEquals("90.0°", c.text(R.id.minibar_txt_shutter));

        // Setting the preference directly bypasses the settings switch, so the fragment is told to
        // re-read its limits; after that a step adds 10, taking 9000 to 9010.
        c.prefs.setShutterAngleOneSteps(true);
        c.screen.exposureFragment.updateLimits();
        c.step(R.id.iv_shutter_angle, true);
        c.assertSent(1, 11, 9010 & 0xFF, 9010 >> 8, 0, 0);

        // A shutter speed report of 50 swaps the angle picker for the speed picker and relabels
        // the presets as speeds; the second preset then sends 48.
        c.camera.change(1, 12, Camera.INT32, Camera.le32(50));
        idle(10);
        assertTrue(c.shown(R.id.iv_shutter_speed));
        assertEquals("1/50", c.value(R.id.iv_shutter_speed));
        assertEquals("1/24", ((TextView) c.screen.findViewById(R.id.bn_quick_recommend_shutter_1)).getText().toString());
        c.tap(R.id.bn_quick_recommend_shutter_2);
        c.assertSent(1, 12, 48, 0, 0, 0);
    }

    @Test
    public void irisPickerShowsTheFNumberAndSendsTheAperture() {
        c.openOnTab(1);
        assertEquals("f2.8", c.value(R.id.iv_iris));
        c.step(R.id.iv_iris, true);
        // f2.9 is the aperture value 2 * log2(2.9) = 3.07, 6287 / 2048 in fixed point
        c.assertSent(0, 2, 0x8F, 0x18);
        assertEquals("f2.9", c.value(R.id.iv_iris));
        assertEquals("f2.9", c.text(R.id.minibar_txt_iris));
        // The camera reports f4 as 2 * log2(4) = 4, which is 8192 in the same 2048-based fixed
        // point, and the picker follows with f4.0.
        c.camera.change(0, 2, Camera.FIXED16, Camera.le16(Math.round(2 * (float) (Math.log(4) / Math.log(2)) * 2048)));
        idle(10);
        assertEquals("f4.0", c.value(R.id.iv_iris));
    }

    @Test
    public void irisIsSentForALensThatReportsNoAperture() {
        // With the aperture forgotten the stub reports none for the lens; a step down still sends
        // a value and lands on f22.
        c.camera.forget(0, 2);
        c.openOnTab(1);
        c.step(R.id.iv_iris, false);
        // f22 is the aperture value 2 * log2(22) = 8.92, 18268 / 2048 in fixed point
        c.assertSent(0, 2, 18268 & 0xFF, 18268 >> 8);
        assertEquals("f22.0", c.value(R.id.iv_iris));
    }
}
