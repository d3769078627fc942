package com.aldafen.cameracontrol.mob.view.device_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.PrefsPresetStore;
import com.aldafen.cameracontrol.mob.view.device_control_bm.BMControlActivity;
import com.aldafen.cameracontrol.stubs.Camera;
import com.aldafen.cameracontrol.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private Phone phone;
    private Camera camera;

    /**
     * Each test gets a fresh phone and camera. The camera's first advertisement is only posted to
     * the main looper, so it reaches a scan at the first idle.
     */
    @Before
    public void setUp() {
        phone = new Phone();
        camera = new Camera(phone, ADDRESS, "CAM A");
    }

    /**
     * Runs every main-looper task whose time falls within the given span. 600 ms covers the
     * camera's first advertisement, which is posted at once, and its next one 500 ms later.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads only the child views the list has laid out, as "name address status" per row. Rows
     * that are not on screen are absent.
     */
    private static List<String> rows(Activity scan) {
        RecyclerView list = scan.findViewById(R.id.rv_device_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.device_name)).getText() + " " + ((TextView) row.findViewById(R.id.device_address)).getText()
                    + " " + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }

    /**
     * Sends a down and an up event one pixel inside the row's corner, so the list's own touch
     * handling sees a tap. The position is a child index, and the row's left and top are already
     * in the list's coordinates.
     */
    private static void tapRow(Activity scan, int position) {
        RecyclerView list = scan.findViewById(R.id.rv_device_list);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * True while at least one scan callback is registered with the shadowed LE scanner.
     */
    private boolean scanning() {
        return !shadowOf(phone.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /**
     * Consumes the next started intent and fails unless it targets the control screen.
     */
    private static Intent controlScreenStarted(Activity scan) {
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertEquals(BMControlActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void scanListsTheCameraAndNotOtherDevices() {
        Activity scan = phone.launchApp().get();
        BluetoothDevice speaker = phone.adapter.getRemoteDevice("11:22:33:44:55:66");
        ScanResult other = new ScanResult(speaker, ScanRecord.parseFromBytes(new byte[] {2, 1, 6, 3, 9, 'S', 'P'}), -50, 0);
        // A record whose UUID list claims 16 bytes but holds 3.
        ScanResult cut = new ScanResult(speaker, ScanRecord.parseFromBytes(new byte[] {2, 1, 6, 17, 7, 1, 2, 3}), -50, 0);
        // Both results come from a device other than the camera and are fed straight to every
        // registered callback. The list must then hold the camera alone.
        for (ScanCallback callback : shadowOf(phone.adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, other);
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, cut);
        }
        idle(600);
        // No bond exists yet, so the camera is listed as not paired. After pairing, pressing the
        // scan button must refresh the row to Paired.
        assertEquals(List.of("CAM A " + ADDRESS + " Not Paired"), rows(scan));

        phone.pair(camera.device);
        scan.findViewById(R.id.fab).performClick();
        idle(600);
        assertEquals(List.of("CAM A " + ADDRESS + " Paired"), rows(scan));
    }

    @Test
    public void scanButtonRestartsAFiveSecondScan() {
        Activity scan = phone.launchApp().get();
        android.widget.ProgressBar progress = scan.findViewById(R.id.pb_scan);
        // Pressing the scan button 3 s in must restart the 5 s scan. At 7 s the scan launched at
        // start would be over, but the restarted one still runs until 8 s, so it is still running
        // after 4 s and stopped 1.1 s later.
        idle(3000);
        scan.findViewById(R.id.fab).performClick();
        idle(4000);
        assertTrue(scanning());
        assertTrue(progress.isIndeterminate());
        idle(1100);
        assertFalse(scanning());
        assertFalse(progress.isIndeterminate());
    }

    @Test
    public void tappingACameraPairsItWhenNeededAndOpensTheControlScreen() {
        ActivityController<? extends Activity> launched = phone.launchApp();
        Activity scan = launched.get();
        scan.findViewById(R.id.fabBluetooth).performClick();
        launched.pause().stop().restart().start().resume();
        shadowOf(scan).getNextStartedActivity();
        idle(600);
        tapRow(scan, 0);
        assertNull(shadowOf(scan).peekNextStartedActivity());
        idle(600);
        assertTrue(phone.adapter.getBondedDevices().contains(camera.device));
        Intent started = controlScreenStarted(scan);
        assertEquals("CAM A", started.getStringExtra("BMControlActivity/EXTRAS_DEVICE_NAME"));
        assertEquals(ADDRESS, started.getStringExtra("BMControlActivity/EXTRAS_DEVICE_ADDRESS"));

        // On a second launch the camera is already bonded, so the control screen starts right on
        // the tap, without idling.
        Activity again = phone.launchApp().get();
        idle(600);
        tapRow(again, 0);
        assertEquals(ADDRESS, controlScreenStarted(again).getStringExtra("BMControlActivity/EXTRAS_DEVICE_ADDRESS"));
    }

    @Test
    public void findingTheLastCameraOpensItWhenAutoConnectIsOn() {
        // The stored last address and an existing bond are enough for the screen to open the
        // camera as soon as the scan finds it, without a tap.
        new PrefsPresetStore(phone.app, "BMPrefs").setLastDeviceAddress(ADDRESS);
        phone.pair(camera.device);
        Activity scan = phone.launchApp().get();
        idle(600);
        assertEquals(ADDRESS, controlScreenStarted(scan).getStringExtra("BMControlActivity/EXTRAS_DEVICE_ADDRESS"));
    }

    @Test
    public void bluetoothButtonOpensTheBluetoothSettings() {
        Activity scan = phone.launchApp().get();
        scan.findViewById(R.id.fabBluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void withLocationOffTheDialogOpensTheLocationSettingsAndNothingIsScanned() {
        // With location off, no scan may start. The positive button of the dialog must lead to the
        // location settings; idle(0) runs the click handling the dialog posts.
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity scan = phone.launchApp().get();
        assertFalse(scanning());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
    }

    @Test
    public void locationPermissionIsAskedOnceThenScanRationaleOrClose() {
        String[] coarse = {Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(phone.app).denyPermissions(coarse);
        DeviceScanActivity scan = (DeviceScanActivity) phone.launchApp().get();
        // The screen asks for coarse location once at launch, with request code 45. The test then
        // delivers the results directly: granted starts the scan, denied with a rationale offers
        // Retry or Cancel, and denied without one explains and closes.
        assertEquals(45, shadowOf(scan).getLastRequestedPermission().requestCode);
        assertFalse(scanning());

        shadowOf(phone.app).grantPermissions(coarse);
        scan.onRequestPermissionsResult(45, coarse, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(scanning());

        shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(coarse[0], true);
        scan.onRequestPermissionsResult(45, coarse, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", rationale.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", rationale.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(coarse[0], false);
        scan.onRequestPermissionsResult(45, coarse, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.permission_location_denied), ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToEnableAndDecliningCloses() {
        shadowOf(phone.adapter).setEnabled(false);
        Activity scan = phone.launchApp().get();
        // With the adapter off, the screen asks the system to enable Bluetooth. A cancelled answer
        // must show the toast and finish the screen.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(scan).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(scan.getString(R.string.ble_ble_not_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void withoutBluetoothLeTheScreenCloses() {
        // Without the Bluetooth LE feature the screen gives up at launch with a toast.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Activity scan = phone.launchApp().get();
        assertEquals(scan.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void controlScreenConnectsSyncsAndRemembersTheCamera() {
        phone.pair(camera.device);
        Activity scan = phone.launchApp().get();
        idle(600);
        tapRow(scan, 0);
        // Builds the control screen from the intent the scan screen started. Its loading overlay
        // is the latest dialog, found here through its text view's root view.
        BMControlActivity control = Robolectric.buildActivity(BMControlActivity.class, controlScreenStarted(scan)).setup().get();
        View overlay = ShadowDialog.getLatestDialog().findViewById(R.id.custom_loading_info).getRootView();
        TextView status = overlay.findViewById(R.id.custom_loading_info);
        TextView detail = overlay.findViewById(R.id.custom_loading_secondary_info);
        assertEquals("Attempting to connect Camera", status.getText().toString());

        // After 100 ms the link is up and notifications are on, so the overlay shows Syncing with
        // a percentage and stays open.
        idle(100);
        assertEquals("Syncing", status.getText().toString());
        assertTrue(detail.getText().toString().matches("\\d+%"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        idle(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ADDRESS, new PrefsPresetStore(phone.app, "BMPrefs").getLastDeviceAddress());
        assertNotNull(control.bleService.getState().mediaCodec.get(-1));
    }
}
