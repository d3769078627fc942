package com.aldafen.cameracontrol.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the camera, a Bluetooth LE device that does not exist here. Through Robolectric's
 * Bluetooth shadows it plays the camera's side of the link: it advertises its control service
 * while the phone scans, pairs when the app asks, offers its GATT service and connects, pushes
 * every parameter it holds once the app subscribes, then reports the end of the sync, and
 * answers each control packet the app writes with the parameter as it now holds it. While it
 * records it sends a running timecode. Its lens reports its focal length and focus distance as
 * they change, its autofocus focuses on the subject and its auto white balance measures the
 * scene's light.
 */
public class Camera {

    static final UUID SERVICE = UUID.fromString("291d567a-6d75-11e6-8b77-86f30ca893d3");
    static final UUID OUTGOING = UUID.fromString("5dd3465f-1aee-4299-8493-d2eca2f8e1bb");
    static final UUID INCOMING = UUID.fromString("b864e140-76a0-416a-bf30-5876504537d9");
    static final UUID TIMECODE = UUID.fromString("6d8f2110-86f1-41bf-9afb-451d87e976c8");
    static final UUID STATUS = UUID.fromString("7fe8691d-95dc-4fc5-8abd-ca74339b51b9");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte INT8 = 1, INT16 = 2, INT32 = 3, STRING = 5, FIXED16 = (byte) 0x80;
    static final int FPS = 24;
    static final int FOCUS = 0, AUTOFOCUS = 1, ZOOM = 8, ZOOM_SPEED = 9, AUTO_WHITE_BALANCE = 1 << 8 | 3,
            TRANSPORT = 10 << 8 | 1, FOCAL_LENGTH = 12 << 8 | 11, DISTANCE = 12 << 8 | 12;
    /**
     * The lens: a 12-35 mm zoom that focuses from 0.3 m (focus 0) to infinity (focus 1).
     */
    static final double NEAREST = 0.3, WIDEST = 12, LONGEST = 35;

    /**
     * One parameter as the camera holds it: its data type and its payload in wire order.
     */
    record Parameter(byte type, byte[] payload) {
    }

    public final BluetoothDevice device;
    private final Phone phone;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final Map<Integer, Parameter> parameters = new LinkedHashMap<>();
    /**
     * Every packet the app has written to Outgoing Camera Control, in order.
     */
    public final List<byte[]> received = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private long recordingSince = -1;
    /**
     * False for a camera whose parameters never arrive after the app subscribes.
     */
    public boolean syncs = true;
    /**
     * The scene in front of the camera: its light and the subject's distance in metres.
     */
    public int sceneKelvin = 4850, sceneTint = 3;
    public double subjectDistance = 3;
    private double focus = 1 - NEAREST / 2, zoom = 1, zoomSpeed;

    public Camera(Phone phone, String address, String name) {
        this.phone = phone;
        device = phone.adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The user accepts the pairing the app asks for.
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> radio.post(() -> connect(newGatt)));
        holdStartingValues();
        radio.post(this::advertise);
    }

    private void holdStartingValues() {
        hold(0, 2, FIXED16, fixed16(2 * Math.log(2.8) / Math.log(2)));   // iris f2.8
        hold(1, 2, INT16, le16(5600), le16(10));                           // white balance, tint
        hold(1, 7, INT8, 0);                                               // dynamic range film
        hold(1, 8, INT8, 0);                                               // sharpening off
        hold(1, 9, INT16, le16(24), le16(60), le16(4096), le16(2160), le16(0)); // 24 fps, 4K DCI
        hold(1, 10, INT8, 0);                                              // manual exposure
        hold(1, 11, INT32, le32(18000));                                   // 180 degrees
        hold(1, 14, INT32, le32(400));                                     // ISO 400
        hold(1, 15, INT8, 0, 0);                                           // LUT not recorded
        hold(2, 1, FIXED16, fixed16(0.5));                                 // headphones 50 %
        hold(2, 3, FIXED16, fixed16(0.5));                                 // speaker 50 %
        hold(3, 3, INT8, 5, 50, 90, 1);                                    // 16:9, 50 %, 90 %, thirds
        hold(4, 2, FIXED16, fixed16(0.8));                                 // zebra 80 %
        hold(9, 2, INT16, le16(7200), le16(3600), le16(0), le16(0));      // seconds left per disk
        hold(10, 0, INT8, 3, 2);                                           // Blackmagic RAW 3:1
        hold(10, 1, INT8, 0, 0, 0x20, 0, 0);                               // preview, disk 1
        hold(12, 0, STRING, text("0001"));                                 // reel
        hold(12, 1, INT8, 0, 1, 1);                                        // WS, interior, day
        hold(12, 2, STRING, text("1"));                                    // scene
        hold(12, 3, INT8, 1, 0xFF);                                        // take 1, no tag
        hold(12, 4, INT8, 0);                                              // not a good take
        hold(12, 5, STRING, text("A"));                                    // camera
        hold(12, 6, STRING, text("Operator"));
        hold(12, 7, STRING, text("Director"));
        hold(12, 8, STRING, text("Project"));
        hold(12, 9, STRING, text("Prime"));                                // lens type
        hold(12, 10, STRING, text("f2.8"));
        holdLens();
        hold(12, 13, STRING, text("None"));
        hold(12, 15, STRING, text("A001_C001"));                           // slate for
    }

    /**
     * The focal length and focus distance as the lens now has them.
     */
    private void holdLens() {
        hold(12, 11, STRING, text(Math.round(WIDEST + zoom * (LONGEST - WIDEST)) + "mm"));
        hold(12, 12, STRING, text(focus >= 1 ? "Inf" : String.format(java.util.Locale.ROOT, "%.1fm", NEAREST / (1 - focus))));
    }

    private void hold(int category, int parameter, byte type, Object... fields) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Object field : fields) {
            if (field instanceof byte[]) {
                payload.writeBytes((byte[]) field);
            } else {
                payload.write((Integer) field);
            }
        }
        parameters.put(category << 8 | parameter, new Parameter(type, payload.toByteArray()));
    }

    public static byte[] le16(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    public static byte[] le32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    static byte[] fixed16(double value) {
        return le16((int) Math.round(value * 2048));
    }

    static byte[] text(String value) {
        return value.getBytes();
    }

    static double fixed16(byte[] payload) {
        return (short) ((payload[0] & 0xFF) | payload[1] << 8) / 2048.0;
    }

    /**
     * The advertisement: flags, the control service as a complete list of 128-bit UUIDs (least
     * significant byte first), and the name.
     */
    private byte[] advertisement() {
        byte[] uuid = ByteBuffer.allocate(16).putLong(SERVICE.getMostSignificantBits())
                .putLong(SERVICE.getLeastSignificantBits()).array();
        byte[] name = device.getName().getBytes();
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 2 + name.length);
        record.put(new byte[] {2, 0x01, 0x06, 17, 0x07});
        for (int i = 15; i >= 0; i--) {
            record.put(uuid[i]);
        }
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        return record.array();
    }

    /**
     * Advertises twice a second to every scan the phone runs, and completes a pairing the app has
     * asked for.
     */
    private void advertise() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback scan : new ArrayList<>(shadowOf(phone.adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        if (device.getBondState() == BluetoothDevice.BOND_BONDED && !phone.adapter.getBondedDevices().contains(device)) {
            phone.acceptPairing(device);
        }
        radio.postDelayed(this::advertise, 500);
    }

    private void connect(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(link);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(OUTGOING,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (UUID uuid : new UUID[] {INCOMING, TIMECODE, STATUS}) {
            BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notifying.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notifying);
            shadowOf(gatt).allowCharacteristicNotification(notifying);
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /**
     * A setting changed on the camera itself, reported to the app as a camera does.
     */
    public void change(int category, int parameter, byte type, Object... fields) {
        hold(category, parameter, type, fields);
        report(category << 8 | parameter);
    }

    /**
     * Leaves the parameter out, as a camera or lens without it does; called before the app
     * connects.
     */
    public void forget(int category, int parameter) {
        parameters.remove(category << 8 | parameter);
    }

    /**
     * A ping (9,0) on Incoming Camera Control.
     */
    public void ping() {
        notify(INCOMING, new byte[] {(byte) 0xFF, 4, 0, 0, 9, 0, 0, 0});
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * The camera ends the link.
     */
    public void dropLink() {
        recordingSince = -1;
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void notify(UUID characteristic, byte[] value) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(characteristic);
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    /**
     * A parameter as an Incoming Camera Control packet: the header, the payload and zero padding
     * to a multiple of four bytes.
     */
    static byte[] packet(int key, Parameter parameter) {
        byte[] packet = new byte[(8 + parameter.payload().length + 3) / 4 * 4];
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) (4 + parameter.payload().length);
        packet[4] = (byte) (key >> 8);
        packet[5] = (byte) key;
        packet[6] = parameter.type();
        System.arraycopy(parameter.payload(), 0, packet, 8, parameter.payload().length);
        return packet;
    }

    private void report(int key) {
        notify(INCOMING, packet(key, parameters.get(key)));
    }

    /**
     * Sends every parameter, one every 20 ms, then the status that ends the sync.
     */
    private void sync() {
        if (!syncs) {
            return;
        }
        long delay = 0;
        for (int key : parameters.keySet()) {
            radio.postDelayed(() -> report(key), delay += 20);
        }
        radio.postDelayed(() -> notify(STATUS, new byte[] {0x03}), delay + 20);
    }

    /**
     * Decodes a control packet (header, length, category, parameter, type, operation, payload),
     * keeps the value, plays its effect and reports the changed parameters back as a camera does.
     */
    private void receive(byte[] packet) {
        received.add(packet);
        int key = (packet[4] & 0xFF) << 8 | (packet[5] & 0xFF);
        byte[] payload = Arrays.copyOfRange(packet, 8, 4 + (packet[1] & 0xFF));
        if (key == AUTOFOCUS) {
            focus = 1 - NEAREST / subjectDistance;
            lensMoved(DISTANCE);
            return;
        }
        if (key == AUTO_WHITE_BALANCE) {
            hold(1, 2, INT16, le16(sceneKelvin), le16(sceneTint));
            radio.post(() -> report(1 << 8 | 2));
            return;
        }
        if (key == TRANSPORT && payload[0] != 1) {
            // Only playback has a speed.
            payload[1] = 0;
        }
        parameters.put(key, new Parameter(packet[6], payload));
        radio.post(() -> report(key));
        if (key == TRANSPORT) {
            startOrStopRecording(payload[0] == 2);
        } else if (key == FOCUS) {
            focus = fixed16(payload);
            lensMoved(DISTANCE);
        } else if (key == ZOOM) {
            zoom = fixed16(payload);
            lensMoved(FOCAL_LENGTH);
        } else if (key == ZOOM_SPEED) {
            zoomSpeed = fixed16(payload);
            radio.removeCallbacks(zooming);
            radio.post(zooming);
        }
    }

    private void lensMoved(int key) {
        holdLens();
        radio.post(() -> report(key));
    }

    /**
     * While the zoom speed is not 0 the lens zooms, 2 % of its range per 100 ms at full speed.
     */
    private final Runnable zooming = new Runnable() {
        @Override
        public void run() {
            if (zoomSpeed != 0) {
                zoom = Math.max(0, Math.min(1, zoom + zoomSpeed * 0.02));
                lensMoved(FOCAL_LENGTH);
                radio.postDelayed(this, 100);
            }
        }
    };

    private void startOrStopRecording(boolean record) {
        if (record && recordingSince < 0) {
            recordingSince = SystemClock.uptimeMillis();
            radio.post(this::sendTimecode);
        } else if (!record) {
            recordingSince = -1;
        }
    }

    private static byte bcd(long value) {
        return (byte) (value / 10 << 4 | value % 10);
    }

    /**
     * The running timecode, hh:mm:ss:ff since recording started, as binary-coded decimal.
     */
    private void sendTimecode() {
        if (recordingSince < 0) {
            return;
        }
        long frames = (SystemClock.uptimeMillis() - recordingSince) * FPS / 1000;
        notify(TIMECODE, new byte[] {(byte) 0xFF, 8, 0, 0, 9, 4, INT32, 0, bcd(frames % FPS),
                bcd(frames / FPS % 60), bcd(frames / FPS / 60 % 60), bcd(frames / FPS / 3600)});
        radio.postDelayed(this::sendTimecode, 250);
    }

    /**
     * Passes every GATT event on to the app and plays the camera's part in it.
     */
    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (descriptor.getCharacteristic().getUuid().equals(INCOMING)
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                radio.post(Camera.this::sync);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(OUTGOING)) {
                receive(characteristic.getValue());
            }
        }
    };
}
