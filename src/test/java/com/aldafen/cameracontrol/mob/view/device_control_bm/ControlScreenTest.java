/*
 * Checks the whole control screen against the connected camera: recording and its timer, disk
 * choice, toolbar icons, tabs, the minibar, side panels, dialogs, the repair alert, link loss,
 * rotation, hardware keys and the background service. Tests go through Connected, tap or press
 * keys, idle the looper so the camera can answer, and then compare the last packet and the views.
 * Camera.change pushes a value as though the camera had reported it.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static com.aldafen.cameracontrol.mob.view.device_control_bm.Connected.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages;
import com.aldafen.cameracontrol.mob.view.ExitActivity;
import com.aldafen.cameracontrol.stubs.Camera;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest {

    private Connected c;

    @Before
    public void setUp() {
        c = new Connected();
    }

    /**
     * Returns the drawable resource a view shows: an ImageView's image, otherwise the view's
     * background.
     */
    private int drawableOf(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void recordButtonStartsAndStopsRecordingAndTheTimerRuns() {
        c.open();
        TextView timer = c.screen.findViewById(R.id.txt_record_timer);
        assertEquals(R.drawable.bn_to_start_record, drawableOf(c.screen.findViewById(R.id.bn_record)));
        c.tap(R.id.bn_record);
        // Recording sends transport mode 2 and keeps 0x20 in the third payload byte; the button
        // turns to stop, and the timer takes the record colour.
        c.assertSent(10, 1, 2, 0, 0x20, 0, 0);
        assertEquals(R.drawable.bn_to_stop_record, drawableOf(c.screen.findViewById(R.id.bn_record)));
        assertEquals(c.screen.getColor(R.color.colorRecord), timer.getCurrentTextColor());
        idle(2000);
        // After 2 s the timer must read 1 or 2 seconds, as hours:minutes:seconds:frames.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:00:0[12]:\\d\\d"));

        // When the camera reports 0xA0 in that byte, the stop button switches to its timelapse
        // drawable, and stopping resends 0xA0 with mode 0.
        c.camera.change(10, 1, Camera.INT8, 2, 0, 0xA0, 0, 0);
        idle(10);
        assertEquals(R.drawable.bn_to_stop_record_timelapse, drawableOf(c.screen.findViewById(R.id.bn_record)));
        c.tap(R.id.bn_record);
        c.assertSent(10, 1, 0, 0, 0xA0, 0, 0);
        assertEquals(R.drawable.bn_to_start_record_timelapse, drawableOf(c.screen.findViewById(R.id.bn_record)));
        assertEquals(c.screen.getColor(R.color.textColor), timer.getCurrentTextColor());
    }

    @Test
    public void diskTogglesSelectADiskShowTimeLeftAndLockWhileRecording() {
        c.open();
        // The time left on each disk is shown as the camera reported it during sync.
        assertEquals("120", c.text(R.id.txt_disk1));
        assertEquals("60", c.text(R.id.txt_disk2));
        // Disk 2 puts 0x40 in the third payload byte and disk 1 puts 0x20; tapping a disk's row
        // works like tapping its button.
        c.tap(R.id.bn_disk2);
        c.assertSent(10, 1, 0, 0, 0x40, 0, 0);
        assertTrue(c.screen.bn_disk2.isChecked());
        assertFalse(c.screen.bn_disk1.isChecked());
        c.tap(R.id.ll_disk1);
        c.assertSent(10, 1, 0, 0, 0x20, 0, 0);
        assertTrue(c.screen.bn_disk1.isChecked());

        c.tap(R.id.bn_record);
        // While recording, neither disk button can be changed.
        assertFalse(c.screen.bn_disk1.isEnabled());
        assertFalse(c.screen.bn_disk2.isEnabled());
    }

    @Test
    public void toolbarIconsFollowTheCamera() {
        c.open();
        int[] icons = {R.id.img_timelapse, R.id.img_record_lut_to_clip, R.id.img_app_bar_off_speed, R.id.img_windowed};
        for (int icon : icons) {
            assertFalse(c.shown(icon));
        }
        // Three camera reports follow: transport with 0xA0, parameter 1/15 as 1, and a recording
        // format with off-speed 120 and flags 0x14. After the idle, every icon is visible.
        c.camera.change(10, 1, Camera.INT8, 0, 0, 0xA0, 0, 0);
        c.camera.change(1, 15, Camera.INT8, 0, 1);
        c.camera.change(1, 9, Camera.INT16, 0x18, 0, 120, 0, 0x00, 0x10, 0x70, 0x08, 0x14, 0);
        idle(10);
        for (int icon : icons) {
            assertTrue(c.shown(icon));
        }
    }

    @Test
    public void selectedTabIsHighlightedAndShowsTheCameraState() {
        c.open();
        TabLayout tabs = c.screen.findViewById(R.id.sliding_tabs);
        // Selecting a tab turns its text and icon to the accent and sets the other tab back to the
        // plain fill. The exposure tab's ISO picker shows the camera's 400.
        tabs.getTabAt(1).select();
        idle(100);
        View exposure = tabs.getTabAt(1).getCustomView();
        View codec = tabs.getTabAt(0).getCustomView();
        assertEquals(c.screen.getColor(R.color.colorAccent), ((TextView) exposure.findViewById(R.id.tv_tab_text)).getCurrentTextColor());
        assertEquals(R.drawable.ic_exposure_fill_accent, drawableOf(exposure.findViewById(R.id.iv_tab_icon)));
        assertEquals(c.screen.getColor(R.color.menuIconColorFill), ((TextView) codec.findViewById(R.id.tv_tab_text)).getCurrentTextColor());
        assertEquals(R.drawable.ic_film_reel, drawableOf(codec.findViewById(R.id.iv_tab_icon)));
        View iso = c.screen.findViewById(R.id.iv_iso);
        assertEquals("400", ((TextView) iso.findViewById(R.id.layout_increment_txtValue)).getText().toString());
    }

    @Test
    public void minibarShowsTheCameraAndJumpsToTheControl() {
        c.open();
        // The minibar shows the synced camera state, for example shutter 180.0° and iris f2.8.
        assertEquals("BM_RAW", c.text(R.id.minibar_txt_codec));
        assertEquals(c.screen.getString(CodecMessages.CodecQuality.i3_1.getLabelResource()), c.text(R.id.minibar_txt_codec_variation));
        assertEquals(c.screen.getString(R.string.resolution_4k_dci), c.text(R.id.minibar_txt_resolution));
        assertEquals("24", c.text(R.id.minibar_txt_fps));
        assertEquals("180.0°", c.text(R.id.minibar_txt_shutter));
        assertEquals("f2.8", c.text(R.id.minibar_txt_iris));
        assertEquals("400", c.text(R.id.minibar_txt_iso));
        assertTrue(c.text(R.id.minibar_txt_wb).contains("5600"));
        assertTrue(c.text(R.id.minibar_txt_tint).contains("10"));

        // With the settings panel open, tapping ISO in the minibar brings the controls back and
        // moves the pager to the exposure tab, page 1.
        c.tap(R.id.bn_show_settings);
        c.tap(R.id.minibar_txt_iso);
        assertTrue(c.shown(R.id.control_container));
        assertEquals(1, ((ViewPager) c.screen.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void panelsReplaceTheControlsOneAtATimeAndBackReturns() {
        c.open();
        // Settings hides the controls, opening the slate unchecks settings, and back returns to
        // the controls.
        c.tap(R.id.bn_show_settings);
        assertFalse(c.shown(R.id.control_container));
        assertTrue(c.screen.findViewById(R.id.sp_camera_type).isShown());
        c.tap(R.id.bn_show_slate);
        assertFalse(c.screen.bn_show_settings.isChecked());
        assertTrue(c.screen.findViewById(R.id.txt_slate_for).isShown());
        c.screen.onBackPressed();
        idle(100);
        assertTrue(c.shown(R.id.control_container));
        c.tap(R.id.bn_show_slate);
        assertTrue(c.screen.findViewById(R.id.txt_slate_for).isShown());
    }

    @Test
    public void slateOnlyKeepsTheSlateAndBackClosesTheScreen() {
        // Slate-only mode opens on the slate and disables recording and disk choice, and back
        // finishes the activity.
        c.prefs.setSlateOnly(true);
        c.open();
        assertTrue(c.screen.findViewById(R.id.txt_slate_for).isShown());
        assertTrue(c.shown(R.id.txt_slate_only));
        assertFalse(c.screen.bn_record.isEnabled());
        assertFalse(c.screen.bn_disk1.isEnabled());
        c.screen.onBackPressed();
        assertTrue(c.screen.isFinishing());
    }

    /**
     * Taps a button that opens a dialog, confirms the dialog and idles so its action runs, then
     * returns the dialog for inspection.
     */
    private AlertDialog confirm(int button) {
        c.tap(button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return dialog;
    }

    @Test
    public void exitDisconnectAndAboutDialogs() {
        c.open();
        // Exit starts ExitActivity. About shows the version. Disconnect turns auto-connect off,
        // finishes the screen and drops the link.
        confirm(R.id.bn_exit);
        Intent exit = shadowOf(c.screen).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        AlertDialog about = confirm(R.id.bn_about);
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        confirm(R.id.bn_disconnect);
        assertFalse(c.prefs.isAutoConnect());
        assertTrue(c.screen.isFinishing());
        assertFalse(c.camera.connected());
    }

    /**
     * The alert text mentions forget device, and confirming it must drop the camera link.
     */
    private void assertRepairAlertReleasesTheLink() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("forget device"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(c.camera.connected());
    }

    @Test
    public void silentCameraRaisesTheRepairAlert() {
        // A camera that never syncs raises the alert within 8 s.
        c.camera.syncs = false;
        c.open();
        idle(8000);
        assertRepairAlertReleasesTheLink();
    }

    @Test
    public void pingsBeforeSyncRaiseTheRepairAlert() {
        c.camera.syncs = false;
        c.open();
        // Six pings before any sync raise the alert within a 10 ms idle.
        for (int i = 0; i < 6; i++) {
            c.camera.ping();
        }
        idle(10);
        assertRepairAlertReleasesTheLink();
    }

    @Test
    public void cameraDroppingTheLinkClosesTheScreen() {
        c.open();
        c.camera.dropLink();
        idle(10);
        assertTrue(c.screen.isFinishing());
    }

    @Test
    public void rotationKeepsTheSavedSettingsAndTheTimer() {
        c.open();
        // Records for about a second and stops so the timer holds a value, then recreates the
        // activity as a rotation would. The timer text, off-speed rate, default RAW variant and
        // codec fragment must all survive.
        c.tap(R.id.bn_record);
        idle(1000);
        c.tap(R.id.bn_record);
        String timer = c.text(R.id.txt_record_timer);
        c.controller.recreate();
        // recreate builds a new activity, so screen has to be fetched again.
        c.screen = c.controller.get();
        idle(2000);
        assertEquals(timer, c.text(R.id.txt_record_timer));
        assertEquals(Integer.valueOf(60), c.screen.state.offSpeedFrameRate);
        assertEquals(CodecMessages.CodecQuality.i3_1, c.screen.state.defaultRawVariant);
        assertTrue(c.screen.codecFragment.isAdded());
    }

    @Test
    public void closingAfterAConfigurationChangeHandledInPlaceReleasesTheLink() {
        c.open();
        // After a configuration change handled in place, destroying the activity must still drop
        // the link.
        c.screen.onConfigurationChanged(c.screen.getResources().getConfiguration());
        c.controller.pause().stop().destroy();
        idle(100);
        assertFalse(c.camera.connected());
    }

    /**
     * Key down, hold for the given time, key up, then one more second so the last send goes out.
     */
    private void press(int keyCode, long holdMillis) {
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle(holdMillis);
        c.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(1000);
    }

    /**
     * Holds volume up for a second at focus speed 3 (150 ms a step) and returns the focus reached.
     */
    private int assertVolumeUpSendsFocus() {
        press(KeyEvent.KEYCODE_VOLUME_UP, 1000);
        int reached = c.screen.state.focusDistance;
        // 1000 ms at 150 ms a step is about 6.7 steps, so 7 within one.
        assertEquals(7, reached, 1);
        // Focus goes as 5.11 fixed point of distance / 100: 7 gives round(143.36) = 143, sent as
        // 0x8F, 0x00.
        int raw = Math.round(reached * 2048 / 100f);
        c.assertSent(0, 0, raw & 0xFF, raw >> 8);
        return reached;
    }

    @Test
    public void volumeKeysSendFocusInSlateOnlyMode() {
        c.prefs.setSlateOnly(true);
        c.prefs.setFocusSpeedOnVolume(3);
        c.open();
        assertVolumeUpSendsFocus();
    }

    @Test
    public void volumeKeysMoveFocusAndTheHeadsetButtonRecords() {
        c.prefs.setFocusSpeedOnVolume(3);
        c.prefs.setMicButtonForRecord(true);
        c.open();
        int reached = assertVolumeUpSendsFocus();
        press(KeyEvent.KEYCODE_VOLUME_DOWN, 300);
        // A 300 ms press of volume down lowers focus by three steps, give or take one.
        assertEquals(reached - 3, c.screen.state.focusDistance, 1);

        // With the headset option on, the hook button starts recording just as the record button
        // does.
        press(KeyEvent.KEYCODE_HEADSETHOOK, 10);
        c.assertSent(10, 1, 2, 0, 0x20, 0, 0);
    }

    @Test
    public void serviceRunsInTheForegroundUntilTheTaskIsRemoved() {
        c.open();
        // The service runs in the foreground with the app's channel, icon and title, and stops
        // itself once the task is removed.
        Notification notification = shadowOf(c.phone.service).getLastForegroundNotification();
        assertEquals("com.aldafen.cameracontrol.mob.blackmagic", notification.getChannelId());
        assertEquals(R.drawable.ic_bmpc_logo_alpha, notification.getSmallIcon().getResId());
        assertEquals("App is running in background", shadowOf(notification).getContentTitle().toString());
        c.phone.service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(c.phone.service).isStoppedBySelf());
    }
}
