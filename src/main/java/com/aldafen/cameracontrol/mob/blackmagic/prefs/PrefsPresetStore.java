/*
 * Stores the app's settings in a private SharedPreferences file opened under the given name. Each
 * setter writes one key through a fresh editor and apply(), so the new value can be read at once
 * while the disk write happens in the background. Each getter reads its key with a fixed default,
 * which is used until the first write. Alias getters delegate to the main getter, so both names
 * always agree, and the camera type is kept under a separate key for each device address.
 */
package com.aldafen.cameracontrol.mob.blackmagic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldafen.cameracontrol.mob.blackmagic.CameraModel;

/**
 * Preferences kept in the named SharedPreferences file.
 */
public class PrefsPresetStore implements Preferences {

    private final SharedPreferences store;

    public PrefsPresetStore(Context context, String name) {
        store = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor, so consecutive settings are applied one by one rather than
     * batched.
     */
    private void put(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        store.edit().putInt(key, value).apply();
    }

    @Override
    public void setLastDeviceAddress(String address) {
        store.edit().putString("lastDeviceAddress", address).apply();
    }

    @Override
    public String getLastDeviceAddress() {
        // Returns null until a device address has been stored.
        return store.getString("lastDeviceAddress", null);
    }

    @Override
    public String getCameraId() {
        return getLastDeviceAddress();
    }

    @Override
    public void setCameraType(byte cameraType) {
        // The key is built from the last device address, so before any address is stored it
        // becomes "cameraType/null". The byte widens to the int overload, so a negative byte is
        // stored as a negative int.
        put("cameraType/" + getCameraId(), cameraType);
    }

    @Override
    public int getCameraType(String address) {
        // Devices with no stored type read as the bmpcc4k code.
        return store.getInt("cameraType/" + address, CameraModel.bmpcc4k.getCode());
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        put("autoConnect", autoConnect);
    }

    @Override
    public boolean isAutoConnect() {
        // Auto-connect defaults to on; the other boolean settings default to off.
        return store.getBoolean("autoConnect", true);
    }

    @Override
    public boolean isAutoConnectEnabled() {
        return isAutoConnect();
    }

    @Override
    public void setMicButtonForRecord(boolean enabled) {
        put("micButtonForRecord", enabled);
    }

    @Override
    public boolean getMicButtonForRecord() {
        return store.getBoolean("micButtonForRecord", false);
    }

    @Override
    public boolean isMicButtonForRecordEnabled() {
        return getMicButtonForRecord();
    }

    @Override
    public void setRotationOff(boolean rotationOff) {
        put("rotationOff", rotationOff);
    }

    @Override
    public boolean isRotationOff() {
        return store.getBoolean("rotationOff", false);
    }

    @Override
    public void setSlateOnly(boolean slateOnly) {
        put("slateOnly", slateOnly);
    }

    @Override
    public boolean isSlateOnly() {
        return store.getBoolean("slateOnly", false);
    }

    @Override
    public void setShutterAngleOneSteps(boolean oneSteps) {
        put("shutterAngleOneSteps", oneSteps);
    }

    @Override
    public boolean isShutterAngle1Steps() {
        return store.getBoolean("shutterAngleOneSteps", false);
    }

    @Override
    public void setMiniBarPosition(int position) {
        put("miniBarPosition", position);
    }

    @Override
    public int getMiniBarPosition() {
        // 0 is the left position, as given in the interface.
        return store.getInt("miniBarPosition", 0);
    }

    @Override
    public int getLayoutMode() {
        return getMiniBarPosition();
    }

    @Override
    public void setFocusSliderHeight(int height) {
        put("focusSliderHeight", height);
    }

    @Override
    public int getFocusSliderHeight() {
        return store.getInt("focusSliderHeight", 0);
    }

    @Override
    public int getFocusZoomSize() {
        return getFocusSliderHeight();
    }

    @Override
    public void setFocusSpeedOnVolume(int speed) {
        put("focusSpeedOnVolume", speed);
    }

    @Override
    public int getFocusSpeedOnVolume() {
        return store.getInt("focusSpeedOnVolume", 0);
    }

    @Override
    public int getFocusSpeed() {
        return getFocusSpeedOnVolume();
    }

    @Override
    public void setWarningShown(boolean shown) {
        put("warningShown", shown);
    }

    @Override
    public void setRackPosition1(int position) {
        put("rackPosition1", position);
    }

    @Override
    public int getRackPosition1() {
        // -1 marks an unset preset.
        return store.getInt("rackPosition1", -1);
    }

    @Override
    public void setRackPosition2(int position) {
        put("rackPosition2", position);
    }

    @Override
    public int getRackPosition2() {
        return store.getInt("rackPosition2", -1);
    }

    @Override
    public void setRackDuration(int duration) {
        put("rackDuration", duration);
    }

    @Override
    public int getRackDuration() {
        // Rack pulls take 1000 ms until a duration is stored.
        return store.getInt("rackDuration", 1000);
    }
}
