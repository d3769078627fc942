/*
 * Defines the events a Bluetooth LE client receives: scan results, connection changes, service
 * discovery, bonding progress, characteristic reads, notifications, write outcomes and
 * signal-strength readings. The nested adapter gives every method an empty body. A listener can
 * extend it and override only the events it cares about, and a holder of the adapter can fire any
 * event without checking for a missing handler. Read events carry the raw value, a status and a
 * formatted time string next to the GATT objects, while write events carry a name string.
 */
package com.aldafen.cameracontrol.mob.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

@SuppressWarnings("unused")
public interface BleCallback {
	/**
	 * No-op implementation of every event; subclass it and override only the methods you need,
	 * since the interface itself has no default methods.
	 */
	class BleCallbackAdapter implements BleCallback {
		@Override
		public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

		}

		@Override
		public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {

		}

		@Override
		public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {

		}

		@Override
		public void onBonding(BluetoothDevice device) {

		}

		@Override
		public void onBonded(BluetoothDevice device) {

		}

		@Override
		public void onBondFailed(BluetoothDevice device) {

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name, int status, byte[] value, String time) {

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {

		}

		@Override
		public void onCharacteristicWritten(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name) {

		}

		@Override
		public void onCharacteristicWriteFailed(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name) {

		}

		@Override
		public void onRssiRead(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

		}
	}

	/**
	 * The scanRecord is the raw advertising payload bytes as received, and rssi is the received
	 * signal strength of that advertisement.
	 */
	void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

	void onConnected(BluetoothGatt gatt, BluetoothDevice device);

	void onDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

	void onBonding(BluetoothDevice device);

	void onBonded(BluetoothDevice device);

	void onBondFailed(BluetoothDevice device);

	/**
	 * Used for both explicit reads and notification values; status is the GATT status code and
	 * time is a preformatted timestamp string.
	 */
	void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name, int status, byte[] value, String time);

	void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic);

	/**
	 * The name string lets the listener log or show which service and characteristic the write
	 * concerned without resolving UUIDs itself.
	 */
	void onCharacteristicWritten(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name);

	void onCharacteristicWriteFailed(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name);

	void onRssiRead(BluetoothGatt gatt, BluetoothDevice device, int rssi);
}
