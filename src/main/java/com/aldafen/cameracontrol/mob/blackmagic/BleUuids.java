/*
 * Maps Bluetooth LE service and characteristic UUID strings to readable names for the BLE layer's
 * UuidNameResolver hook. Each public field is computed once at class load. It is either a 16-bit
 * short form widened into the standard Bluetooth base UUID or a full 128-bit string lowercased.
 * The static block then keys the shared map by those lowercase values, and lookups lowercase their
 * input, so any casing of a known UUID finds its name.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import com.aldafen.cameracontrol.mob.ble.BleManager;

import java.util.HashMap;

public class BleUuids implements BleManager.UuidNameResolver
{
    /**
     * Keys are always lowercase full-length UUID strings, and entries are only added by the static
     * block below.
     */
    private static HashMap<String, String> nameByUuid = new HashMap<>();

    /**
     * Example: expandShortUuid("1800") gives "00001800-0000-1000-8000-00805f9b34fb", the form a
     * full UUID lookup will compare against.
     */
    public static String genericAccessService = expandShortUuid("1800");
    public static String deviceName = expandShortUuid("2a00");
    public static String appearance = expandShortUuid("2a01");
    public static String peripheralPrivacyFlag = expandShortUuid("2a02");
    public static String reconnectionAddress = expandShortUuid("2a03");
    public static String peripheralConnectionParameters = expandShortUuid("2a04");

    public static String genericAttributeService = expandShortUuid("1801");
    public static String serviceChanged = expandShortUuid("2a05");
    public static String clientCharacteristicConfig = expandShortUuid("2902");

    public static String deviceInformationService = expandShortUuid("180A");
    public static String cameraManufacturer = expandShortUuid("2A29");
    public static String cameraModel = expandShortUuid("2A24");

    /**
     * Full 128-bit UUIDs need no expansion, only lowercasing, so they match the map keys and the
     * lowercased lookup argument.
     */
    public static String blackmagicCameraService = normalize("291D567A-6D75-11E6-8B77-86F30CA893D3");
    public static String outgoingCameraControl = normalize("5DD3465F-1AEE-4299-8493-D2ECA2F8E1BB");
    public static String incomingCameraControl = normalize("B864E140-76A0-416A-BF30-5876504537D9");
    public static String timecodeUuid = normalize("6D8F2110-86F1-41BF-9AFB-451D87E976C8");
    public static String cameraStatus = normalize("7FE8691D-95DC-4FC5-8ABD-CA74339B51B9");
    public static String deviceNameCharacteristic = normalize("FFAC0C52-C9FB-41A0-B063-CC76282EB89C");
    public static String protocolVersion = normalize("8F1FD018-B508-456F-8F82-3D392BEE2706");


    //  Needs * default * return value
    public static String lookupName(String uuid, String theDefault)
    {
        // A null uuid throws NullPointerException here; for any other argument its casing does not
        // matter.
        String name = nameByUuid.get(uuid.toLowerCase());
        if (name == null)
            return theDefault;
        return name;
    }

    /**
     * This block must stay below the field declarations. Static initializers run in textual order,
     * so above them it would insert null keys. The map keeps the field values from class load, so
     * later reassigning a public field does not change lookups.
     */
    static
    {
        nameByUuid.put(genericAccessService, "Generic Access Service");
        nameByUuid.put(deviceName, "Device Name");
        nameByUuid.put(appearance, "Appearance");
        nameByUuid.put(peripheralPrivacyFlag, "Peripheral Privacy Flag");
        nameByUuid.put(reconnectionAddress, "Reconnection Address");
        nameByUuid.put(peripheralConnectionParameters, "Peripheral Preferred Connection Parameters");

        nameByUuid.put(genericAttributeService, "Generic Attribute Service");
        nameByUuid.put(serviceChanged, "Service Changed");
        nameByUuid.put(clientCharacteristicConfig, "Client Characteristic Config Descriptor");

        nameByUuid.put(deviceInformationService, "Device Information Service");
        nameByUuid.put(cameraManufacturer, "Camera Manufacturer");
        nameByUuid.put(cameraModel, "Camera Model");

        nameByUuid.put(blackmagicCameraService, "Blackmagic Camera Service");
        nameByUuid.put(outgoingCameraControl, "Outgoing Camera Control");
        nameByUuid.put(incomingCameraControl, "Incoming Camera Control");
        nameByUuid.put(timecodeUuid, "Timecode");
        nameByUuid.put(cameraStatus, "Camera Status");
        // Shares the text "Device Name" with the standard 2a00 characteristic; only the key
        // differs.
        nameByUuid.put(deviceNameCharacteristic, "Device Name");
        nameByUuid.put(protocolVersion, "Protocol Version");
    }

    public static String normalize(String uuid)
    {
        return uuid.toLowerCase();
    }

    public static String expandShortUuid(String shortUuid)
    {
        // Lowercased at the end, so "180A" and "180a" produce the same key.
        return String.format("0000%s-0000-1000-8000-00805f9b34fb", shortUuid).toLowerCase();
    }


    @Override
    public String resolveUuidName(String uuid)
    {
       // Unknown UUIDs resolve to an empty string rather than null.
       return lookupName(uuid, "");
    }
}
