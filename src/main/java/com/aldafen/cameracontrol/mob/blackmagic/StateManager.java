/*
 * Owns the single settings store of one camera connection and moves data both ways through it.
 * handleRead takes each incoming control packet, identifies its parameter, cuts off the padding
 * and hands it to that parameter's parser, which writes into the store; it then tells every
 * listener that something changed. Unrecognised ids return without a notification.
 * notifyListeners, finishSync and sendStateRequest push the whole state instead. Each send method
 * builds a packet from a value plus the current store and passes it to the PacketWriteManager
 * without notifying anyone, while time code bypasses the store and goes straight to its callback.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import android.bluetooth.BluetoothGattCharacteristic;

import com.aldafen.cameracontrol.mob.blackmagic.commands.ApertureCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.AudioInputTypeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.AutoWhiteBalanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.BoolSettingCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipLastClipCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipNameCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipSceneryCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ClipTakeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.CodecMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.DynamicRangeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ExposureModeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FocusCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.FrameGuideMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.GainCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.BrightnessCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.HeadphoneLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.InstantAutofocusCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.IsoCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensDistanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFilterCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensFocalLengthCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensIrisCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LensTypeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.LevelPairCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectCameraOpMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectDirectorMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ProjectNameMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ReelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SceneCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterAngleCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterSpeedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SmallIntSettingCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SpeakerLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TimeOffsetCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.Timecode;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.VideoSharpeningCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.WhiteBalanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZebraLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomNormalisedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomSpeedCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the one CameraSettings store of a connection. Camera packets are decoded into it and the
 * listeners told; every setting change is encoded from it and handed to the PacketWriteManager.
 */
public class StateManager {

    /**
     * A view's subscription: its callback is called with the store and the listener's own
     * channel id; all is true when the whole state is pushed rather than only what changed.
     */
    public static class Listener {

        public interface Callback {
            /**
             * Runs synchronously on the thread that called handleRead or notifyListeners, once for
             * each decoded packet and once for each full push.
             */
            void onUpdate(CameraSettings state, int channel, boolean all);
        }

        private final Callback callback;
        /**
         * Handed back unchanged in every onUpdate call for this registration.
         */
        private final int channel;

        public Listener(Callback callback, int channel) {
            this.callback = callback;
            this.channel = channel;
        }
    }

    /**
     * Receives each time code already formatted as text.
     */
    public interface TimeCodeCallback {
        void onTimeCode(String timecode);
    }

    /**
     * Created with the manager and never replaced: getStore, every listener and every encoder work
     * on this same object.
     */
    private final CameraSettings store = new CameraSettings();
    private final PacketWriteManager writer;
    /**
     * Can be replaced at any time through setListeners; the list is held by reference, so changes
     * its owner makes to it are seen at the next notification.
     */
    private List<Listener> listeners;
    /**
     * handleTimeCode calls this without a check, so it must be set before any time code arrives.
     */
    private TimeCodeCallback timeCodeCallback;

    /**
     * The listener list and the time code callback can be replaced later; the writer cannot.
     */
    public StateManager(PacketWriteManager writer, List<Listener> listeners, TimeCodeCallback timeCodeCallback) {
        this.writer = writer;
        this.listeners = listeners;
        this.timeCodeCallback = timeCodeCallback;
    }

    /**
     * Returns the live store, not a copy.
     */
    public CameraSettings getStore() {
        return store;
    }

    /**
     * The new list is used from the next notification on; a notification that is already running
     * keeps iterating its copy of the old list.
     */
    public void setListeners(List<Listener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Replaces the callback used by every later handleTimeCode.
     */
    public void setTimeCodeCallback(TimeCodeCallback timeCodeCallback) {
        this.timeCodeCallback = timeCodeCallback;
    }

    /**
     * Decodes one Incoming Camera Control packet into the store and tells every listener on its
     * own channel what changed. The parsers get the packet without its padding: byte 1 gives the
     * length from byte 4 on.
     */
    public ParameterId handleRead(BluetoothGattCharacteristic characteristic, boolean syncing) {
        byte[] received = characteristic.getValue();
        ParameterId id = CommandLookup.commandFromPacket(received);
        // Byte 1 counts the bytes from byte 4 on, so a 12-byte packet with byte 1 = 6 is cut to 10
        // bytes, dropping two padding bytes; & 0xFF keeps lengths of 128 and above positive. If
        // the packet is shorter than its length claims, copyOf pads it with zeros. UNDEFINED
        // packets are left whole because no parser reads them.
        byte[] packet = id == ParameterId.UNDEFINED ? received : Arrays.copyOf(received, 4 + (received[1] & 0xFF));
        // Each recognised parameter goes to exactly one parser, which reads the trimmed packet and
        // writes the decoded value into the store; break then leads on to the notification.
        switch (id) {
            case Lens_ApertureFStop: ApertureCommand.parseAperture(packet, store); break;
            case Video_ManualWhiteBalance: WhiteBalanceCommand.applyResponse(packet, store); break;
            case Video_DynamicRangeMode: DynamicRangeCommand.applyResponse(packet, store); break;
            case Video_VideoSharpeningLevel: VideoSharpeningCommand.parseVideoSharpening(packet, store); break;
            case Video_RecordingFormat: RecordingFormatCommand.applyResponse(packet, store); break;
            case Video_SetAutoExposureMode: ExposureModeCommand.applyResponse(packet, store); break;
            case Video_ShutterAngle: ShutterAngleCommand.parseShutterAngle(packet, store); break;
            case Video_ShutterSpeed: ShutterSpeedCommand.parseShutterSpeed(packet, store); break;
            case Video_ISO: IsoCommand.applyResponse(packet, store); break;
            case Video_RecordLutToClip: GainCommand.applyResponse(packet, store); break;
            case Audio_MicLevel: SmallIntSettingCommand.parseSmallIntSetting(packet, store); break;
            case Audio_HeadphoneLevel: HeadphoneLevelCommand.parseHeadphoneLevel(packet, store); break;
            case Audio_SpeakerLevel: SpeakerLevelCommand.parseSpeakerLevel(packet, store); break;
            case Audio_InputType: AudioInputTypeCommand.parseAudioInputType(packet, store); break;
            case Audio_InputLevels: LevelPairCommand.parseLevelPair(packet, store); break;
            case Audio_PhantomPower: BoolSettingCommand.parseBoolSetting(packet, store); break;
            case Output_OverlayEnables: ClipMessages.parseClipFlags(packet, store); break;
            case Output_OverlaysReplaces1And2AboveFromCameras40: FrameGuideMessages.parseFrameGuide(packet, store); break;
            case Display_Brightness: BrightnessCommand.parseBrightness(packet, store); break;
            case Display_ZebraLevel: ZebraLevelCommand.parseZebraLevel(packet, store); break;
            case HACK_9_2_Storage: TimeOffsetCommand.parseTimeOffset(packet, store); break;
            case Media_Codec: CodecMessages.parseCodec(packet, store); break;
            case Media_TransportMode: TransportMessages.parseTransport(packet, store); break;
            case Clip_Reel: ReelCommand.parseReel(packet, store); break;
            case Clip_Scenery: ClipSceneryCommand.parseScenery(packet, store); break;
            case Clip_Scene: SceneCommand.parseScene(packet, store); break;
            case Clip_Take: ClipTakeCommand.parseTake(packet, store); break;
            case Clip_TakeLastClip: ClipLastClipCommand.parseLastClip(packet, store); break;
            case Project_Camera: ProjectCameraMessages.parseCameraName(packet, store); break;
            case Project_CameraOP: ProjectCameraOpMessages.parseCameraOp(packet, store); break;
            case Project_DirectorName: ProjectDirectorMessages.parseDirectorName(packet, store); break;
            case Project_Name: ProjectNameMessages.parseProjectName(packet, store); break;
            case Clip_LensType: LensTypeCommand.parseLensType(packet, store); break;
            case Clip_LensIris: LensIrisCommand.parseLensIris(packet, store); break;
            case Clip_LensFocalLength: LensFocalLengthCommand.parseLensFocalLength(packet, store); break;
            case Clip_LensDistance: LensDistanceCommand.parseLensDistance(packet, store); break;
            case Clip_LensFilter: LensFilterCommand.parseLensFilter(packet, store); break;
            case Clip_SlateFor: ClipNameCommand.parseClipName(packet, store); break;
            // Returning here skips the notification, so listeners hear only about packets that
            // reached a parser.
            default:
                // PING, UNDEFINED and parameters the app does not show change nothing.
                return id;
        }
        // false marks an incremental update, sent only after a parser has written to the store.
        tellListeners(false);
        // The id is returned for every packet, including unparsed ones, so the caller can react to
        // any of them.
        return id;
    }

    public void handleTimeCode(BluetoothGattCharacteristic characteristic, boolean syncing) {
        // The raw characteristic bytes are formatted into a string here; neither the store nor the
        // listeners are touched.
        timeCodeCallback.onTimeCode(Timecode.formatTimecode(characteristic.getValue()));
    }

    public void finishSync() {
        // When syncing is done, every listener gets the whole state in one call.
        notifyListeners();
    }

    public void notifyListeners() {
        // true asks the listeners to redraw from the whole store rather than only from what
        // changed.
        tellListeners(true);
    }

    private void tellListeners(boolean all) {
        // A copy, since a listener may register another one while it is being told.
        for (Listener listener : new ArrayList<>(listeners)) {
            // Every listener gets the same store and its own channel id, in list order.
            listener.callback.onUpdate(store, listener.channel, all);
        }
    }

    /**
     * The camera has no request for its whole state, so the state it has sent is pushed to the
     * listeners again.
     */
    public void sendStateRequest() {
        // Nothing is written to the camera; the listeners just receive the full store again.
        notifyListeners();
    }

    /**
     * The lens's instant autofocus.
     */
    public void sendInstantAutofocus() {
        // As in every send method here, the packet is built from a value and the store and handed
        // to the writer; no listener is told.
        writer.write(InstantAutofocusCommand.sendAutofocus(store));
    }

    public void sendAutoWhiteBalance() {
        writer.write(AutoWhiteBalanceCommand.buildCommand(store));
    }

    /**
     * The flag is the windowed sensor mode that goes with the resolution.
     */
    public void sendFormatWithFlag(RecordingFormatCommand.Resolution resolution, boolean flag) {
        // The flag is written into the stored recording flags before encoding, so the packet built
        // from the store carries it.
        store.recordingFlags.get(-1).windowed = flag;
        writer.write(RecordingFormatCommand.encodeResolution(resolution, store));
    }

    public void sendFormatOption(RecordingFormatCommand.RecordingFlags flags) {
        // Unlike sendFormatWithFlag, this method writes nothing into the store before encoding.
        writer.write(RecordingFormatCommand.encodeFlags(flags, store));
    }

    public void sendFrameRate(RecordingFormatCommand.FrameRate frameRate) {
        writer.write(RecordingFormatCommand.encodeFrameRate(frameRate, store));
    }

    /**
     * Uses the same encoder as sendFormatAndLock but leaves the stored off-speed flag as it is.
     */
    public void sendFormatValue(int offSpeedFrameRate) {
        writer.write(RecordingFormatCommand.encodeFormatIndex(offSpeedFrameRate, store));
    }

    /**
     * Sends the off-speed rate with off-speed recording turned on.
     */
    public void sendFormatAndLock(int offSpeedFrameRate) {
        // The flag must be set before encoding so that the same encoder used by sendFormatValue
        // builds the packet with off-speed on.
        store.recordingFlags.get(-1).offSpeed = true;
        writer.write(RecordingFormatCommand.encodeFormatIndex(offSpeedFrameRate, store));
    }

    /**
     * Sends the resolution with off-speed recording turned off.
     */
    public void sendFormatUnlocked(RecordingFormatCommand.Resolution resolution) {
        // Clears off-speed in the store first, then encodes the resolution with it.
        store.recordingFlags.get(-1).offSpeed = false;
        writer.write(RecordingFormatCommand.encodeResolution(resolution, store));
    }

    public void sendSharpeningLevel(VideoSharpeningCommand.SharpeningLevel level) {
        writer.write(VideoSharpeningCommand.writeVideoSharpening(level, store));
    }

    /**
     * Each of the three transport sends passes one value, together with the store, to its own
     * builder.
     */
    public void sendTransportFlags(TransportMessages.TransportFlags flags) {
        writer.write(TransportMessages.buildFlagsRequest(flags, store));
    }

    public void sendTransportMode(TransportMessages.TransportMode mode) {
        writer.write(TransportMessages.buildTransportModeRequest(mode, store));
    }

    public void sendTransportSpeed(TransportMessages.TransportSpeed speed) {
        writer.write(TransportMessages.buildSpeedRequest(speed, store));
    }

    public void sendCodecQuality(CodecMessages.CodecQuality quality) {
        writer.write(CodecMessages.buildCodecRequest(quality, store));
    }

    /**
     * The three guide sends each pass their value to a separate builder, so each call writes one
     * packet.
     */
    public void sendGuideSize(FrameGuideMessages.GuideSize guideSize) {
        writer.write(FrameGuideMessages.buildGuideSizeRequest(guideSize, store));
    }

    public void sendGuideFlags(FrameGuideMessages.GuideFlags guideFlags) {
        writer.write(FrameGuideMessages.buildGuideFlagsRequest(guideFlags, store));
    }

    public void sendFrameGuide(FrameGuideMessages.FrameGuide frameGuide) {
        writer.write(FrameGuideMessages.buildFrameGuideRequest(frameGuide, store));
    }

    /**
     * Each preset sends a fixed pair of numbers through sendWhiteBalance, and the presets differ
     * only in those numbers; this one sends 6500 and 10.
     */
    public void setWhiteBalance6500() {
        sendWhiteBalance(new WhiteBalanceCommand.WhiteBalanceValue(6500, 10));
    }

    public void setWhiteBalance4500() {
        sendWhiteBalance(new WhiteBalanceCommand.WhiteBalanceValue(4500, 15));
    }

    public void setWhiteBalance4000() {
        sendWhiteBalance(new WhiteBalanceCommand.WhiteBalanceValue(4000, 15));
    }

    public void setWhiteBalance3200() {
        sendWhiteBalance(new WhiteBalanceCommand.WhiteBalanceValue(3200, 0));
    }

    public void setWhiteBalance5600() {
        sendWhiteBalance(new WhiteBalanceCommand.WhiteBalanceValue(5600, 10));
    }

    public void sendWhiteBalance(WhiteBalanceCommand.WhiteBalanceValue whiteBalance) {
        // All the white balance presets arrive here and are encoded against the store.
        writer.write(WhiteBalanceCommand.encodeSetCommand(whiteBalance, store));
    }

    public void sendIso(IsoCommand.Iso iso) {
        writer.write(IsoCommand.encodeSetCommand(iso, store));
    }

    /**
     * Shutter angle and shutter speed have separate encoders and are sent as separate packets.
     */
    public void sendShutterAngle(ShutterAngleCommand.ShutterAngleValue shutterAngle) {
        writer.write(ShutterAngleCommand.writeShutterAngle(shutterAngle, store));
    }

    public void sendShutterSpeed(ShutterSpeedCommand.ShutterSpeedValue shutterSpeed) {
        writer.write(ShutterSpeedCommand.writeShutterSpeed(shutterSpeed, store));
    }

    public void sendApertureFStop(ApertureCommand.Aperture aperture) {
        writer.write(ApertureCommand.sendAperture(aperture, store));
    }

    public void sendZebraLevel(ZebraLevelCommand.ZebraLevel zebraLevel) {
        writer.write(ZebraLevelCommand.sendZebraLevel(zebraLevel, store));
    }

    public void sendSpeakerLevel(SpeakerLevelCommand.SpeakerLevelValue level) {
        // Speaker and headphone levels are separate settings, each with its own encoder.
        writer.write(SpeakerLevelCommand.writeSpeakerLevel(level, store));
    }

    public void sendHeadphoneLevel(HeadphoneLevelCommand.HeadphoneLevelValue level) {
        writer.write(HeadphoneLevelCommand.writeHeadphoneLevel(level, store));
    }

    /**
     * Each of the four project name sends builds one request from the name and the store.
     */
    public void sendCameraName(ProjectCameraMessages.CameraName name) {
        writer.write(ProjectCameraMessages.buildCameraNameRequest(name, store));
    }

    public void sendCameraOpName(ProjectCameraOpMessages.CameraOpName name) {
        writer.write(ProjectCameraOpMessages.buildCameraOpRequest(name, store));
    }

    public void sendDirectorName(ProjectDirectorMessages.DirectorName name) {
        writer.write(ProjectDirectorMessages.buildDirectorNameRequest(name, store));
    }

    public void sendProjectName(ProjectNameMessages.ProjectName name) {
        writer.write(ProjectNameMessages.buildProjectNameRequest(name, store));
    }

    public void sendDynamicRange(DynamicRangeCommand.DynamicRange dynamicRange) {
        // Dynamic range and exposure mode follow the same pattern: encode against the store, then
        // write.
        writer.write(DynamicRangeCommand.encodeSetCommand(dynamicRange, store));
    }

    public void sendExposureMode(ExposureModeCommand.ExposureMode mode) {
        writer.write(ExposureModeCommand.encodeSetCommand(mode, store));
    }

    /**
     * Each of the five lens sends writes one lens field through that field's own encoder.
     */
    public void sendLensType(LensTypeCommand.LensTypeValue value) {
        writer.write(LensTypeCommand.writeLensType(value, store));
    }

    public void sendLensIris(LensIrisCommand.LensIrisValue value) {
        writer.write(LensIrisCommand.writeLensIris(value, store));
    }

    public void sendFocalLength(LensFocalLengthCommand.LensFocalLengthValue value) {
        writer.write(LensFocalLengthCommand.writeLensFocalLength(value, store));
    }

    public void sendLensDistance(LensDistanceCommand.LensDistanceValue value) {
        writer.write(LensDistanceCommand.writeLensDistance(value, store));
    }

    public void sendLensFilter(LensFilterCommand.LensFilterValue value) {
        writer.write(LensFilterCommand.writeLensFilter(value, store));
    }

    /**
     * Scenery, take, last clip, scene and reel are sent separately, so changing one of them sends
     * exactly one packet.
     */
    public void sendScenery(ClipSceneryCommand.SceneryState scenery) {
        writer.write(ClipSceneryCommand.sendScenery(scenery, store));
    }

    public void sendTake(ClipTakeCommand.TakeState take) {
        writer.write(ClipTakeCommand.sendTake(take, store));
    }

    public void sendLastClip(ClipLastClipCommand.LastClipState lastClip) {
        writer.write(ClipLastClipCommand.sendLastClip(lastClip, store));
    }

    public void sendScene(SceneCommand.SceneValue scene) {
        writer.write(SceneCommand.writeScene(scene, store));
    }

    public void sendReel(ReelCommand.ReelValue reel) {
        writer.write(ReelCommand.writeReel(reel, store));
    }

    /**
     * Focus and the two zoom sends go straight to the writer; nothing here limits how often they
     * are called, so each call writes one packet.
     */
    public void sendFocus(FocusCommand.Focus focus) {
        writer.write(FocusCommand.sendFocus(focus, store));
    }

    public void sendZoomNormalised(ZoomNormalisedCommand.ZoomNormalised zoom) {
        writer.write(ZoomNormalisedCommand.sendZoomNormalised(zoom, store));
    }

    public void sendZoomSpeed(ZoomSpeedCommand.ZoomSpeed zoomSpeed) {
        writer.write(ZoomSpeedCommand.sendZoomSpeed(zoomSpeed, store));
    }
}
