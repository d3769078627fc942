/*
 * Tests the others tab (tab 4): playback, grid overlays, frame guides, safe area, zebra and audio
 * levels. Each control is checked by the bytes the stub camera receives and by what the screen
 * shows. Camera reports are pushed with camera.change and followed by idle before asserting. Frame
 * guide style, opacity, safe area and grid go out together in one message, so changing any of them
 * resends all four.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.stubs.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OthersTabTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected();
    }

    private int playIcon() {
        // Reads which drawable resource the play button's image was created from, through the
        // Robolectric shadow.
        return shadowOf(((ImageView) c.screen.findViewById(R.id.bn_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playButtonStartsAndStopsPlaybackAndItsIconFollows() {
        c.openOnTab(4);
        assertEquals(R.drawable.ic_play_button, playIcon());
        c.tap(R.id.bn_play);
        // Starting playback sends 1 as the first value byte; stopping sends 0 and leaves the
        // remaining bytes unchanged.
        c.assertSent(10, 1, 1, 1, 0x20, 0, 0);
        assertEquals(R.drawable.ic_play_pause_fill_accent, playIcon());
        c.tap(R.id.bn_play);
        c.assertSent(10, 1, 0, 1, 0x20, 0, 0);
        assertEquals(R.drawable.ic_play_button, playIcon());
        // A camera report that playback is running shows a third icon, different from the one the
        // tap set.
        c.camera.change(10, 1, Camera.INT8, 1, 0, 0x20, 0, 0);
        idle(10);
        assertEquals(R.drawable.ic_play_button_fill_accent, playIcon());
    }

    private void assertGrid(int sent, int... checkedButtons) {
        // Each grid change resends the whole guide message: style 5, opacity 50, safe area 90,
        // then the grid bits.
        c.assertSent(3, 3, 5, 50, 90, sent);
        int[] all = {R.id.bn_grid_style_thirds, R.id.bn_grid_style_crosshairs, R.id.bn_grid_style_centerdot, R.id.bn_grid_style_off};
        for (int button : all) {
            boolean expected = false;
            // A button is expected to be checked only if it is among the listed ones.
            for (int checked : checkedButtons) expected |= checked == button;
            assertEquals(expected, ((CompoundButton) c.screen.findViewById(button)).isChecked());
        }
    }

    @Test
    public void gridOverlaysThirdsCrosshairsCentreDotAndOff() {
        c.openOnTab(4);
        c.tap(R.id.bn_grid_style_crosshairs);
        // Grid values are bit flags: thirds 1, crosshairs 2, centre dot 4. Thirds is already on,
        // so crosshairs gives 0x03, and centre dot replaces crosshairs for 0x05 = 1 | 4.
        assertGrid(0x03, R.id.bn_grid_style_thirds, R.id.bn_grid_style_crosshairs);
        c.tap(R.id.bn_grid_style_centerdot);
        assertGrid(0x05, R.id.bn_grid_style_thirds, R.id.bn_grid_style_centerdot);
        c.tap(R.id.bn_grid_style_thirds);
        assertGrid(0x04, R.id.bn_grid_style_centerdot);
        // Off clears every bit and is the only button left checked.
        c.tap(R.id.bn_grid_style_off);
        assertGrid(0x00, R.id.bn_grid_style_off);
    }

    @Test
    public void frameGuideStyleOpacityAndSafeArea() {
        c.openOnTab(4);
        assertEquals("16:9", c.value(R.id.iv_frame_guide_style));
        // Style 5 shows as 16:9; one step up sends 6, shown as 14:9.
        c.step(R.id.iv_frame_guide_style, true);
        c.assertSent(3, 3, 6, 50, 90, 1);
        assertEquals("14:9", c.value(R.id.iv_frame_guide_style));
        c.step(R.id.iv_frame_guide_opacity, true);
        // Opacity moves in steps of 25 and safe area in steps of 5.
        c.assertSent(3, 3, 6, 75, 90, 1);
        c.step(R.id.iv_safe_area_percent, true);
        c.assertSent(3, 3, 6, 75, 95, 1);
        assertEquals("95%", c.value(R.id.iv_safe_area_percent));
    }

    @Test
    public void customFrameGuideFromTheCameraKeepsTheGuideControlsWorking() {
        c.openOnTab(4);
        // A guide value of 0x0B from the camera is sent back unchanged when opacity changes, while
        // the style picker shows 16:9 and its next step sends 6.
        c.camera.change(3, 3, Camera.INT8, 0x0B, 50, 90, 1);
        idle(10);
        c.step(R.id.iv_frame_guide_opacity, true);
        c.assertSent(3, 3, 0x0B, 75, 90, 1);
        assertEquals("16:9", c.value(R.id.iv_frame_guide_style));
        c.step(R.id.iv_frame_guide_style, true);
        c.assertSent(3, 3, 6, 75, 90, 1);
    }

    @Test
    public void guideControlsSendNothingBeforeTheCameraReportsAGuide() {
        c.camera.forget(3, 3);
        c.openOnTab(4);
        // With the guide forgotten, none of the guide or grid controls sends anything, so the
        // count of received packets stays the same.
        int sent = c.camera.received.size();
        c.step(R.id.iv_frame_guide_opacity, true);
        c.step(R.id.iv_safe_area_percent, true);
        c.step(R.id.iv_frame_guide_style, true);
        c.tap(R.id.bn_grid_style_thirds);
        assertEquals(sent, c.camera.received.size());
    }

    @Test
    public void zebraSpeakerAndHeadphoneLevels() {
        c.openOnTab(4);
        c.step(R.id.iv_zebra, true);
        // Levels travel as shares of 2048: 85% is 1741 (0.85 × 2048 = 1740.8), 51% is 1044 and 49%
        // is 1004.
        c.assertSent(4, 2, 1741 & 0xFF, 1741 >> 8);
        assertEquals("85%", c.value(R.id.iv_zebra));
        c.step(R.id.iv_speaker_level, true);
        c.assertSent(2, 3, 1044 & 0xFF, 1044 >> 8);
        assertEquals("51%", c.value(R.id.iv_speaker_level));
        c.step(R.id.iv_headphone_level, false);
        c.assertSent(2, 1, 1004 & 0xFF, 1004 >> 8);
        assertTrue(c.value(R.id.iv_headphone_level).equals("49%"));
    }
}
