package com.aldafen.cameracontrol.mob.blackmagic.prefs;

/**
 * The app's stored settings. Where two names are given for one setting, both read the same stored
 * value.
 */
public interface Preferences {

    /**
     * Per-device settings such as the camera type are keyed by this address.
     */
    void setLastDeviceAddress(String address);
    String getLastDeviceAddress();
    String getCameraId();

    /**
     * The camera type is kept per device; it is stored for the last device used.
     */
    void setCameraType(byte cameraType);
    /**
     * Reads the type stored for any address, not only the last device's. The setter takes a byte
     * and the getter returns an int.
     */
    int getCameraType(String address);

    void setAutoConnect(boolean autoConnect);
    boolean isAutoConnect();
    boolean isAutoConnectEnabled();

    void setMicButtonForRecord(boolean enabled);
    boolean getMicButtonForRecord();
    boolean isMicButtonForRecordEnabled();

    void setRotationOff(boolean rotationOff);
    boolean isRotationOff();

    void setSlateOnly(boolean slateOnly);
    boolean isSlateOnly();

    void setShutterAngleOneSteps(boolean oneSteps);
    boolean isShutterAngle1Steps();

    /**
     * 0 left, 1 right, 2 hidden.
     */
    void setMiniBarPosition(int position);
    int getMiniBarPosition();
    int getLayoutMode();

    /**
     * 0 to 4: the focus and zoom sliders at 1, 1.25, 1.5, 1.75 or 2 times their height.
     */
    void setFocusSliderHeight(int height);
    int getFocusSliderHeight();
    int getFocusZoomSize();

    /**
     * 0 (off) to 6: how fast the volume keys move focus.
     */
    void setFocusSpeedOnVolume(int speed);
    int getFocusSpeedOnVolume();
    int getFocusSpeed();

    void setWarningShown(boolean shown);

    /**
     * Rack focus presets, 0 to 100; negative while unset.
     */
    void setRackPosition1(int position);
    int getRackPosition1();
    void setRackPosition2(int position);
    int getRackPosition2();

    /**
     * Rack focus pull duration in ms.
     */
    void setRackDuration(int duration);
    int getRackDuration();
}
