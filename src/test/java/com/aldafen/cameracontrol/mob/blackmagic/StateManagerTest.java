/*
 * Checks the byte packets StateManager writes for each kind of setting, and how it parses incoming
 * packets into its store, notifies listeners and reports timecode. Setup builds it like the
 * service does: a PacketWriteManager whose writes land in written, two listeners on channels 100
 * and 101 that log to calls, and a timecode callback that appends to timecodes. A packet here is
 * 0xFF, a length, two zero bytes, category, parameter, a type byte and a zero, then the payload
 * padded with zeros to a multiple of four. The length counts from the category to the end of the
 * unpadded payload.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.aldafen.cameracontrol.mob.blackmagic.commands.ApertureCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FocusCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.IsoCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectNameMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomSpeedCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {

    /**
     * Each write is appended here, and assertWritten takes them oldest first, so assertions must
     * follow the order of the calls.
     */
    private final List<byte[]> written = new ArrayList<>();
    /**
     * One entry per listener call: the channel, then "changed" for a single update or "all" for a
     * full push.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<String> timecodes = new ArrayList<>();
    private StateManager stateManager;
    private CameraSettings store;

    @Before
    public void buildAsTheServiceDoes() {
        BluetoothGattCharacteristic outgoing = characteristic(BleUuids.outgoingCameraControl);
        BluetoothGattCharacteristic incoming = characteristic(BleUuids.incomingCameraControl);
        List<StateManager.Listener> listeners = new ArrayList<>();
        // The third lambda argument tells a full push apart from a single change; both listeners
        // log the same way and differ only by channel.
        listeners.add(new StateManager.Listener((state, channel, all) -> calls.add(channel + (all ? " all" : " changed")), 100));
        listeners.add(new StateManager.Listener((state, channel, all) -> calls.add(channel + (all ? " all" : " changed")), 101));
        stateManager = new StateManager(new PacketWriteManager(outgoing, incoming, written::add), listeners, timecodes::add);
        store = stateManager.getStore();
    }

    private static BluetoothGattCharacteristic characteristic(String uuid) {
        return new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    }

    /**
     * Feeds bytes in as if the incoming characteristic had been notified. Pass syncing as true for
     * packets that belong to a sync which finishSync later closes. The returned id is the
     * parameter the packet was parsed as.
     */
    private ParameterId receive(boolean syncing, int... bytes) {
        BluetoothGattCharacteristic incoming = characteristic(BleUuids.incomingCameraControl);
        incoming.setValue(packet(bytes));
        return stateManager.handleRead(incoming, syncing);
    }

    /**
     * Narrows each int to a byte, so 0xFF and other values above 127 can be written as plain
     * literals.
     */
    private static byte[] packet(int... bytes) {
        byte[] packet = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) packet[i] = (byte) bytes[i];
        return packet;
    }

    /**
     * Pops the oldest write; it throws if nothing was written.
     */
    private void assertWritten(int... expected) {
        assertArrayEquals(packet(expected), written.remove(0));
    }

    @Test
    public void numberSettersWriteHeaderLengthAndLittleEndianPayload() {
        stateManager.sendIso(IsoCommand.Iso.i400);
        // ISO 400 is 0x0190, sent as a four-byte little-endian int (0x90, 0x01, 0, 0), with length
        // 8 covering bytes four to eleven.
        assertWritten(0xFF, 8, 0, 0, 1, 14, 3, 0, 0x90, 0x01, 0, 0);
        stateManager.setWhiteBalance5600();
        // White balance goes as two 16-bit values, temperature then tint. 5600 is 0x15E0 (0xE0,
        // 0x15) with tint 10, and 4000 is 0x0FA0 with tint 15.
        assertWritten(0xFF, 8, 0, 0, 1, 2, 2, 0, 0xE0, 0x15, 10, 0);
        stateManager.setWhiteBalance4000();
        assertWritten(0xFF, 8, 0, 0, 1, 2, 2, 0, 0xA0, 0x0F, 15, 0);
    }

    @Test
    public void fixedPointSettersWriteFiveElevenValuesPaddedToFourBytes() {
        stateManager.sendFocus(new FocusCommand.Focus(50));
        // Values are 5.11 fixed point, 2048 per unit, so focus 50 becomes 0x0400 = 1024. The
        // length is 6 for the two payload bytes, and two zeros pad the payload to four.
        assertWritten(0xFF, 6, 0, 0, 0, 0, 0x80, 0, 0x00, 0x04, 0, 0);
        stateManager.sendZoomSpeed(new ZoomSpeedCommand.ZoomSpeed(-100));
        // Zoom speed -100 becomes 0xF800, the 16-bit two's complement of -2048.
        assertWritten(0xFF, 6, 0, 0, 0, 9, 0x80, 0, 0x00, 0xF8, 0, 0);
        // f2.8 is the aperture value 2 * log2(2.8) = 2.97
        ApertureCommand.Aperture aperture = receiveAperture(0xC3, 0x17);
        // 0x17C3 = 6083, and 6083 / 2048 = 2.97, which the store holds as fStop 28. Sending it
        // back writes the same raw bytes.
        assertEquals(28, aperture.fStop);
        stateManager.sendApertureFStop(aperture);
        assertWritten(0xFF, 6, 0, 0, 0, 2, 0x80, 0, 0xC3, 0x17, 0, 0);
    }

    /**
     * Injects an aperture packet on parameter 0/2 and returns the value the store parsed from it.
     */
    private ApertureCommand.Aperture receiveAperture(int low, int high) {
        receive(false, 0xFF, 6, 0, 0, 0, 2, 0x80, 0, low, high, 0, 0);
        return store.apertureFStop.get(-1);
    }

    @Test
    public void textSetterWritesTheTextPadded() {
        stateManager.sendProjectName(new ProjectNameMessages.ProjectName("AB"));
        // Text goes as raw characters with type byte 5; "AB" gives length 6 and two zero bytes of
        // padding.
        assertWritten(0xFF, 6, 0, 0, 12, 8, 5, 0, 'A', 'B', 0, 0);
    }

    @Test
    public void compositeSettersResendTheFieldsTheCameraReported() {
        // The camera first reports transport mode 0 with 0x20 in the third payload byte. Five
        // payload bytes make length 9, and the packet is padded to 16 bytes.
        receive(false, 0xFF, 9, 0, 0, 10, 1, 1, 0, 0, 0, 0x20, 0, 0, 0, 0, 0);
        stateManager.sendTransportMode(TransportMessages.TransportMode.RECORD);
        // Only the first payload byte changes, to 2 for RECORD; the other fields, including 0x20,
        // are copied from what the camera reported.
        assertWritten(0xFF, 9, 0, 0, 10, 1, 1, 0, 2, 0, 0x20, 0, 0, 0, 0, 0);

        // 24 fps project, off-speed 150 fps, 4K DCI, flags off-speed
        receive(false, 0xFF, 14, 0, 0, 1, 9, 2, 0, 0x18, 0, 150, 0, 0x00, 0x10, 0x70, 0x08, 0x04, 0, 0, 0);
        // The five 16-bit values just received are frame rate 24, off-speed rate 150, width 0x1000
        // = 4096, height 0x0870 = 2160 and flags 0x04. The off-speed rate is what
        // recordingFormatIndex holds.
        assertEquals(Integer.valueOf(150), store.recordingFormatIndex.get(-1));
        assertEquals(RecordingFormatCommand.Resolution.FourKDCI, store.recordingFormat.get(-1));
        // Each send below starts from the format last sent, so changes build up; here only the
        // frame rate becomes 0x19 = 25.
        stateManager.sendFrameRate(RecordingFormatCommand.FrameRate.FPS25);
        assertWritten(0xFF, 14, 0, 0, 1, 9, 2, 0, 0x19, 0, 150, 0, 0x00, 0x10, 0x70, 0x08, 0x04, 0, 0, 0);
        // HD writes 1920 x 1080 (0x0780, 0x0438), and asking for the flag turns flags 0x04 into
        // 0x14.
        stateManager.sendFormatWithFlag(RecordingFormatCommand.Resolution.HD, true);
        assertWritten(0xFF, 14, 0, 0, 1, 9, 2, 0, 0x19, 0, 150, 0, 0x80, 0x07, 0x38, 0x04, 0x14, 0, 0, 0);
        // UHD writes 3840 x 2160 (0x0F00, 0x0870), and flags become 0x10.
        stateManager.sendFormatUnlocked(RecordingFormatCommand.Resolution.UHD);
        assertWritten(0xFF, 14, 0, 0, 1, 9, 2, 0, 0x19, 0, 150, 0, 0x00, 0x0F, 0x70, 0x08, 0x10, 0, 0, 0);
        // 300 = 0x012C replaces the off-speed rate, and flags become 0x14.
        stateManager.sendFormatAndLock(300);
        assertWritten(0xFF, 14, 0, 0, 1, 9, 2, 0, 0x19, 0, 0x2C, 0x01, 0x00, 0x0F, 0x70, 0x08, 0x14, 0, 0, 0);
    }

    @Test
    public void incomingParameterReachesEachListenerOnItsOwnChannel() {
        // 0x0320 = 800 parses as ISO 800, and the returned id is Video_ISO.
        assertEquals(ParameterId.Video_ISO, receive(false, 0xFF, 8, 0, 0, 1, 14, 3, 0, 0x20, 0x03, 0, 0));
        assertEquals(IsoCommand.Iso.i800, store.isoSetting.get(-1));
        // Both listeners hear one change each, in the order they were registered.
        assertEquals(List.of("100 changed", "101 changed"), calls);
        // Each channel has its own update mark. Reading it on 100 clears it for 100 only, 101
        // still sees it, and an untouched parameter has no mark.
        assertTrue(store.isoSetting.hasUpdate(100));
        assertFalse(store.isoSetting.hasUpdate(100));
        assertTrue(store.isoSetting.hasUpdate(101));
        assertFalse(store.shutterAngle.hasUpdate(100));
    }

    @Test
    public void syncIsPushedWholeWhenItEnds() {
        // Shutter angle 0x4650 = 18000 arrives during a sync. Listeners hear of it at once, and
        // finishSync then gives each one a full push.
        receive(true, 0xFF, 8, 0, 0, 1, 11, 3, 0, 0x50, 0x46, 0, 0);
        assertEquals(18000, store.shutterAngle.get(-1).angle);
        stateManager.finishSync();
        assertEquals(List.of("100 changed", "101 changed", "100 all", "101 all"), calls);
    }

    @Test
    public void timecodeReachesTheCallbackAsHoursMinutesSecondsFrames() {
        BluetoothGattCharacteristic timecode = characteristic(BleUuids.timecodeUuid);
        // Payload bytes are frames, seconds, minutes and hours. The callback gets them in reverse
        // order, with each byte's hex digits written as they are, so 0x12 becomes "12".
        timecode.setValue(packet(0xFF, 8, 0, 0, 9, 4, 3, 0, 0x05, 0x04, 0x03, 0x12));
        stateManager.handleTimeCode(timecode, false);
        assertEquals(List.of("12:03:04:05"), timecodes);
    }

    @Test
    public void shortUnknownAndPingPacketsChangeNothing() {
        // A packet cut to five bytes, an unknown category and parameter, and a ping each leave the
        // store and the listeners untouched; only the ping has an id of its own.
        assertEquals(ParameterId.UNDEFINED, receive(false, 0xFF, 4, 0, 0, 1));
        assertEquals(ParameterId.UNDEFINED, receive(false, 0xFF, 4, 0, 0, 0x0B, 0x05, 0, 0));
        assertEquals(ParameterId.PING, receive(false, 0xFF, 4, 0, 0, 9, 0, 1, 0));
        assertTrue(calls.isEmpty());
    }
}
