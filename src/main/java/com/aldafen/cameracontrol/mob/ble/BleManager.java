/*
 * Drives the Android Bluetooth stack for one remote device and forwards what happens to a single
 * BleCallback. It looks up the adapter, scans for LE advertisers, opens a GATT connection, bonds,
 * discovers services, enables notifications and writes characteristics. initialize must run before
 * scanning, connecting or bonding, because those paths read the adapter and scanner it stores. A
 * successful connection starts service discovery from the GATT callback, and a completed bond can
 * start it too, guarded by a flag so that only one request is made. Descriptor writes and
 * characteristic reads are chained through queues, so the next one is issued only from the
 * completion callback of the previous one.
 */
package com.aldafen.cameracontrol.mob.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.aldafen.cameracontrol.mob.blackmagic.BleUuids;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

@SuppressWarnings("unused")
public class BleManager {
	private Application application;
	private BleCallback callback;
	/**
	 * Updated only by the GATT connection-state callback, so it reflects the link as the stack
	 * reports it rather than whether connect was called.
	 */
	private boolean connected = false;

	private ArrayList<ScanFilter> scanFilters;
	private ScanSettings scanSettings;
	private BluetoothLeScanner leScanner;

	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice remoteDevice = null;
	private BluetoothGatt bluetoothGatt = null;
	private BluetoothGattService gattService = null;
	private List<BluetoothGattService> gattServices = null;

	/**
	 * Called unconditionally in the write-completion callback, so it must be non-null before any
	 * characteristic write completes.
	 */
	private UuidNameResolver nameResolver = null;

	/**
	 * Set only when bond() actually starts a bond; both broadcast receivers ignore events for any
	 * other address, and the bond receiver clears it once bonding succeeds.
	 */
	private BluetoothDevice bondingDevice;

	private Handler handler = new Handler();

	/**
	 * Shared no-op listener used when the constructor receives null, so every callback call can
	 * skip a null check.
	 */
	private static final BleCallback defaultCallback = new BleCallback.BleCallbackAdapter();

	private boolean scanStarted = false;

	/**
	 * The head is the descriptor whose write is in flight; it is removed in onDescriptorWrite,
	 * which then issues the next one.
	 */
	private Queue<BluetoothGattDescriptor> descriptorQueue = new LinkedList<>();
	/**
	 * The head is the characteristic whose read is in flight; reads are only started once the
	 * descriptor queue is empty, and each read completion removes the head and starts the next.
	 */
	private Queue<BluetoothGattCharacteristic> characteristicQueue = new LinkedList<>();

	private boolean servicesDiscovering = false;

	/**
	 * Set by discoverServices and by the bond receiver; the receiver only requests discovery while
	 * this is still false, so a link that already asked for services does not ask again when
	 * bonding finishes.
	 */
	private boolean discoverRequested = false;

	public BleManager(Application application, BleCallback callback, UuidNameResolver resolver) {
		this.application = application;

		this.nameResolver = resolver;

		this.callback = callback;
		if (this.callback == null) {
			this.callback = defaultCallback;
		}
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	public BluetoothDevice getRemoteDevice() {
		return remoteDevice;
	}

	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * Queries the system service directly instead of the cached fields, so it can be called before
	 * initialize; it needs a manager, an adapter and the LE system feature all present.
	 */
	public boolean isBleSupported() {
		BluetoothManager btManager = (BluetoothManager) this.application.getSystemService(Context.BLUETOOTH_SERVICE);

		if (btManager == null)
			return false;

		BluetoothAdapter btAdapter = btManager.getAdapter();
		if (btAdapter == null)
			return false;

		return this.application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBluetoothEnabled() {
		BluetoothManager btManager = (BluetoothManager) this.application.getSystemService(Context.BLUETOOTH_SERVICE);

		if (btManager == null)
			return false;

		BluetoothAdapter btAdapter = btManager.getAdapter();
		if (btAdapter == null)
			return false;

		return btAdapter.isEnabled();
	}

	/**
	 * Below API 21 the legacy adapter scan is used; from API 21 on the scanner, settings and
	 * filters come from initialize, so initialize must have run first.
	 */
	public void startScan() {
		if(bluetoothAdapter.isEnabled()) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (bluetoothAdapter != null) {
					bluetoothAdapter.startLeScan(leScanCallback);
				}
			} else {
				if (leScanner != null) {
					leScanner.startScan(scanFilters, scanSettings, scanCallback);
				}
			}
		}
	}

	public void stopScan() {
		if(bluetoothAdapter.isEnabled()) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (bluetoothAdapter != null) {
					bluetoothAdapter.stopLeScan(leScanCallback);
				}
			} else {
				if (leScanner != null) {
					leScanner.stopScan(scanCallback);
				}
			}
		}
	}

	/**
	 * The manager and adapter are cached and reused on later calls, while the scanner and settings
	 * are rebuilt each time; it returns false when either the manager or the adapter is
	 * unavailable.
	 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) this.application.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}

		if (bluetoothAdapter == null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
		}

		if (bluetoothAdapter == null) {
			return false;
		}

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			leScanner = bluetoothAdapter.getBluetoothLeScanner();
			// Low-latency mode scans continuously for the fastest discovery, at the cost of more
			// power while scanning.
			scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
			// An empty filter list matches every advertiser, so all filtering is left to the
			// callback's listener.
			scanFilters = new ArrayList<>();
		}

		return true;
	}

	/**
	 * Returns true once a connection request is issued; the real outcome arrives later through
	 * onConnectionStateChange. An existing GATT for the same address is reused by asking it to
	 * reconnect, and any other address gets a new GATT object with autoConnect off.
	 */
	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null)
			return false;

		if (bluetoothGatt != null && bluetoothGatt.getDevice().getAddress().equals(address)) {
			return bluetoothGatt.connect();
		} else {
			remoteDevice = bluetoothAdapter.getRemoteDevice(address);
			if (remoteDevice == null) {
				return false;
			}

			// From API P the LE transport is requested explicitly; earlier versions use the
			// overload without a transport argument.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				bluetoothGatt = remoteDevice.connectGatt(this.application, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
			}
			else{
				bluetoothGatt = remoteDevice.connectGatt(this.application, false, gattCallback);
			}
		}

		return true;
	}

	/**
	 * The listener is told about the disconnect at once, and the GATT callback reports it again
	 * when the stack confirms the link is down, so listeners can receive the event twice.
	 */
	public void disconnect() {
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
		}

		callback.onDisconnected(bluetoothGatt, remoteDevice);
	}

	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}

		// Clearing the field makes the next connect build a fresh GATT object instead of
		// reconnecting the closed one.
		bluetoothGatt = null;
	}

	/**
	 * Marks discovery as requested before asking the stack, so a bond that completes meanwhile
	 * does not request discovery a second time; results arrive through onServicesDiscovered.
	 */
	public void discoverServices() {
		this.discoverRequested = true;
		this.servicesDiscovering = false;

		if (bluetoothGatt != null) {
			bluetoothGatt.discoverServices();
		}
	}

	/**
	 * The previous service list is emptied and then replaced by the GATT's current list; with no
	 * GATT, the listener gets the old, now emptied, reference, or null if no discovery has run
	 * yet.
	 */
	public void handleServicesDiscovered() {
		if (this.gattServices != null && this.gattServices.size() > 0) {
			this.gattServices.clear();
		}

		if (bluetoothGatt != null) {
			gattServices = bluetoothGatt.getServices();
		}

		callback.onServicesDiscovered(bluetoothGatt, remoteDevice, gattServices);
	}

	/**
	 * Returns true only when a bond was actually started. For an already bonded device it returns
	 * false and leaves bondingDevice unset, so later bond broadcasts for it are ignored. It blocks
	 * the calling thread for about one second while discovery runs alongside createBond.
	 */
	public boolean bond(BluetoothDevice device) {
		if (bluetoothAdapter.isDiscovering()) {
			Log.d("BleManager","Bluetooth cancelling discovery.");
			bluetoothAdapter.cancelDiscovery();
		}

		boolean result = false;

		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			Log.d("BleManager","Bluetooth bonding with device: " + describeDevice(device));
			bluetoothAdapter.startDiscovery();

			// createBond is public from KITKAT on; older versions call the same method through
			// reflection, and any failure there leaves the result false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Log.d("BleManager","device.createBond()");
				result = device.createBond();
			} else {
				try {
					Method createBond = device.getClass().getMethod("createBond");
					Log.w("BleManager","device.createBond() (hidden)");
					result = (boolean) createBond.invoke(device);
				} catch (Exception e) {
					Log.w("BleManager","An exception occurred while creating bond", e);
				}
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			bluetoothAdapter.cancelDiscovery();

			Log.d("BleManager","device.createBond() result: " + result);
		}
		else{
			Log.d("BleManager","already bonded.");
		}

		if(result){
			bondingDevice = device;
		}

		return result;
	}

	/**
	 * Bond events only reach the callback after this receiver is registered, so call it before
	 * bond().
	 */
	public void registerBondReceiver() {
		this.application.registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
	}

	public void registerPairingReceiver() {
		this.application.registerReceiver(pairingRequestReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
	}

	/**
	 * Each unregister is wrapped separately, so calling this when one or both receivers were never
	 * registered does not throw.
	 */
	public void unregisterReceivers() {
		try {
			this.application.unregisterReceiver(pairingRequestReceiver);
		} catch (Exception e) {
		}

		try {
			this.application.unregisterReceiver(bondStateReceiver);
		} catch (Exception e) {
		}
	}

	private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Missing extras default to -1, which matches no bond state and falls through to the
			// default branch.
			int bluetoothBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			int bluetoothBondPrevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

			if (bondingDevice == null) {
				Log.d("BleManager","Bonding device not found by bonding broadcast receiver");

				return;
			}

			if (!device.getAddress().equals(bondingDevice.getAddress())) {
				Log.d("BleManager","Device address not matches address provided by  bonding broadcast receiver");

				return;
			}

			Log.d("BleManager","[Broadcast] Action received: " + BluetoothDevice.ACTION_BOND_STATE_CHANGED + ", bond state changed to: " + bondStateName(bluetoothBondState) + " (" + bluetoothBondState + ")");

			switch (bluetoothBondState) {
				case BluetoothDevice.BOND_NONE:
					// BOND_NONE right after BOND_BONDING means the attempt failed, while BOND_NONE
					// right after BOND_BONDED means an existing bond was removed, which is only
					// logged.
					if (bluetoothBondPrevState == BluetoothDevice.BOND_BONDING) {
						callback.onBondFailed(device);
						Log.w("BleManager","Bonding failed");
					} else if (bluetoothBondPrevState == BluetoothDevice.BOND_BONDED) {
						Log.d("BleManager","Previous Bonded");
					}
					break;
				case BluetoothDevice.BOND_BONDED:
					Log.i("BleManager","Device bonded");

					callback.onBonded(device);

					// Clearing it makes both receivers ignore this device until bond() is called
					// again.
					bondingDevice = null;

					if(!servicesDiscovering && !discoverRequested) {
						discoverRequested = true;

						if (bluetoothGatt != null) {
							bluetoothGatt.discoverServices();
						}
					}
					break;
				case BluetoothDevice.BOND_BONDING:
					callback.onBonding(device);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Ignores pairing requests for any device other than the one bond() is working on, and hands
	 * the variant to an overridable hook.
	 */
	private final BroadcastReceiver pairingRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (bondingDevice == null || device == null || !device.getAddress().equals(bondingDevice.getAddress()))
				return;

			// A missing extra yields 0, which is logged as the PIN variant.
			int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0);
			Log.d("BleManager","[Broadcast] Action received: " + BluetoothDevice.ACTION_PAIRING_REQUEST + ", pairing variant: " + pairingVariantName(pairingVariant) + " (" + pairingVariant + ")");

			onPairingRequest(device, pairingVariant);
		}
	};

	/**
	 * Subclasses override this to answer pairing prompts; the default only logs, leaving the
	 * system to handle the request.
	 */
	protected void onPairingRequest(BluetoothDevice device, int variant) {
		Log.i("BleManager","onPairingRequestReceived");
	}

	/**
	 * A device without a cached name shows as "null" through string concatenation.
	 */
	public static String describeDevice(BluetoothDevice device) {
		return "[Address: " + device.getAddress() + ", Name: " + device.getName() + "]";
	}

	/**
	 * Reports both completed reads and notifications through onCharacteristicRead, with status
	 * fixed at 0 (GATT_SUCCESS), a null name and a local timestamp formatted as year.month.day
	 * hours:minutes:seconds.milliseconds. It does nothing when the adapter or GATT is missing.
	 */
	private void dispatchCharacteristicValue(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null || characteristic == null) {
			return;
		}

		byte[] value = characteristic.getValue();

		int status = 0;

		characteristic.getUuid();

		DateFormat pattern = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		String time = pattern.format(new Date());

		callback.onCharacteristicRead(bluetoothGatt, remoteDevice, gattService, characteristic, null, status, value, time);
	}

	/**
	 * Returns without effect when there is no adapter, GATT or characteristic; otherwise the
	 * outcome arrives through onCharacteristicWrite.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (bluetoothAdapter == null || bluetoothGatt == null || characteristic == null) {
			return;
		}

		characteristic.setValue(value);

		bluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Enabling works in two steps: the local notification flag is set, then the client
	 * configuration descriptor is written so the peripheral starts sending. Disabling only changes
	 * the local flag and writes no descriptor.
	 */
	public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w("BleManager","BluetoothAdapter not initialized");
			return;
		}

		// Set the Characteristic Notification
		boolean set = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		if (!set) {
			Log.e("------", "Setting proper notification status for characteristic failed!");
		}

		// Once notifications are enabled, we need to move the client configuration descriptor to writing
		if (enabled) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleUuids.clientCharacteristicConfig));

			if (descriptor == null) {
				// This characteristic does not support notifications
				Log.d("BleManager","Error : Characteristic is not notify or indicate");
				return;
			}

			// Indication is checked first, so a characteristic that supports both indication and
			// notification gets indications.
			if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				Log.d("BleManager","Error : Characteristic is not notify or indicate");
				return;
			}

			enqueueDescriptorWrite(descriptor);
		}
	}

	/**
	 * After the add, a size of 1 means no write is in flight, so the write is issued here;
	 * otherwise the completion callback issues it later. The parent characteristic's write type is
	 * set to default only for this call and then restored, so that characteristic's own writes
	 * keep their configured type.
	 */
	private void enqueueDescriptorWrite(BluetoothGattDescriptor descriptor) {
		this.descriptorQueue.add(descriptor);

		if (this.descriptorQueue.size() == 1) {
			BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
			int storedWriteType = characteristic.getWriteType();
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			bluetoothGatt.writeDescriptor(descriptor);
			characteristic.setWriteType(storedWriteType);
		}
	}

	private void forwardScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
		callback.onScanResult(device, rssi, scanRecord);
	}

	/**
	 * Used from API 21 on. onScanFailed only calls the superclass, so scan failures do not reach
	 * the listener.
	 */
	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// A result without a scan record carries no service UUID to match.
			if (result.getScanRecord() == null) return;
			callback.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
		}


		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}
	};

	/**
	 * Legacy scan path below API 21, forwarding the raw advertising bytes unchanged.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> forwardScanResult(device, rssi, scanRecord);

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// On connection the listener is notified first and service discovery is requested
			// straight after, so no separate call is needed to find services.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected = true;
				callback.onConnected(bluetoothGatt, remoteDevice);
				discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connected = false;
				// A descriptor write in flight gets no completion after the link drops.
				descriptorQueue.clear();
				callback.onDisconnected(bluetoothGatt, remoteDevice);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				handleServicesDiscovered();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The head is removed first because it is the read that just completed; the next
			// queued read is only issued after the value has been dispatched.
			characteristicQueue.remove();

			if(status == BluetoothGatt.GATT_SUCCESS){
				dispatchCharacteristicValue(characteristic);
			}

			if(characteristicQueue.size() > 0){
				bluetoothGatt.readCharacteristic(characteristicQueue.element());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// A notification reaches the listener twice: once as a read event carrying the value
			// and time, then as a changed event.
			dispatchCharacteristicValue(characteristic);

			callback.onCharacteristicChanged(bluetoothGatt, remoteDevice, gattService, characteristic);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The resolver receives the service and characteristic UUIDs as lower-case strings in
			// the default locale, and the results are joined into one message with the device
			// name.
			String msg = "Device: " + gatt.getDevice().getName() + " Service: " + nameResolver.resolveUuidName(characteristic.getService().getUuid().toString().toLowerCase(Locale.getDefault()));
			msg += " Characteristic: " + nameResolver.resolveUuidName(characteristic.getUuid().toString().toLowerCase(Locale.getDefault()));

			if (status == BluetoothGatt.GATT_SUCCESS) {
				callback.onCharacteristicWritten(bluetoothGatt, remoteDevice, gattService, characteristic, msg);
			} else {
				// On failure the numeric GATT status is appended, so the message tells the
				// listener why the write failed.
				msg += " STATUS = " + status;
				callback.onCharacteristicWriteFailed(bluetoothGatt, remoteDevice, gattService, characteristic, msg);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				callback.onRssiRead(bluetoothGatt, remoteDevice, rssi);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.d("BleManager","Callback: Wrote GATT Descriptor successfully.");
			} else {
				Log.d("BleManager","Callback: Error writing GATT Descriptor: "+ status);
			}

			descriptorQueue.remove();  //pop the item that we just finishing writing
			if(descriptorQueue.size() > 0){ //if there is more to write, do it!
				BluetoothGattDescriptor newDescriptor = descriptorQueue.element();
				BluetoothGattCharacteristic characteristic = newDescriptor.getCharacteristic();
				int storedWriteType = characteristic.getWriteType();
				characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				bluetoothGatt.writeDescriptor(newDescriptor);
				characteristic.setWriteType(storedWriteType);
			}
			else if(characteristicQueue.size() > 0){
				bluetoothGatt.readCharacteristic(characteristicQueue.element());
			}
		}
	};

	/**
	 * Used only for logging; any value other than the three bond states, such as the -1 default
	 * from a missing extra, gives "UNKNOWN".
	 */
	private String bondStateName(int bondState) {
		String state = "UNKNOWN";
		switch (bondState) {
			case BluetoothDevice.BOND_NONE:
				state = "BOND_NONE";
				break;
			case BluetoothDevice.BOND_BONDING:
				state = "BOND_BONDING";
				break;
			case BluetoothDevice.BOND_BONDED:
				state = "BOND_BONDED";
				break;
		}

		return state;
	}

	/**
	 * Used only for logging; codes 0 through 6 map to variant names and any other code gives
	 * "UNKNOWN".
	 */
	private String pairingVariantName(int variant) {
		String name = "UNKNOWN";

		switch (variant) {
			case 0:
				name = "PAIRING_VARIANT_PIN";
				break;
			case 1:
				name = "PAIRING_VARIANT_PASSKEY";
				break;
			case 2:
				name = "PAIRING_VARIANT_PASSKEY_CONFIRMATION";
				break;
			case 3:
				name = "PAIRING_VARIANT_CONSENT";
				break;
			case 4:
				name = "PAIRING_VARIANT_DISPLAY_PASSKEY";
				break;
			case 5:
				name = "PAIRING_VARIANT_DISPLAY_PIN";
				break;
			case 6:
				name = "PAIRING_VARIANT_OOB_CONSENT";
				break;
		}

		return name;
	}

	/**
	 * Turns a lower-case UUID string into a readable name for the write-result messages.
	 */
	public interface UuidNameResolver {
		String resolveUuidName(String uuid);
	}
}
