/*
 * Finds nearby cameras over Bluetooth LE and opens the chosen one in BMControlActivity.
 * extractPayload pulls the 128-bit service UUID list out of each advertising record, and only one
 * fixed byte sequence lets a device into the list. Tapping an unpaired entry starts bonding; a
 * finished bond, a tap on a paired entry, or auto-connect to the saved address opens the control
 * screen after any running scan is stopped. Every resume starts a scan, gated by location services
 * and permission, that times out after five seconds. The activity also binds BMBleService and
 * releases its connections.
 */
package com.aldafen.cameracontrol.mob.view.device_scan;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.HexFormatter;
import com.aldafen.cameracontrol.mob.ble.BleCallback;
import com.aldafen.cameracontrol.mob.ble.BleManager;
import com.aldafen.cameracontrol.mob.blackmagic.BMBleService;
import com.aldafen.cameracontrol.mob.blackmagic.BleUuids;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.Preferences;
import com.aldafen.cameracontrol.mob.blackmagic.prefs.PrefsPresetStore;
import com.aldafen.cameracontrol.mob.view.device_control_bm.BMControlActivity;

import java.util.Arrays;
import java.util.Objects;

public class DeviceScanActivity extends AppCompatActivity {

    private BleManager bluetoothScanner = null;
    private DeviceListAdapter deviceAdapter;
    public Preferences preferences;
    private BMBleService bleService;

    @BindView(R.id.rv_device_list)
    public RecyclerView rv_device_list;
    @BindView(R.id.pb_scan)
    public ProgressBar pb_scan;

    /**
     * True from startScan until a timeout, pause or openCameraControl clears it. openCameraControl
     * reads it to decide whether the scan still needs stopping.
     */
    private boolean scanPending = false;
    private Handler handler = new Handler();
    /**
     * Set after the location request has been issued so later startScan calls return without
     * asking again. Cleared when the request is interrupted, so the next scan asks again.
     */
    private boolean permissionRequested;

    /**
     * Both callbacks call release on the service: on connect to drop connections left from earlier
     * use, and on disconnect if an instance was kept.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //Get the binder and store the service instance
            bleService = ((BMBleService.LocalBinder) iBinder).getService();
            // Release any previous connections
            bleService.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Release connections
            if (bleService != null) {
                bleService.release();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);

        ButterKnife.bind(this);

        FloatingActionButton fab =  findViewById(R.id.fab);
        FloatingActionButton fabBluetooth =  findViewById(R.id.fabBluetooth);

        fab.setOnClickListener(view -> {
            startScan();
        });

        fabBluetooth.setOnClickListener(view -> {
            openBluetoothSettings();
        });

        // Storage for persistent settings
        preferences = new PrefsPresetStore(this, "BMPrefs");

        // Creates and configures the BLE Manager
        bluetoothScanner = new BleManager(this.getApplication(), new BleCallback.BleCallbackAdapter() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // A record with no 0x07 structure gives null, which never equals the expected
                // array, so that device is ignored.
                byte[] strippedPayload = extractPayload(scanRecord);
                // Camera service UUID in reversed byte order
                if (Arrays.equals(strippedPayload, new byte[] {
                        (byte) 0x29, 0x1d, 0x56, 0x7a, 0x6d, 0x75, 0x11, (byte) 0xe6, (byte) 0x8b,
                        0x77, (byte) 0x86, (byte) 0xf3, 0x0c, (byte) 0xa8, (byte) 0x93, (byte) 0xd3})) {
                    onDeviceFound(device, rssi, strippedPayload);
                }
            }

            @Override
            public void onBonded(BluetoothDevice device) {
                // Second half of the tap-to-bond path below: once bonding completes, the control
                // screen opens.
                openCameraControl(device);
            }
        }, new BleUuids());

        bluetoothScanner.initialize();

        // initialize runs before the support check. finish() does not return from onCreate, so the
        // rest of the setup still runs on unsupported hardware.
        if (!bluetoothScanner.isBleSupported()) {
            finishNotSupported();
        }

        // onResume replaces this adapter, which is why handleDeviceFound re-attaches deviceAdapter
        // when the list still shows an older one.
        deviceAdapter = new DeviceListAdapter(bluetoothScanner.getBluetoothAdapter());

        // Configure Recycler view:
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_device_list.setLayoutManager(layoutManager);
        rv_device_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_device_list.setItemAnimator(new DefaultItemAnimator());

        rv_device_list.setAdapter(deviceAdapter);

        rv_device_list.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), rv_device_list, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BluetoothDevice device = deviceAdapter.getDevice(position);

                if (device == null) {
                    return;
                }

                // An unpaired device is only bonded here; the control screen opens later from
                // onBonded.
                if (!deviceAdapter.isPairedAt(position)) {
                    // Unpaired
                    bluetoothScanner.bond(device);
                } else {
                    // Bonded
                    openCameraControl(device);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    void bindBleService() {
        // Binding uses the application context, so the binding is not tied to this activity
        // instance. A false result is only logged. On the first start bleService is still null;
        // the release below acts only once a connection has stored an instance.
        if (!this.getApplicationContext().bindService(new Intent(this.getApplicationContext(), BMBleService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
            Log.e("DeviceScanActivity", "Error: The requested service doesn't " + "exist, or this client isn't allowed access to it.");
        }

        // Release any previous connections
        if (bleService != null) {
            bleService.release();
        }
    }

    void releaseBleService() {
        // Release any previous connections
        if (bleService != null) {
            bleService.release();
        }
    }

    /**
     * Passes the device name and address as extras. Any scan still pending is stopped and the BLE
     * manager is closed before the control activity starts.
     */
    private void openCameraControl(BluetoothDevice device) {
        Intent detailIntent = new Intent(rv_device_list.getContext(), BMControlActivity.class);
        detailIntent.putExtra("BMControlActivity/EXTRAS_DEVICE_NAME", device.getName());
        detailIntent.putExtra("BMControlActivity/EXTRAS_DEVICE_ADDRESS", device.getAddress());

        if (scanPending) {
            scanPending = false;
            invalidateOptionsMenu();
            bluetoothScanner.stopScan();
        }
        bluetoothScanner.close();

        startActivity(detailIntent);
    }

    private void onDeviceFound(BluetoothDevice device, int rssi, byte[] payload) {
        // Scan results may arrive off the main thread, so list changes are posted to the UI
        // thread.
        runOnUiThread(() -> handleDeviceFound(device, rssi, payload));
    }

    private void handleDeviceFound(BluetoothDevice device, int rssi, byte[] payload) {
        // New device found
        if (!Objects.equals(rv_device_list.getAdapter(), deviceAdapter)) {
            rv_device_list.setAdapter(deviceAdapter);
        }

        // Add to ListAdapter, auto updates list ui
        if (deviceAdapter.addDevice(device, rssi, payload)) {
            if (deviceAdapter.isPaired(device) &&
                device.getAddress().equals(preferences.getLastDeviceAddress()) && preferences.isAutoConnectEnabled()) {

                openCameraControl(device);
            }
        }
    }

    /*  LE Advertising Packet Structure (31bytes)
     *
     *  [packet length (1 byte)] [packet type (1 byte)] [Advertising Data (upto 29 bytes)]
     *
     *  Max advertising Data is 29 bytes
     */
    public byte[] extractPayload(byte[] scanRecord) {
        // The record is a chain of AD structures: a length byte that counts the type byte plus the
        // data, then the type, then the data. Example: 0x11 0x07 followed by 16 bytes gives
        // adLength 16 and returns those bytes reversed. A 0x02 0x01 0x06 structure is skipped by
        // moving packetPos to 3. A zero length byte, such as trailing padding, makes adLength -1
        // and returns null. So does a length byte of 0x80 or more, since Java bytes are signed.
        int packetPos = 0;
        while (packetPos < scanRecord.length) {
            // Length of the AD Structure
            int adLength = scanRecord[packetPos++] - 1; // minus 1 byte for the AD Type
            // A structure running past the record end is not read.
            if (adLength < 0 || packetPos + adLength >= scanRecord.length) {
                return null;
            }

            // Advertising Data type
            byte adType = scanRecord[packetPos++];

            // The search stops at the first 0x07 structure; any later ones are not read.
            if (adType == 0x07) {
                // Return the UUID bytes in reversed order
                byte[] uuid = new byte[adLength];

                for (int i = 0; i < adLength; i++) {
                    // Example: for adLength 16, source byte 0 lands at index 15.
                    uuid[adLength - 1 - i] = scanRecord[packetPos + i];
                }

                return uuid;
            }

            // Advance
            packetPos += adLength;
        }

        // Also reached when the record is empty or ends exactly after the last structure without a
        // 0x07 entry.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start, since onStop unregisters them.
        bluetoothScanner.registerBondReceiver();
        bluetoothScanner.registerPairingReceiver();
        bindBleService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bluetoothScanner.unregisterReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (deviceAdapter != null) {
            deviceAdapter.clear();
        }

        bluetoothScanner.unregisterReceivers();
        bluetoothScanner.close();

        releaseBleService();
    }

    /**
     * Location services, and on Android 6 and later a granted coarse location permission, must
     * both be in place, or the call returns early. Once the permission is granted, the result
     * handler calls startScan again.
     */
    private void startScan() {

        // Do not start scanning if Location Service is not enabled
        if (!HexFormatter.isLocationEnabled(DeviceScanActivity.this)) {
            new AlertDialog.Builder(DeviceScanActivity.this, R.style.MyDialogTheme)
                    .setMessage("Location Service is not enabled.\n\nThe App needs Location Service to connect to Camera")
                    .setPositiveButton("Open Settings", (dialog, which) -> openLocationSettings(dialog, which))
                    .setCancelable(true)
                    .show();
            invalidateOptionsMenu();
            return;
        }

        // In Android 6.0 and above, required dangerous permissions should be requested manually
        // In Android 5 and below, request dangerous permissions in manifest
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Checks if already have permission
            if (ContextCompat.checkSelfPermission(DeviceScanActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Requests the permission only once
                if (!permissionRequested) {
                    // Request code 45 is the one matched in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 45);
                }
                permissionRequested = true;
                return;
            }

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 the permission comes from the manifest. A missing grant shows the
            // denied dialog, whose OK button finishes the activity, but the scan setup below still
            // runs.
            if (ContextCompat.checkSelfPermission(DeviceScanActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                showPermissionDialog(false);
            }
        }

        scanPending = true;

        // Clear old scan results
        deviceAdapter.clear();

        // Stop scanning after 5 seconds; a rescan replaces the pending timeout.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> onScanTimeout(), 5000L);

        // The progress bar is reset and any running scan is stopped before the new one starts, so
        // a repeated call restarts scanning from a stopped state.
        pb_scan.setIndeterminate(false);
        bluetoothScanner.stopScan();

        pb_scan.setIndeterminate(true);
        bluetoothScanner.startScan();
        invalidateOptionsMenu();
    }

    /**
     * Fires 5000 ms after the latest startScan. It clears scanPending so a later openCameraControl
     * does not stop the scan a second time.
     */
    private void onScanTimeout() {
        if (bluetoothScanner == null) {
            return;
        }

        // Clear scan pending flag
        scanPending = false;
        pb_scan.setIndeterminate(false);
        bluetoothScanner.stopScan();

        invalidateOptionsMenu();
    }

    private void openLocationSettings(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check BLE status
        if (!bluetoothScanner.isBluetoothEnabled()) {
            // Request user enables BLE
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent, 1);
        }

        bluetoothScanner.initialize();

        deviceAdapter = new DeviceListAdapter(bluetoothScanner.getBluetoothAdapter());

        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Scanning stops and the list is emptied while the activity is in the background; the next
        // onResume starts a new scan.
        scanPending = false;

        if (bluetoothScanner != null) {
            pb_scan.setIndeterminate(false);
            bluetoothScanner.stopScan();
        }

        invalidateOptionsMenu();

        deviceAdapter.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            finishBleDisabled();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishBleDisabled() {
        // Bluetooth is not enabled.
        Toast.makeText(this, getString(R.string.ble_ble_not_enabled), Toast.LENGTH_LONG).show();
        finish();
    }

    private void finishNotSupported() {
        // Bluetooth Low Energy Not Supported. Exit.
        Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
        finish();
    }

    // Permission Handler
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 45: {

                // Check if user denied permissions
                if (permissions.length <= 0) {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    permissionRequested = false;
                    return;
                }

                // Request 45 asks for coarse location only, so only the first entry is examined.
                String permission = permissions[0];

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    Log.d("DeviceScanActivity", "coarse location permission granted");
                    startScan();
                } else {
                    // Handle permission denied

                    // Show dialog to user
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // A plain denial shows the rationale dialog with Retry and Cancel. The
                        // other branch shows the denied dialog, whose OK button finishes the
                        // activity.
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            // User denied and has checked to never ask again
                            showPermissionDialog(false);
                        } else {
                            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                                showPermissionDialog(true);
                            }
                        }

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Does not need run time permissions
                        showPermissionDialog(false);
                    }
                }
            }
        }
    }

    /**
     * With showRetry, the rationale text gets Retry (Android 6 and later) and Cancel. Without it,
     * the denied text gets only OK. Cancel and OK both finish the activity, and Retry issues
     * request 45 again.
     */
    private void showPermissionDialog(boolean showRetry) {

        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceScanActivity.this, R.style.MyDialogTheme);

        builder.setTitle("Permission required");

        if (showRetry) {
            builder.setMessage(getString(R.string.permission_location_rationale));
        } else {
            builder.setMessage(getString(R.string.permission_location_denied));
        }

        if (showRetry) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setPositiveButton("Retry", (dialogInterface, i) -> onRetryClicked(dialogInterface, i));
            }

            builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClicked(dialog, which));
        } else {
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onOkClicked(dialogInterface, i));
        }

        builder.show();
    }

    private void onRetryClicked(DialogInterface dialog, int which) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 45);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        finish();
    }
}
