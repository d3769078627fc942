package com.aldafen.cameracontrol.mob.blackmagic;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.function.Consumer;

/**
 * Hands each encoded packet to the writer, which writes it to the Outgoing Camera Control
 * characteristic. Replies arrive as notifications on the incoming characteristic, so nothing is
 * read back here.
 */
public class PacketWriteManager {

    private final Consumer<byte[]> writer;

    public PacketWriteManager(BluetoothGattCharacteristic outgoing, BluetoothGattCharacteristic incoming, Consumer<byte[]> writer) {
        this.writer = writer;
    }

    public void write(byte[] packet) {
        // The packet goes to the writer unchanged; nothing is queued or retried here.
        writer.accept(packet);
    }
}
