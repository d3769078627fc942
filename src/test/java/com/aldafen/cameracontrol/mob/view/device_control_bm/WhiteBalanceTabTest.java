package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteBalanceTabTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected().openOnTab(2);
    }

    @Test
    public void temperatureAndTintPickersSendTheWhiteBalance() {
        c.step(R.id.iv_white_balance, true);
        // The camera starts at 5600 K and tint 10, so one step up gives 5650 K, which is sent as
        // low byte 18 and high byte 22; the tint byte stays at 10.
        c.assertSent(1, 2, 5650 & 0xFF, 5650 >> 8, 10, 0);
        assertEquals("5650K", c.text(R.id.minibar_txt_wb));
        c.step(R.id.iv_tint, false);
        c.step(R.id.iv_tint, false);
        c.assertSent(1, 2, 5650 & 0xFF, 5650 >> 8, 8, 0);
        assertEquals("8", c.text(R.id.minibar_txt_tint));
        for (int i = 0; i < 20; i++) {
            c.step(R.id.iv_tint, false);
        }
        // Twenty more steps down take the tint from 8 to -12. It goes out in two's complement as
        // low byte 244 and high byte 255.
        c.assertSent(1, 2, 5650 & 0xFF, 5650 >> 8, -12 & 0xFF, 0xFF);
        assertEquals("-12", c.value(R.id.iv_tint));
    }

    @Test
    public void presetsSendTheirValuesAndTheCurrentOneIsMarked() {
        int[] presets = {R.id.bn_wb_presets_sunny, R.id.bn_wb_presets_incandescence, R.id.bn_wb_presets_white_light, R.id.bn_wb_presets_shadow, R.id.bn_wb_presets_cloudy};
        int[][] values = {{5600, 10}, {3200, 0}, {4000, 15}, {4500, 15}, {6500, 10}};
        // Sunny starts disabled because its 5600 K, tint 10 equals the camera's starting white
        // balance. The loop therefore runs backwards, so sunny is tapped last, after another
        // preset has changed the value.
        assertFalse(c.screen.findViewById(presets[0]).isEnabled());
        for (int i = presets.length - 1; i >= 0; i--) {
            c.tap(presets[i]);
            c.assertSent(1, 2, values[i][0] & 0xFF, values[i][0] >> 8, values[i][1], 0);
            for (int other = 0; other < presets.length; other++) {
                assertEquals(other != i, c.screen.findViewById(presets[other]).isEnabled());
            }
        }
    }

    @Test
    public void autoWhiteBalanceAsksTheCameraToMeasure() {
        c.tap(R.id.bn_wb_presets_awb);
        c.assertSent(1, 3);
        // Byte 7 of the last written packet is its operation field.
        assertEquals(1, c.camera.received.get(c.camera.received.size() - 1)[7]);
        assertEquals(c.camera.sceneKelvin + "K", c.value(R.id.iv_white_balance));
        assertEquals(String.valueOf(c.camera.sceneTint), c.value(R.id.iv_tint));
        assertTrue(c.screen.findViewById(R.id.bn_wb_presets_sunny).isEnabled());
    }
}
