package com.aldafen.cameracontrol.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aldafen.cameracontrol.mob.blackmagic.BMBleService;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the parts of a phone that Robolectric leaves out: the Bluetooth LE feature,
 * Bluetooth switched on, the location permission the user grants, and the system binding the
 * app's BMBleService when an activity asks for it; also its launcher and its pairing of
 * devices.
 */
public class Phone {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BMBleService service;
    private final Set<BluetoothDevice> bonded = new HashSet<>();

    public Phone() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.buildService(BMBleService.class).create().get();
        ComponentName name = new ComponentName(app, BMBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, BMBleService.class)));
    }

    /**
     * Starts the app as the launcher does: the activity that the manifest's MAIN/LAUNCHER intent
     * names, created, started and resumed.
     */
    public ActivityController<? extends Activity> launchApp() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(main, launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device is paired with the phone (as after an earlier pairing).
     */
    public void pair(BluetoothDevice device) {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /**
     * The user accepts a pairing the app asked for: the phone pairs and announces the bond states.
     */
    public void acceptPairing(BluetoothDevice device) {
        // The device already reads as bonded while the BONDING broadcast is handled, unlike on
        // Android, where it reports BOND_BONDING until the bond completes.
        pair(device);
        announceBondState(device, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        announceBondState(device, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
    }

    private void announceBondState(BluetoothDevice device, int state, int previous) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }
}
