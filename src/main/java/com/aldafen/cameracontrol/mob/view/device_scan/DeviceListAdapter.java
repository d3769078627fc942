/*
 * Backs a RecyclerView list of Bluetooth devices found during a scan. Scan results come in through
 * addDevice, which appends to three lists kept in step by index, and clear empties them; each
 * change calls notifyDataSetChanged so every row is bound again. Rows are inflated from
 * devices_list_row and show name, address and a pairing status read from the adapter's
 * bonded-device set at bind time. getDevice and isPairedAt let callers map a tapped position back
 * to its device.
 */
package com.aldafen.cameracontrol.mob.view.device_scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    private BluetoothAdapter bluetoothAdapter;

    /**
     * devices, advertisingData and rssiValues run in parallel: entry i of each belongs to the same
     * scan result, so every add and clear touches all three.
     */
    private List<BluetoothDevice> devices;
    private ArrayList<byte[]>advertisingData;

    private ArrayList<Integer> rssiValues;

    public DeviceListAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.devices = new ArrayList<>();
        this.advertisingData = new ArrayList<>();
        this.rssiValues = new ArrayList<>();

    }

    public boolean addDevice(BluetoothDevice device, int rssi, byte[] advertisingData) {
        // A device already listed is ignored and false is returned, so repeated scan callbacks add
        // no duplicate rows and the first RSSI and advertising data are kept.
        if (!devices.contains(device)) {
            devices.add(device);
            rssiValues.add(rssi);
            this.advertisingData.add(advertisingData);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean isPairedAt(int position) {
        // The bonded set is queried on every call, so a device bonded after it was listed shows as
        // Paired on its next bind.
        return bluetoothAdapter.getBondedDevices().contains(devices.get(position));
    }

    public boolean isPaired(BluetoothDevice device) {
        return bluetoothAdapter.getBondedDevices().contains(device);
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
        advertisingData.clear();
        rssiValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DeviceViewHolder instances.
        bindDevice((DeviceViewHolder) holder, position);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_list_row, parent, false);
        return new DeviceViewHolder(itemView);
    }

    public void bindDevice(DeviceViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);

        // get device name
        String deviceName = device.getName();
        // Devices that report no name, or an empty one, are shown under a fixed label.
        if (deviceName == null || deviceName.length() <= 0) {
            deviceName = "Unknown Device";
        }
        holder.deviceName.setText(deviceName);

        // get device address
        String deviceAddr = device.getAddress();
        holder.deviceAddress.setText(deviceAddr);

        // pairing status
        if (isPairedAt(position)) {
            holder.status.setText("Paired");
        } else {
            holder.status.setText("Not Paired");
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after clear and new scans the same id can belong to another
        // device.
        return position;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public TextView deviceAddress;
        public TextView status;

        public DeviceViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(R.id.device_name);
            deviceAddress = view.findViewById(R.id.device_address);
            status = view.findViewById(R.id.status);
        }
    }
}
