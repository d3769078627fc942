/*
 * Exercises the lens tab (tab 3) through its sliders, hand gears, speed pickers, rack-focus
 * presets and autofocus button. Tests assert the values sent to the stub camera along with the
 * distance and focal-length labels. Sliders are driven by setting their progress, gears by
 * synthetic touches held for a given time, and idle lets time pass so timed moves can run. Focus
 * and zoom travel as percentages scaled to 2048, built by fixed and split into low and high bytes.
 * The last tests detach, reattach or recreate the screen and check that the held lens state is
 * shown again.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LensTabTest {

    private Connected c;
    /**
     * Lens fragment of the screen opened in setUp; the rotation test replaces the screen, so it
     * reads the fragment from the new screen instead.
     */
    private LensFragment lens;

    @Before
    public void setUp() {
        c = new Connected().openOnTab(3);
        lens = c.screen.lensFragment;
    }

    private static int fixed(int percent) {
        // Scales a percentage to the 2048-based fixed point and rounds it: 50 gives 1024, and 55
        // gives 1126.4, rounded to 1126.
        return Math.round(percent * 2048 / 100f);
    }

    private void assertFocusSent(int percent) {
        // Checks both the bytes sent and that the focus bar shows the same percentage.
        c.assertSent(0, 0, fixed(percent) & 0xFF, fixed(percent) >> 8);
        assertEquals(percent, lens.vsb_focus_distance.getProgress());
    }

    /**
     * Touches the hand gear at the given height (a share of its own height) for the given time.
     */
    private void jog(View gear, float height, long millis) {
        // Turns the share into pixels from the gear's top, so shares below 0 or above 1 touch
        // outside its bounds.
        float y = height * gear.getHeight();
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, making a single gesture whose up event carries the time
        // after the hold.
        gear.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle(millis);
        gear.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        // Gives the screen time to send after the release.
        idle(100);
    }

    @Test
    public void zoomSliderGearAndSpeedsMoveTheLens() {
        assertEquals("35mm", c.text(R.id.txt_lens_zoom));
        // Halfway on the zoom bar sends 1024 and changes the label from 35mm to 24mm.
        lens.vsb_zoom.setProgress(50);
        idle(100);
        c.assertSent(0, 8, fixed(50) & 0xFF, fixed(50) >> 8);
        assertEquals("24mm", c.text(R.id.txt_lens_zoom));
        // A short touch a quarter of the way down the zoom gear moves zoom from 50 to 55.
        jog(lens.htv_zoom, 0.25f, 10);
        c.assertSent(0, 8, fixed(55) & 0xFF, fixed(55) >> 8);

        // zoom out at full speed (the picker wraps from 0 to -100)
        c.step(R.id.iv_zoom_out_speed, true);
        // Full speed out is -100%, or -2048, sent as 0x00 0xF8 because 0xF800 is -2048 in 16 bits.
        c.assertSent(0, 9, 0x00, 0xF8);
        idle(2000);
        // After two seconds the last value sent is a zero speed, and the label no longer changes
        // over the following second.
        c.assertSent(0, 9, 0, 0);
        String stopped = c.text(R.id.txt_lens_zoom);
        assertNotEquals("25mm", stopped);
        idle(1000);
        assertEquals(stopped, c.text(R.id.txt_lens_zoom));
    }

    @Test
    public void focusSliderAndEveryGearZone() {
        assertEquals("2.0m", c.text(R.id.txt_lens_distance));
        lens.vsb_focus_distance.setProgress(50);
        idle(100);
        assertFocusSent(50);
        assertEquals("0.6m", c.text(R.id.txt_lens_distance));
        // Touch heights paired with the focus change each one gives: above the gear and near its
        // top move focus up by 10, 8, 5 and 1, the middle does nothing, and the lower half mirrors
        // them downwards.
        float[] zones = {-0.1f, 0.05f, 0.2f, 0.4f, 0.5f, 0.6f, 0.75f, 0.9f, 1.1f};
        int[] steps = {10, 8, 5, 1, 0, -1, -5, -8, -10};
        // The changes cancel out, so focus ends the loop back at 50.
        int focus = 50;
        for (int i = 0; i < zones.length; i++) {
            jog(lens.htv_focus_distance, zones[i], 10);
            focus += steps[i];
            assertEquals("zone " + zones[i], focus, lens.vsb_focus_distance.getProgress());
        }
        // Holding at 0.2 for a full second leaves focus 3 above that, at 53, which is the value
        // then sent.
        jog(lens.htv_focus_distance, 0.2f, 1000);
        assertFocusSent(focus + 3);
    }

    @Test
    public void rackFocusPresetsAndPulls() {
        lens.vsb_focus_distance.setProgress(20);
        // A long click stores the current focus in a rack preset, whose label then shows it as a
        // percentage.
        lens.ib_rack_position_1.performLongClick();
        lens.vsb_focus_distance.setProgress(30);
        lens.ib_rack_position_2.performLongClick();
        assertEquals("20%", lens.ib_rack_position_1.getText().toString());
        assertEquals("30%", lens.ib_rack_position_2.getText().toString());
        // A short click moves focus to the stored value.
        lens.ib_rack_position_1.performClick();
        idle(100);
        assertFocusSent(20);

        // One step down on the delay picker sets the rack duration to 990 ms.
        c.step(R.id.iv_rack_2_delay, false);
        assertEquals(990, c.prefs.getRackDuration());
        lens.bn_pull_left_to_right.performClick();
        // The second click comes 40 ms after the first; about 500 ms in, the bar sits near halfway
        // between 20 and 30 (25 ±1).
        idle(40);
        lens.bn_pull_left_to_right.performClick();
        idle(460);
        assertEquals(25, lens.vsb_focus_distance.getProgress(), 1);
        int accent = ContextCompat.getColor(c.screen, R.color.colorAccent);
        // While the pull runs, the start preset is tinted with the accent colour; the tint is gone
        // once focus reaches 30.
        assertEquals(accent, lens.ib_rack_position_1.getBackgroundTintList().getDefaultColor());
        idle(1000);
        assertFocusSent(30);
        assertNotEquals(accent, lens.ib_rack_position_1.getBackgroundTintList().getDefaultColor());
        // The reverse pull ends at the first preset, 20.
        lens.bn_pull_right_to_left.performClick();
        idle(1500);
        assertFocusSent(20);
    }

    @Test
    public void instantAutofocusFocusesOnTheSubject() {
        c.tap(R.id.bn_auto_focus);
        c.assertSent(0, 1);
        // Checks the byte at index 7 of the last packet the stub received, then that the distance
        // label shows 3.0m.
        assertEquals(1, c.camera.received.get(c.camera.received.size() - 1)[7]);
        assertEquals("3.0m", c.text(R.id.txt_lens_distance));
    }

    @Test
    public void lensTabShowsTheHeldLensStateWhenItOpens() {
        lens.vsb_zoom.setProgress(50);
        idle(100);
        // Detaching and reattaching rebuilds the fragment's view, which must then show the zoom
        // set before and the unchanged 2.0m focus.
        c.screen.getSupportFragmentManager().beginTransaction().detach(lens).commitNow();
        c.screen.getSupportFragmentManager().beginTransaction().attach(lens).commitNow();
        idle(100);
        assertEquals("24mm", ((TextView) lens.getView().findViewById(R.id.txt_lens_zoom)).getText().toString());
        assertEquals("2.0m", ((TextView) lens.getView().findViewById(R.id.txt_lens_distance)).getText().toString());
    }

    @Test
    public void rotationKeepsTheHeldLensStateOnTheBars() {
        lens.vsb_zoom.setProgress(50);
        lens.vsb_focus_distance.setProgress(50);
        idle(100);
        // Recreating the activity replaces the screen object, so the helper's reference is updated
        // before anything is read from it.
        c.controller.recreate();
        c.screen = c.controller.get();
        idle(2000);
        assertEquals(50, c.screen.lensFragment.vsb_focus_distance.getProgress());
        assertEquals("24mm", c.text(R.id.txt_lens_zoom));
        assertEquals("0.6m", c.text(R.id.txt_lens_distance));
        // The zoom-in speed picker comes back at 0 after recreation.
        assertEquals(0, ((SeekBar) c.screen.findViewById(R.id.iv_zoom_in_speed).findViewById(R.id.layout_increment_seekBar)).getProgress());
    }

    @Test
    public void draggingTheFocusBarPastItsTopSendsInfinity() {
        View bar = lens.vsb_focus_distance;
        long now = SystemClock.uptimeMillis();
        // Presses in the middle of the bar, then drags to a quarter of its height above the top;
        // the value clamps at 100, sent as 2048 (0x00 0x08).
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, -bar.getHeight() / 4f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, -bar.getHeight() / 4f, 0));
        idle(100);
        assertFocusSent(100);
    }

    @Test
    public void zoomSpeedSlidersAreAsWideAsTheOtherPickers() {
        // The headers differ in length, so the sliders may differ by a few pixels.
        int width = c.screen.findViewById(R.id.iv_rack_2_delay).findViewById(R.id.layout_increment_seekBar).getWidth();
        // Widths are compared within a tenth of the rack delay slider's width.
        assertEquals(width, c.screen.findViewById(R.id.iv_zoom_out_speed).findViewById(R.id.layout_increment_seekBar).getWidth(), width / 10f);
        assertEquals(width, c.screen.findViewById(R.id.iv_zoom_in_speed).findViewById(R.id.layout_increment_seekBar).getWidth(), width / 10f);
    }
}
