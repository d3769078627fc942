/*
 * Runs a bound Android service that owns the Bluetooth LE link to a camera and offers one setter
 * per camera setting. A client binds, calls initialize with its activity, listeners and time-code
 * callback, then calls connect with a device address. When GATT services are discovered, the
 * adapter built in initialize creates a StateManager that writes packets to the outgoing control
 * characteristic, and it enables notifications on three characteristics. Those notifications
 * arrive in onCharacteristicRead, which routes them by UUID, counts sync progress and ends syncing
 * when a camera status value arrives. Each setter passes straight through to that StateManager
 * behind a null check, so settings made before discovery are dropped; unbinding releases the BLE
 * manager.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;
import com.aldafen.cameracontrol.mob.ble.BleCallback.BleCallbackAdapter;
import com.aldafen.cameracontrol.mob.ble.BleManager;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ApertureCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipLastClipCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipSceneryCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipTakeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.DynamicRangeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ExposureModeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FocusCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.HeadphoneLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.IsoCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensDistanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFilterCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFocalLengthCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensIrisCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensTypeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraOpMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectDirectorMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectNameMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ReelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SceneCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterAngleCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterSpeedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SpeakerLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.VideoSharpeningCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.WhiteBalanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZebraLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomNormalisedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomSpeedCommand;
import com.aldafen.cameracontrol.mob.view.device_control_bm.BMControlActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Started in the foreground from onCreate, so the link can stay up while the app is in the
 * background; connection and sync state is reset on each service discovery.
 */
public class BMBleService extends Service {

    /**
     * A single binder is returned from every onBind, and it always hands out this same service
     * instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Lets a client in the same process cast the IBinder from onBind and call getService to reach
     * this instance directly.
     */
    public class LocalBinder extends Binder {
        public BMBleService getService() {
            return BMBleService.this;
        }
    }

    private BleManager bleManager;
    /**
     * Null until the first onServicesDiscovered and replaced on each later discovery; getState and
     * every setter check it for null before use.
     */
    private StateManager cameraController;
    private StateManager.TimeCodeCallback timeCodeCallback;
    /**
     * After initialize calls setObservers, this holds the caller's own list, so addObserver
     * appends to that list rather than to a copy.
     */
    private List<StateManager.Listener> observers;
    /**
     * Set to true at service discovery and set back to false by the camera status notification
     * that completes the sync.
     */
    private boolean syncing;
    /**
     * While this is false, PING reads count toward the ping limit in onCharacteristicRead.
     */
    private boolean synced;
    private Handler handler;
    /**
     * Set by any characteristic callback; verifyNotifying reads it ten seconds after discovery to
     * decide whether the camera has sent anything.
     */
    private boolean cameraNotifying;
    private BMControlActivity activity;
    ServiceStub pendingState;
    /**
     * Counts incoming camera-control reads since the last discovery; the loading text shows it as
     * a percentage of 41.
     */
    private int syncProgress;
    /**
     * Counts PING reads since the last discovery, but only while the sync is not yet complete.
     */
    private int pingCount;

    public BMBleService() {
        observers = new ArrayList<>();
        syncing = false;
        synced = false;
        // new Handler() binds to the Looper of the constructing thread, which is the main thread
        // for a service, so the delayed verifyNotifying runs there.
        handler = new Handler();
        cameraNotifying = false;
        syncProgress = 0;
        pingCount = 0;
    }

    /**
     * Opens a new connection only when there is no remote device, the address differs, or the link
     * is down; otherwise it reuses the link and asks the controller to refresh its listeners. For
     * example, calling it with the same address while connected skips bleManager.connect and
     * returns true. initialize must run first, because a null bleManager throws here and the catch
     * turns that into false.
     */
    public boolean connect(final String address) {
        try {
            boolean reconnect = bleManager.getRemoteDevice() == null
                    || !bleManager.getRemoteDevice().getAddress().equals(address)
                    || !bleManager.isConnected();

            if (reconnect) {
                activity.postLoadingStatus("Attempting to connect Camera");
                // In this class, only the status notification that ends syncing hides this overlay
                // again.
                activity.showLoadingOverlay();
                return bleManager.connect(address);
            } else {
                cameraController.notifyListeners();
            }
            return true;
        } catch (Exception e) {
            Log.e("BMBleService", e.getMessage());
        }
        return false;
    }

    /**
     * Appends the listener, then routes the list through setObservers so that an existing
     * controller receives it as well.
     */
    public void addObserver(StateManager.Listener listener) {
        observers.add(listener);
        setObservers(observers);
    }

    /**
     * Stores the activity and builds the BLE manager once, with a callback adapter. It asks the
     * user to enable Bluetooth if it is off, passes the listeners and callback to any existing
     * controller, then initializes the manager and registers its bond and pairing receivers. It
     * returns false if manager initialization fails. The adapter captures the listeners and
     * callback of the first call only, so a StateManager created at a later discovery gets those.
     */
    public boolean initialize(BMControlActivity activity, final List<StateManager.Listener> listeners, StateManager.TimeCodeCallback callback) {

        // The callbacks reach the activity through BMBleService.this.activity, so reassigning it
        // here points them at the newest activity even though the adapter is reused.
        this.activity = activity;

        if (bleManager == null) {
            bleManager = new BleManager(activity.getApplication(), new BleCallbackAdapter() {
                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
                    BMBleService.this.activity.postLoadingStatus("Attempting to connect Camera");

                    syncProgress = 0;
                    pingCount = 0;

                    // The four characteristics below are all looked up inside this camera service
                    // by their fixed UUID strings.
                    BluetoothGattService service = gatt.getService(UUID.fromString(BleUuids.blackmagicCameraService));

                    BluetoothGattCharacteristic outgoingCharacteristic = service.getCharacteristic(UUID.fromString(BleUuids.outgoingCameraControl));
                    BluetoothGattCharacteristic incomingCharacteristic = service.getCharacteristic(UUID.fromString(BleUuids.incomingCameraControl));
                    BluetoothGattCharacteristic timeCodeCharacteristic = service.getCharacteristic(UUID.fromString(BleUuids.timecodeUuid));
                    BluetoothGattCharacteristic cameraStatusCharacteristic = service.getCharacteristic(UUID.fromString(BleUuids.cameraStatus));

                    // A fresh StateManager is built per discovery, and its PacketWriteManager
                    // sends each packet through writeToCharacteristic on the outgoing control
                    // characteristic. It is assigned before notifications are enabled because
                    // onCharacteristicRead dereferences cameraController.
                    cameraController = new StateManager(
                            new PacketWriteManager(
                                outgoingCharacteristic,
                                incomingCharacteristic,
                                packet ->  writeToCharacteristic(outgoingCharacteristic, packet)
                            ),
                            listeners,
                            callback
                    );

                    // The incoming control, time code and camera status characteristics are the
                    // three sources that onCharacteristicRead routes.
                    bleManager.setNotification(incomingCharacteristic,true);
                    bleManager.setNotification(timeCodeCharacteristic, true);
                    bleManager.setNotification(cameraStatusCharacteristic, true);

                    pendingState = new ServiceStub() {
                    };

                    // Restarts the sync phase for this connection; together with the counters
                    // reset above, a reconnect starts from zero progress and zero pings.
                    synced = false;
                    syncing = true;
                    cameraNotifying = false;

                    // Ten seconds after discovery, shows the connection error if no characteristic
                    // callback has arrived in that time.
                    handler.postDelayed(() -> verifyNotifying(), 10000);
                }

                private void writeToCharacteristic(BluetoothGattCharacteristic characteristic, byte[] packet) {

                    bleManager.writeCharacteristic(characteristic, packet);
                }

                private void verifyNotifying() {

                    if(!cameraNotifying) {
                        Log.e("BMBleService", "Camera not notifying");
                        showConnectionError();
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String name, int status, byte[] value, String time) {

                    // The text uses the count from before this read is counted, and it is posted
                    // for every notification, including time code and status ones. For example,
                    // syncProgress 20 shows 20*100/41 = 48 by integer division.
                    if (syncing) {
                        BMBleService.this.activity.postLoadingDetail("Syncing", String.format("%d%%", syncProgress * 100/41));
                    }

                    cameraNotifying = true;

                    // The UUIDs are compared as strings, and UUID.toString yields lowercase hex,
                    // so the BleUuids constants must be written in that form to match.
                    if (characteristic.getUuid().toString().equals(BleUuids.timecodeUuid)) {
                        cameraController.handleTimeCode(characteristic, syncing);
                    } else if (characteristic.getUuid().toString().equals(BleUuids.incomingCameraControl)) {
                        syncProgress++;

                        ParameterId id = cameraController.handleRead(characteristic, syncing);

                        boolean isPing = id.equals(ParameterId.PING);

                        // Before sync completes, more than five PING reads are treated as the
                        // camera not notifying correctly. The error shows on the sixth ping and
                        // again on each later one until synced becomes true.
                        if (!synced) {

                            if(isPing) {
                                pingCount++;
                            }

                            if (pingCount > 5) {
                                Log.e("BMBleService", "Camera not notifying correctly");
                                showConnectionError();
                            }
                        }
                    } else if (characteristic.getUuid().toString().equals(BleUuids.cameraStatus)) {
                        // Only these two first-byte values end syncing: the controller finishes
                        // the sync, the flags flip and the overlay opened by connect is hidden.
                        // Any other status value leaves syncing on.
                        if (characteristic.getValue()[0] == 0x03 || characteristic.getValue()[0] == 0x10) {

                            BMBleService.this.activity.postLoadingStatus("Syncing Completed");
                            cameraController.finishSync();

                            syncing = false;
                            synced = true;
                            BMBleService.this.activity.hideLoadingOverlay();
                        }
                    } else {
                        Log.e("BMBleService", characteristic.getUuid().toString() + " read " + characteristic.getStringValue(0));
                    }
                }

                @Override
                public void onBondFailed(BluetoothDevice device) {
                    Log.e("BMBleService", "Bonding Failed");
                    BMBleService.this.activity.finish();
                }

                @Override
                public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
                    Log.e("BMBleService", "Device disconnected");
                    BMBleService.this.activity.finish();
                }

                @Override
                public void onBonded(BluetoothDevice device) {
                    Log.e("BMBleService", "Device onBonded");
                }

            }, new BleUuids());
        }

        // The enable request uses request code 1 and does not wait, so initialization continues
        // below before the user answers.
        if (!bleManager.isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 1);
        }

        // Both calls store the value and also forward it to a controller that exists from an
        // earlier discovery.
        setObservers(listeners);
        setTimeCodeCallback(callback);

        // The receivers are registered only when the manager initializes successfully, and release
        // unregisters them.
        if (bleManager.initialize()) {
            bleManager.registerBondReceiver();
            bleManager.registerPairingReceiver();

            return true;
        }
        return false;
    }

    /**
     * Clears the activity's warning-shown preference before showing the message.
     */
    private void showConnectionError() {
        activity.prefs.setWarningShown(false);
        activity.showMessage("If issue persists kindly forget device in Mobile -> Bluetooth and rescan.");
    }


    /**
     * Unregisters the receivers, stops scanning, disconnects and closes, in that order, then nulls
     * the manager so the next initialize builds a new one with a new adapter. A second call does
     * nothing. cameraController is kept, so getState still returns the last store after release.
     */
    public void release() {
        if (bleManager != null) {
            bleManager.unregisterReceivers();
            bleManager.stopScan();
            bleManager.disconnect();
            bleManager.close();
            bleManager = null;
        }
    }

    /**
     * Returns null until the first service discovery has created a controller.
     */
    public CameraSettings getState() {
        if (cameraController != null) {
            return cameraController.getStore();
        }

        return null;
    }

    /**
     * This and the setters below forward their argument to the StateManager's matching send method
     * and return nothing, so a call made with no controller is silently lost.
     */
    public void setFormatWithFlag(RecordingFormatCommand.Resolution resolution, boolean flag) {
        if (cameraController != null) {
            cameraController.sendFormatWithFlag(resolution, flag);
        }
    }

    public void setFormatOption(RecordingFormatCommand.RecordingFlags recordingFlags) {

        if (cameraController != null) {
            cameraController.sendFormatOption(recordingFlags);
        }
    }

    public void setFrameRate(RecordingFormatCommand.FrameRate frameRate) {

        if (cameraController != null) {
            cameraController.sendFrameRate(frameRate);
        }
    }

    public void setFormatValue(int value) {
        if (cameraController != null) {
            cameraController.sendFormatValue(value);
        }
    }

    /**
     * Goes into the foreground at once: on Android O and later through a notification channel with
     * notification id 2, and on earlier versions with a bare Notification and id 1.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startNotificationChannel();
        else
            startForeground(1, new Notification());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startNotificationChannel() {

        String NOTIFICATION_CHANNEL_ID = "com.aldafen.cameracontrol.mob.blackmagic";

        // IMPORTANCE_NONE keeps the channel from making sound or appearing prominently, while
        // still giving startForeground the notification it needs.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Blackmagic Camera Controller Service", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.LTGRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_bmpc_logo_alpha)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    /**
     * When the user removes the task, the service drops its foreground notification and stops
     * itself; any exception from these calls is ignored.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        try {
            stopForeground(true);
            stopSelf();
        } catch (Exception ex) {

        }
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after killing it unless new
     * start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public void setSharpeningLevel(VideoSharpeningCommand.SharpeningLevel sharpeningLevel) {
        if (cameraController != null) {
            cameraController.sendSharpeningLevel(sharpeningLevel);
        }
    }

    public void setTransportFlags(TransportMessages.TransportFlags flags) {
        if (cameraController != null) {
            cameraController.sendTransportFlags(flags);
        }
    }

    public void setTransportMode(TransportMessages.TransportMode transportMode) {
        if (cameraController != null) {
            cameraController.sendTransportMode(transportMode);
        }
    }

    public void setTransportSpeed(TransportMessages.TransportSpeed transportSpeed) {
        if (cameraController != null) {
            cameraController.sendTransportSpeed(transportSpeed);
        }
    }

    public void setCodecQuality(CodecMessages.CodecQuality codecQuality) {
        if (cameraController != null) {
            cameraController.sendCodecQuality(codecQuality);
        }
    }

    public void setGuideSize(FrameGuideMessages.GuideSize guideSize) {
        if (cameraController != null) {
            cameraController.sendGuideSize(guideSize);
        }
    }

    public void setGuideFlags(FrameGuideMessages.GuideFlags guideFlags) {
        if (cameraController != null) {
            cameraController.sendGuideFlags(guideFlags);
        }
    }

    public void setFrameGuide(FrameGuideMessages.FrameGuide frameGuide) {
        if (cameraController != null) {
            cameraController.sendFrameGuide(frameGuide);
        }
    }

    /**
     * The fixed white-balance presets take no argument and call StateManager methods of the same
     * name.
     */
    public void setWhiteBalance6500() {
        if (cameraController != null) {
            cameraController.setWhiteBalance6500();
        }
    }

    public void setWhiteBalance4500() {
        if (cameraController != null) {
            cameraController.setWhiteBalance4500();
        }
    }

    public void setWhiteBalance4000() {
        if (cameraController != null) {
            cameraController.setWhiteBalance4000();
        }
    }

    public void setWhiteBalance3200() {
        if (cameraController != null) {
            cameraController.setWhiteBalance3200();
        }
    }

    public void setWhiteBalance5600() {
        if (cameraController != null) {
            cameraController.setWhiteBalance5600();
        }
    }

    public void setIso(IsoCommand.Iso iso) {
        if (cameraController != null) {
            cameraController.sendIso(iso);
        }
    }

    public void setShutterAngle(ShutterAngleCommand.ShutterAngleValue shutterAngle) {
        if (cameraController != null) {
            cameraController.sendShutterAngle(shutterAngle);
        }
    }

    public void setShutterSpeed(ShutterSpeedCommand.ShutterSpeedValue shutterSpeed) {
        if (cameraController != null) {
            cameraController.sendShutterSpeed(shutterSpeed);
        }
    }

    /**
     * Maps onto the controller's f-stop message, sendApertureFStop.
     */
    public void setAperture(ApertureCommand.Aperture aperture) {
        if (cameraController != null) {
            cameraController.sendApertureFStop(aperture);
        }
    }

    public void setZebraLevel(ZebraLevelCommand.ZebraLevel zebraLevel) {
        if (cameraController != null) {
            cameraController.sendZebraLevel(zebraLevel);
        }
    }

    public void setSpeakerLevel(SpeakerLevelCommand.SpeakerLevelValue speakerLevelValue) {
        if (cameraController != null) {
            cameraController.sendSpeakerLevel(speakerLevelValue);
        }
    }

    public void setHeadphoneLevel(HeadphoneLevelCommand.HeadphoneLevelValue headphoneLevelValue) {
        if (cameraController != null) {
            cameraController.sendHeadphoneLevel(headphoneLevelValue);
        }
    }

    public void setCameraName(ProjectCameraMessages.CameraName cameraName) {
        if (cameraController != null) {
            cameraController.sendCameraName(cameraName);
        }
    }

    public void setCameraOpName(ProjectCameraOpMessages.CameraOpName cameraOpName) {
        if (cameraController != null) {
            cameraController.sendCameraOpName(cameraOpName);
        }
    }

    public void setDirectorName(ProjectDirectorMessages.DirectorName directorName) {
        if (cameraController != null) {
            cameraController.sendDirectorName(directorName);
        }
    }

    public void setProjectName(ProjectNameMessages.ProjectName projectName) {
        if (cameraController != null) {
            cameraController.sendProjectName(projectName);
        }
    }

    public void setDynamicRange(DynamicRangeCommand.DynamicRange dynamicRange) {
        if (cameraController != null) {
            cameraController.sendDynamicRange(dynamicRange);
        }
    }

    public void setWhiteBalance(WhiteBalanceCommand.WhiteBalanceValue whiteBalance) {
        if (cameraController != null) {
            cameraController.sendWhiteBalance(whiteBalance);
        }
    }

    public void setExposureMode(ExposureModeCommand.ExposureMode mode) {
        if (cameraController != null) {
            cameraController.sendExposureMode(mode);
        }
    }

    public void setLensType(LensTypeCommand.LensTypeValue lensTypeValue) {
        if (cameraController != null) {
            cameraController.sendLensType(lensTypeValue);
        }
    }

    public void setLensIris(LensIrisCommand.LensIrisValue irisValue) {
        if (cameraController != null) {
            cameraController.sendLensIris(irisValue);
        }
    }

    public void setFocalLength(LensFocalLengthCommand.LensFocalLengthValue focalLength) {
        if (cameraController != null) {
            cameraController.sendFocalLength(focalLength);
        }
    }

    public void setLensDistance(LensDistanceCommand.LensDistanceValue distance) {
        if (cameraController != null) {
            cameraController.sendLensDistance(distance);
        }
    }

    public void setLensFilter(LensFilterCommand.LensFilterValue filter) {
        if (cameraController != null) {
            cameraController.sendLensFilter(filter);
        }
    }

    public void setScenery(ClipSceneryCommand.SceneryState scenery) {
        if (cameraController != null) {
            cameraController.sendScenery(scenery);
        }
    }

    public void setTake(ClipTakeCommand.TakeState take) {

        if (cameraController != null) {
            cameraController.sendTake(take);
        }
    }

    public void setLastClip(ClipLastClipCommand.LastClipState lastClip) {
        if (cameraController != null) {
            cameraController.sendLastClip(lastClip);
        }
    }

    public void setScene(SceneCommand.SceneValue scene) {
        if (cameraController != null) {
            cameraController.sendScene(scene);
        }
    }

    public void setReel(ReelCommand.ReelValue reel) {
        if (cameraController != null) {
            cameraController.sendReel(reel);
        }
    }

    /**
     * Sends a request that carries no value, unlike the setters around it.
     */
    public void sendInstantAutofocus() {
        if (cameraController != null) {
            cameraController.sendInstantAutofocus();
        }
    }

    public void setAutoWhiteBalance() {
        if (cameraController != null) {
            cameraController.sendAutoWhiteBalance();
        }
    }

    public void setFocus(FocusCommand.Focus focus) {
        if (cameraController != null) {
            cameraController.sendFocus(focus);
        }
    }

    public void setZoomNormalised(ZoomNormalisedCommand.ZoomNormalised zoom) {
        if (cameraController != null) {
            cameraController.sendZoomNormalised(zoom);
        }
    }

    public void setZoomSpeed(ZoomSpeedCommand.ZoomSpeed zoomSpeed) {
        if (cameraController != null) {
            cameraController.sendZoomSpeed(zoomSpeed);
        }
    }

    /**
     * Pushes the stored state to the listeners again; nothing is cleared and nothing is sent to
     * the camera.
     */
    public void resetState() {
        if (cameraController != null) {
            cameraController.sendStateRequest();
        }
    }

    /**
     * Takes a raw int, in contrast to setFormatUnlockedValue, which takes a Resolution.
     */
    public void setFormatAndLockValue(int value) {
        if (cameraController != null) {
            cameraController.sendFormatAndLock(value);
        }
    }

    public void setFormatUnlockedValue(RecordingFormatCommand.Resolution value) {
        if (cameraController != null) {
            cameraController.sendFormatUnlocked(value);
        }
    }

    /**
     * Every client receives the same LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private interface ServiceStub {
    }

    /**
     * Stores the list by reference and, if a controller exists, hands it the same list.
     */
    private void setObservers(List<StateManager.Listener> observers) {
        this.observers = observers;

        if (cameraController != null) {
            cameraController.setListeners(observers);
        }

    }

    /**
     * Only stores and forwards the callback; a controller built later takes its callback from the
     * arguments captured by the adapter instead.
     */
    private void setTimeCodeCallback(StateManager.TimeCodeCallback callback) {
        this.timeCodeCallback = callback;

        if (cameraController != null) {
            cameraController.setTimeCodeCallback(timeCodeCallback);
        }

    }

    /**
     * Once the last client unbinds, the BLE manager is released, so the link lives only as long as
     * the binding.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        release();

        return super.onUnbind(intent);
    }
}
