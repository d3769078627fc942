/*
 * Drives the codec tab of the connected control screen and checks both the control packets the
 * camera receives and what the screen shows. Each test opens the screen on tab 0 through
 * Connected, taps buttons or steps pickers, and reads the last packet with assertSent, whose
 * payload leaves out padding. Unless a test changes it, the model is the BMPCC 4K, set to BM RAW
 * at 4K DCI and 24 fps.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;
import com.aldafen.cameracontrol.stubs.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTabTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected();
    }

    /**
     * Enabled, unlike shown, tells a greyed-out control apart from a hidden one.
     */
    private boolean enabled(int id) {
        return c.screen.findViewById(id).isEnabled();
    }

    /**
     * The recording format packet: frame rate, off-speed rate, resolution and flags.
     */
    private void assertFormatSent(int fps, int offSpeed, int width, int height, int flags) {
        // Sizes and the off-speed rate go little-endian, low byte first: 4096 gives 0x00, 0x10,
        // and an off-speed rate of 60 gives 60, 0. Fps and flags are written as one low byte
        // followed by a zero.
        c.assertSent(1, 9, fps, 0, offSpeed & 0xFF, offSpeed >> 8, width & 0xFF, width >> 8, height & 0xFF, height >> 8, flags, 0);
    }

    @Test
    public void codecFamiliesSendTheirLastVariant() {
        c.openOnTab(0);
        c.tap(R.id.bn_codec_pro_res);
        // ProRes, codec 2, is sent with its remembered variant 0. The minibar labels that variant
        // HQ, while its codec line reads PRO_RES_422.
        c.assertSent(10, 0, 2, 0);
        assertTrue(c.checked(R.id.bn_codec_pro_res));
        assertTrue(c.shown(R.id.rg_pro_res_type));
        assertFalse(c.shown(R.id.ll_bm_raw));
        assertEquals("PRO_RES_422", c.text(R.id.minibar_txt_codec));
        assertEquals(c.screen.getString(R.string.pro_res_hq), c.text(R.id.minibar_txt_codec_variation));
        c.tap(R.id.bn_pro_res_lt);
        // After LT is chosen, switching to RAW sends RAW's own remembered variant 2. Switching
        // back to ProRes then sends LT's index 2 instead of HQ.
        c.tap(R.id.bn_codec_bm_raw);
        c.assertSent(10, 0, 3, 2);
        assertTrue(c.shown(R.id.ll_bm_raw));
        c.tap(R.id.bn_codec_pro_res);
        c.assertSent(10, 0, 2, 2);
    }

    @Test
    public void rawAndProResVariantsSendTheirCodes() {
        // Saving the address together with a model that has 444 and XQ makes those buttons
        // visible, unlike the default model in proRes444IsOfferedOnlyWhereTheModelHasIt.
        c.prefs.setLastDeviceAddress(Connected.ADDRESS);
        c.prefs.setCameraType(CameraModel.ump46kg2.getCode());
        c.openOnTab(0);
        int[] raw = {R.id.bn_constant_bit_rate_3_1, R.id.bn_constant_bit_rate_5_1, R.id.bn_constant_bit_rate_8_1, R.id.bn_constant_bit_rate_12_1};
        // Walking from the last button backwards leaves 3:1, the starting variant, for the end, so
        // every tap changes the selection. Button i sends 2 + i; for example, 12:1 sends 5.
        for (int i = raw.length - 1; i >= 0; i--) {
            c.tap(raw[i]);
            c.assertSent(10, 0, 3, 2 + i);
            assertTrue(c.checked(raw[i]));
        }
        // Constant quality is RAW variant 0 and opens its own group; Q5 then sends 1.
        c.tap(R.id.bn_constant_bit_quality);
        c.assertSent(10, 0, 3, 0);
        assertTrue(c.shown(R.id.rg_constant_quality_type));
        c.tap(R.id.bn_constant_quality_type_q5);
        c.assertSent(10, 0, 3, 1);

        c.tap(R.id.bn_codec_pro_res);
        int[] proRes = {R.id.bn_pro_res_hq, R.id.bn_pro_res_422, R.id.bn_pro_res_lt, R.id.bn_pro_res_pxy, R.id.bn_pro_res_444, R.id.bn_pro_res_xq};
        // Each ProRes variant sends its array index, from HQ as 0 up to XQ as 5.
        for (int i = proRes.length - 1; i >= 0; i--) {
            c.tap(proRes[i]);
            c.assertSent(10, 0, 2, i);
            assertTrue(c.checked(proRes[i]));
        }
    }

    @Test
    public void proRes444IsOfferedOnlyWhereTheModelHasIt() {
        c.openOnTab(0);
        assertFalse(c.shown(R.id.bn_pro_res_xq));
        assertFalse(c.shown(R.id.bn_pro_res_444));
    }

    @Test
    public void resolutionButtonsOfTheModelSendTheResolutionWithItsSensorFlag() {
        c.openOnTab(0);
        // Only the resolution group of the selected model is shown, with 4K DCI checked from the
        // sync.
        assertTrue(c.shown(R.id.rg_resolution_bmpcc4k_1));
        assertFalse(c.shown(R.id.rg_resolution_um_1));
        assertFalse(c.shown(R.id.rg_resolution_bmpcc6k_r1));
        assertTrue(c.checked(R.id.bn_resolution_4k_dci_bmpcc4k));
        c.tap(R.id.bn_resolution_ultra_hd_bmpcc4k);
        // UHD keeps 24 fps and off-speed 60 and sets flags 0x10; 4K DCI returns to flags 0x00.
        assertFormatSent(24, 60, 3840, 2160, 0x10);
        assertTrue(c.checked(R.id.bn_resolution_ultra_hd_bmpcc4k));
        assertEquals(c.screen.getString(R.string.resolution_ultra_hd), c.text(R.id.minibar_txt_resolution));
        c.tap(R.id.bn_resolution_4k_dci_bmpcc4k);
        assertFormatSent(24, 60, 4096, 2160, 0x00);

        c.tap(R.id.bn_codec_pro_res);
        // ProRes leaves HD available but disables the 4K 24:1 choice.
        assertFalse(enabled(R.id.bn_resolution_4k_24_1_bmpcc4k));
        assertTrue(enabled(R.id.bn_resolution_hd_bmpcc4k));
    }

    @Test
    public void projectFrameRateIsSentAndLimitedByModelCodecAndResolution() {
        c.openOnTab(0);
        // One step up sends 25 fps, and the minibar follows.
        c.step(R.id.iv_project_frame_rate, true);
        assertFormatSent(25, 60, 4096, 2160, 0x00);
        assertEquals("25", c.text(R.id.minibar_txt_fps));
        c.step(R.id.iv_project_frame_rate, false);
        c.step(R.id.iv_project_frame_rate, false);
        // Two steps down end at 24 with flags 0x03, not the 0x00 the screen started with.
        assertFormatSent(24, 60, 4096, 2160, 0x03);
        // One more step down wraps to the top of the list, 60 fps.
        c.step(R.id.iv_project_frame_rate, false);
        assertEquals("60 fps", c.value(R.id.iv_project_frame_rate));
        c.step(R.id.iv_project_frame_rate, true);

        // Setting the model through state and then choosing ProRes 444 at 4.6K narrows the list,
        // so this step down lands on 30 fps.
        c.screen.state.cameraType = CameraModel.um46k.getCode();
        c.tap(R.id.bn_codec_pro_res);
        c.tap(R.id.bn_pro_res_444);
        c.tap(R.id.bn_resolution_4_6k);
        c.step(R.id.iv_project_frame_rate, false);
        assertEquals("30 fps", c.value(R.id.iv_project_frame_rate));
    }

    @Test
    public void offSpeedSwitchRateAndQuickPresets() {
        c.openOnTab(0);
        // The switch sets flag 0x04 and reuses the stored off-speed rate of 60, and the off-speed
        // toolbar icon appears.
        c.tap(R.id.sw_off_speed_recording);
        assertFormatSent(24, 60, 4096, 2160, 0x04);
        assertTrue(c.checked(R.id.sw_off_speed_recording));
        assertTrue(c.screen.findViewById(R.id.img_app_bar_off_speed).getVisibility() == View.VISIBLE);
        c.step(R.id.iv_off_speed_frame_rate, false);
        assertFormatSent(24, 59, 4096, 2160, 0x04);
        // The minibar shows the off-speed rate over the project rate, joined by a newline and a
        // backslash.
        assertEquals("59\n\\ 24", c.text(R.id.minibar_txt_fps));

        // A quick preset sets the off-speed rate and turns off-speed on. Tapping the same preset
        // again clears flag 0x04 and unchecks the switch.
        c.tap(R.id.bn_quick_os_60);
        assertFormatSent(24, 60, 4096, 2160, 0x04);
        assertTrue(c.checked(R.id.bn_quick_os_60));
        c.tap(R.id.bn_quick_os_60);
        assertFormatSent(24, 60, 4096, 2160, 0x00);
        assertFalse(c.checked(R.id.sw_off_speed_recording));
    }

    @Test
    public void windowedSensorIsOfferedWhereTheModelCodecAndResolutionAllow() {
        c.openOnTab(0);
        // Windowing is disabled for RAW at 4K DCI. It becomes enabled, and already on, for ProRes
        // HD, and turning it off sends HD with flags 0x00.
        assertFalse(enabled(R.id.sw_window_sensor));
        c.tap(R.id.bn_codec_pro_res);
        c.tap(R.id.bn_resolution_hd_bmpcc4k);
        assertTrue(enabled(R.id.sw_window_sensor));
        assertTrue(c.checked(R.id.sw_window_sensor));
        c.tap(R.id.sw_window_sensor);
        assertFormatSent(24, 60, 1920, 1080, 0x00);
        assertFalse(c.checked(R.id.sw_window_sensor));
    }

    @Test
    public void dynamicRangeButtonsAndInfoText() {
        c.openOnTab(0);
        int[] ranges = {R.id.bn_dynamic_range_film, R.id.bn_dynamic_range_video, R.id.bn_dynamic_range_extended_video};
        for (int i = ranges.length - 1; i >= 0; i--) {
            // Film, video and extended video send 0, 1 and 2; they are tapped from the last so
            // that each tap is a change.
            c.tap(ranges[i]);
            c.assertSent(1, 7, i);
            assertTrue(c.checked(ranges[i]));
        }
        assertFalse(c.shown(R.id.txt_dynamic_range_info));
        // The info text appears only after the camera reports parameter 1/15 as 1, and idle lets
        // that update reach the screen.
        c.camera.change(1, 15, Camera.INT8, 0, 1);
        idle(10);
        assertTrue(c.shown(R.id.txt_dynamic_range_info));
    }

    @Test
    public void detailSharpeningOnlyForProRes() {
        c.openOnTab(0);
        // Sharpening is disabled under RAW. Turning it on sends level 1 and checks the default
        // button; high sends 3, medium 2, and turning it off sends 0.
        assertFalse(enabled(R.id.sw_detail_sharpening));
        c.tap(R.id.bn_codec_pro_res);
        assertTrue(enabled(R.id.sw_detail_sharpening));
        c.tap(R.id.sw_detail_sharpening);
        c.assertSent(1, 8, 1);
        assertTrue(c.checked(R.id.bn_detail_sharpening_level_default));
        c.tap(R.id.bn_detail_sharpening_level_high);
        c.assertSent(1, 8, 3);
        c.tap(R.id.bn_detail_sharpening_level_medium);
        c.assertSent(1, 8, 2);
        assertTrue(c.checked(R.id.bn_detail_sharpening_level_medium));
        c.tap(R.id.sw_detail_sharpening);
        c.assertSent(1, 8, 0);
    }

    @Test
    public void selectedCameraLineAndCautionText() {
        c.openOnTab(0);
        // The caution text stays hidden for RAW at 4K DCI and appears once ProRes HD is chosen.
        assertEquals("Camera selected in settings - BMPCC 4K", c.text(R.id.txt_camera_selected));
        assertFalse(c.shown(R.id.txt_codec_disclaimer));
        c.tap(R.id.bn_codec_pro_res);
        c.tap(R.id.bn_resolution_hd_bmpcc4k);
        assertTrue(c.shown(R.id.txt_codec_disclaimer));
    }
}
