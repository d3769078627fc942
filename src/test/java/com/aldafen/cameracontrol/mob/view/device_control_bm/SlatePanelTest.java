/*
 * Tests the slate panel, opened in setUp, which sends metadata to the stub camera and follows the
 * camera's reports. Each text field has a send button that is visible only while the text differs
 * from the camera's value. Pickers and toggle buttons send take, scene, shot and tag values
 * straight away. Camera reports are pushed with camera.change and idle before the panel is
 * checked.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.stubs.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlatePanelTest {

    private Connected c;

    @Before
    public void setUp() {
        // Opens the screen and the slate panel before every test.
        c = new Connected().open();
        c.tap(R.id.bn_show_slate);
    }

    private static int[] text(String value) {
        // Turns a string into its character codes, the form assertSent takes for text payloads;
        // "f4" gives 102 and 52.
        return value.chars().toArray();
    }

    /**
     * Each field shows its send button while it differs from the camera's value; the button sends
     * the text, and the camera's report hides it again.
     */
    private void assertTextFieldsSend(int[] fields, int[] buttons, int[] parameters, String[] texts) {
        for (int i = 0; i < fields.length; i++) {
            View send = c.screen.findViewById(buttons[i]);
            // Before editing, the field matches the camera, so its button is hidden.
            assertEquals(View.INVISIBLE, send.getVisibility());
            ((EditText) c.screen.findViewById(fields[i])).setText(texts[i]);
            assertEquals(View.VISIBLE, send.getVisibility());
            c.tap(buttons[i]);
            c.assertSent(12, parameters[i], text(texts[i]));
            assertEquals(View.INVISIBLE, send.getVisibility());
            assertEquals(texts[i], c.text(fields[i]));
        }
    }

    @Test
    public void lensMetadataIsSentFromItsFields() {
        assertTextFieldsSend(
                new int[] {R.id.txt_slate_lens_type, R.id.txt_slate_iris, R.id.txt_slate_focal_length, R.id.txt_slate_distance, R.id.txt_slate_filter},
                new int[] {R.id.bn_slate_lens_type, R.id.bn_slate_iris, R.id.bn_slate_focal_length, R.id.bn_slate_distance, R.id.bn_slate_filter},
                new int[] {9, 10, 11, 12, 13},
                new String[] {"Zoom", "f4", "50mm", "3m", "ND 0.6"});
    }

    @Test
    public void projectMetadataIsSentFromItsFields() {
        assertTextFieldsSend(
                new int[] {R.id.txt_project_name, R.id.txt_director_name, R.id.txt_camera, R.id.txt_camera_op},
                new int[] {R.id.bn_project_name, R.id.bn_director_name, R.id.bn_camera, R.id.bn_camera_op},
                new int[] {8, 7, 5, 6},
                new String[] {"Feature", "D. Irector", "B", "Op"});
    }

    @Test
    public void takeAndSceneNumbersAreSentAndTheReelFollowsTheCamera() {
        assertEquals("1", c.value(R.id.iv_slate_take));
        assertEquals("1", c.value(R.id.iv_slate_scene));
        c.step(R.id.iv_slate_take, true);
        // Stepping the take to 2 sends it followed by 0xFF, the same byte a cleared tag sends
        // below.
        c.assertSent(12, 3, 2, 0xFF);
        assertEquals("2", c.value(R.id.iv_slate_take));
        c.step(R.id.iv_slate_scene, true);
        // Scene numbers travel as text: 2 is the single character '2'.
        c.assertSent(12, 2, '2');
        c.step(R.id.iv_slate_scene, false);
        c.step(R.id.iv_slate_scene, false);
        // Two steps down from 2 pass 1 and wrap to 999, sent as three '9' characters.
        c.assertSent(12, 2, '9', '9', '9');
        assertEquals("999", c.value(R.id.iv_slate_scene));

        // The reel picker has no up button, so only the camera sets it.
        assertEquals(View.GONE, c.screen.findViewById(R.id.iv_slate_reel).findViewById(R.id.layout_increment_btnUp).getVisibility());
        // The camera reports the reel as the text "0007", shown without leading zeros.
        c.camera.change(12, 0, Camera.STRING, "0007".getBytes());
        idle(10);
        assertEquals("7", c.value(R.id.iv_slate_reel));
    }

    private void assertOnlyChecked(int[] buttons, int index) {
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(i == index, c.checked(buttons[i]));
        }
    }

    @Test
    public void shotSizesTagsLocationTimeAndGoodTake() {
        int[] shots = {R.id.bn_slate_scene_ws, R.id.bn_slate_scene_cu, R.id.bn_slate_scene_ms, R.id.bn_slate_scene_bcu, R.id.bn_slate_scene_mcu, R.id.bn_slate_scene_ecu};
        // Taps the shot buttons from last to first; each sends its index followed by the current
        // flags 1, 1.
        for (int code = shots.length - 1; code >= 0; code--) {
            c.tap(shots[code]);
            c.assertSent(12, 1, code, 1, 1);
            assertOnlyChecked(shots, code);
            // The camera then reports the next shot, wrapping 5 to 0, and the checked button
            // follows the report rather than the tap.
            int reported = (code + 1) % shots.length;
            c.camera.change(12, 1, Camera.INT8, reported, 1, 1);
            idle(10);
            assertOnlyChecked(shots, reported);
        }
        c.tap(R.id.bn_slate_scene_ext);
        // The last report left shot 1, so exterior sends 1, then 0 for exterior and 1 for day;
        // night then clears the last byte.
        c.assertSent(12, 1, 1, 0, 1);
        assertTrue(c.checked(R.id.bn_slate_scene_ext));
        assertFalse(c.checked(R.id.bn_slate_scene_int));
        c.tap(R.id.bn_slate_scene_night);
        c.assertSent(12, 1, 1, 0, 0);
        assertTrue(c.checked(R.id.bn_slate_scene_night));
        assertFalse(c.checked(R.id.bn_slate_scene_day));

        int[] tags = {R.id.bn_slate_take_pu, R.id.bn_slate_take_vfx, R.id.bn_slate_take_ser};
        for (int tag = 0; tag < tags.length; tag++) {
            c.tap(tags[tag]);
            // Tags send 1 followed by their index; tapping the checked tag again clears it with
            // 0xFF.
            c.assertSent(12, 3, 1, tag);
            assertTrue(c.checked(tags[tag]));
        }
        c.tap(R.id.bn_slate_take_ser);
        c.assertSent(12, 3, 1, 0xFF);
        assertFalse(c.checked(R.id.bn_slate_take_ser));

        c.tap(R.id.bn_slate_take_last_clip);
        // The last-clip button sends 1 on its own parameter.
        c.assertSent(12, 4, 1);
        assertTrue(c.checked(R.id.bn_slate_take_last_clip));
    }

    @Test
    public void slateShowsTheCameraValuesAndFollowsThem() {
        // Starting values come from the stub camera's reports.
        assertEquals("A001_C001", c.text(R.id.txt_slate_for));
        assertEquals("Prime", c.text(R.id.txt_slate_lens_type));
        assertEquals("Project", c.text(R.id.txt_project_name));
        assertTrue(c.checked(R.id.bn_slate_scene_ws));
        assertTrue(c.checked(R.id.bn_slate_scene_int));
        assertTrue(c.checked(R.id.bn_slate_scene_day));
        c.camera.change(12, 15, Camera.STRING, "A001_C002".getBytes());
        c.camera.change(12, 8, Camera.STRING, "Sequel".getBytes());
        idle(10);
        assertEquals("A001_C002", c.text(R.id.txt_slate_for));
        assertEquals("Sequel", c.text(R.id.txt_project_name));
        // A report matching the field's new text leaves its send button hidden.
        assertEquals(View.INVISIBLE, c.screen.findViewById(R.id.bn_project_name).getVisibility());
    }
}
