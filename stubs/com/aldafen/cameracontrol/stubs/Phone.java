package com.aldafen.cameracontrol.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aldafen.cameracontrol.mob.blackmagic.BMBleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the parts of a phone that Robolectric leaves out: the Bluetooth LE feature,
 * Bluetooth switched on, the location permission the user grants, and the system binding the
 * app's BMBleService when an activity asks for it.
 */
public class Phone {

    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BMBleService service;

    public Phone() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.buildService(BMBleService.class).create().get();
        ComponentName name = new ComponentName(app, BMBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, BMBleService.class)));
    }
}
