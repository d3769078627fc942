/*
 * Converts the lens aperture between packet bytes and an f-stop stored in CameraSettings.
 * parseAperture takes bytes 8 and 9 of an incoming packet, swaps them, decodes them into
 * Aperture.fStop and updates camera.apertureFStop. sendAperture stores the new value first, then
 * reads the stored value back with get(-1), encodes it and appends it to an ASSIGN header.
 */
package com.aldafen.cameracontrol.mob.blackmagic.commands;

import com.aldafen.cameracontrol.mob.blackmagic.CameraSettings;
import com.aldafen.cameracontrol.mob.blackmagic.ParameterId;
import com.aldafen.cameracontrol.mob.blackmagic.PacketEncoding;

public class ApertureCommand {

    public static class Aperture {

        public int fStop = 0;

        public Aperture(byte[] data) {
            // The decode width comes from log10 of PacketEncoding.precision, and the decoded raw
            // value is then mapped to an f-stop.
            fStop = PacketEncoding.fromApertureValue(PacketEncoding.decodeValue(data, (int) Math.log10(PacketEncoding.precision)));
        }

        public byte[] toBytes(){
            // Uses the same width as decoding so the fStop round-trips through toApertureValue and
            // fromApertureValue.
            byte[] intBytes = PacketEncoding.encodeValue(PacketEncoding.toApertureValue(fStop), (int) Math.log10(PacketEncoding.precision));
            // Reverses the two encoded bytes, mirroring parseAperture, which reads data[9] before
            // data[8].
            return new byte[] {intBytes[1], intBytes[0]};
        }
    }


    public static CameraSettings parseAperture(byte[] data, CameraSettings camera){
        // Packets shorter than 10 bytes lack the value and leave the settings unchanged.
        if(data.length < 10) {
            return camera;
        }
        var a = new Aperture(new byte[]{data[9], data[8]});
        camera.apertureFStop.update(a);
        return camera;
    }
    private static byte[] currentBytes(CameraSettings camera) {
        return camera.apertureFStop.get(-1).toBytes();
    }
    public static byte[] sendAperture(Aperture values, CameraSettings camera){
        camera.apertureFStop.set(values);
        byte[] header = Header.encode(ParameterId.Lens_ApertureFStop, Header.OperationType.ASSIGN);
        return PacketEncoding.appendWithLength(header, currentBytes(camera));
    }

}
