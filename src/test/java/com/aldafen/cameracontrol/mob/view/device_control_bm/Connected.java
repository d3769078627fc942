/*
 * Opens the control activity the way a launcher start does after a camera has been paired and
 * saved as the last device. Tests then use short helpers on the open screen to tap views, step
 * pickers, read what views show and check the last packet the camera got.
 */
package com.aldafen.cameracontrol.mob.view.device_control_bm;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.Preferences;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.PrefsPresetStore;
import com.aldafen.cameracontrol.stubs.Camera;
import com.aldafen.cameracontrol.stubs.Phone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * Test helper: the control screen as the app opens it from the launcher for the camera stand-in
 * (paired, last used, auto-connect on), connected and synced.
 */
class Connected {

    /**
     * Must equal the address saved as the last device, so that the launch picks this camera.
     */
    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    final Phone phone = new Phone();
    final Camera camera = new Camera(phone, ADDRESS, "CAM A");
    /**
     * Preferences live in the "BMPrefs" store of the phone's app, so tests can set them before
     * calling open.
     */
    final Preferences prefs = new PrefsPresetStore(phone.app, "BMPrefs");
    ActivityController<BMControlActivity> controller;
    BMControlActivity screen;

    /**
     * Order matters: the saved address and the pairing must be in place before launch. The
     * launcher activity runs for 600 ms so that it can start the control activity, that started
     * intent is then built and set up, and the final 2 s let the connection and sync finish.
     */
    Connected open() {
        prefs.setLastDeviceAddress(ADDRESS);
        phone.pair(camera.device);
        android.app.Activity scan = phone.launchApp().get();
        idle(600);
        controller = Robolectric.buildActivity(BMControlActivity.class, shadowOf(scan).getNextStartedActivity()).setup();
        screen = controller.get();
        idle(2000);
        return this;
    }

    /**
     * Advances the main looper's clock, running posted and delayed work that falls within the
     * time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the view and lets the camera answer.
     */
    void tap(int id) {
        screen.findViewById(id).performClick();
        // The 100 ms idle lets the camera answer before the test asserts anything.
        idle(100);
    }

    /**
     * Taps the up or down button of a picker.
     */
    void step(int picker, boolean up) {
        // The up and down buttons sit inside each picker view under shared ids, so the search
        // starts from the picker.
        screen.findViewById(picker).findViewById(up ? R.id.layout_increment_btnUp : R.id.layout_increment_btnDown).performClick();
        idle(100);
    }

    String value(int picker) {
        return ((TextView) screen.findViewById(picker).findViewById(R.id.layout_increment_txtValue)).getText().toString();
    }

    void showTab(int page) {
        screen.mViewPager.setCurrentItem(page);
        idle(100);
    }

    Connected openOnTab(int page) {
        open();
        showTab(page);
        return this;
    }

    boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean checked(int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The payload of the last control packet the app wrote, checked against its category and
     * parameter.
     */
    void assertSent(int category, int parameter, int... payload) {
        // Only the last packet counts, so earlier writes from the same tap go unchecked. The
        // payload ends at 4 + packet[1]; for length 8 that means bytes 8 to 11, which leaves out
        // the zero padding.
        byte[] packet = camera.received.get(camera.received.size() - 1);
        byte[] expected = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) expected[i] = (byte) payload[i];
        assertArrayEquals(new byte[] {(byte) category, (byte) parameter}, Arrays.copyOfRange(packet, 4, 6));
        assertArrayEquals(expected, Arrays.copyOfRange(packet, 8, 4 + packet[1]));
    }
}
