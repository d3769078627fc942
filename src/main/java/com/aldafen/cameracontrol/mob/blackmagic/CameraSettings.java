/*
 * Groups the camera's settings into ValueTracker fields, each tagged with the ParameterId that
 * CommandLookup derives from a packet's category and parameter bytes. Where one parameter carries
 * several fields, several trackers share one ParameterId, such as the four recording-format
 * trackers. Field initializers create all trackers, so every instance starts with its own non-null
 * set. The Parcelable side writes nothing, so none of the tracker contents travel through a
 * Parcel.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldafen.cameracontrol.mob.blackmagic.commands.AudioInputTypeCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ApertureCommand;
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
import com.aldafen.cameracontrol.mob.blackmagic.commands.ReelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.RecordingFormatCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SceneCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterAngleCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ShutterSpeedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SmallIntSettingCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.SpeakerLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TimeOffsetCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.TransportMessages;
import com.aldafen.cameracontrol.mob.blackmagic.commands.VideoSharpeningCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.WhiteBalanceCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZebraLevelCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomNormalisedCommand;
import com.aldafen.cameracontrol.mob.blackmagic.commands.ZoomSpeedCommand;

public class CameraSettings implements Parcelable
{
    /**
     * The body can stay empty because every tracker is built by its field initializer, which runs
     * before it.
     */
    public CameraSettings()
    {
    }

    @Override
    public int describeContents()
    {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // No state is written to the parcel
    }

    /**
     * Resolution, frame rate, format index and flags are four fields of the one
     * Video_RecordingFormat parameter (key "0109" in CommandLookup), so all four trackers carry
     * the same id.
     */
    public ValueTracker<RecordingFormatCommand.Resolution> recordingFormat = new ValueTracker<>(ParameterId.Video_RecordingFormat);
    public ValueTracker<RecordingFormatCommand.FrameRate> recordingFrameRate = new ValueTracker<>(ParameterId.Video_RecordingFormat);
    public ValueTracker<Integer> recordingFormatIndex = new ValueTracker<>(ParameterId.Video_RecordingFormat);
    public ValueTracker<RecordingFormatCommand.RecordingFlags> recordingFlags = new ValueTracker<>(ParameterId.Video_RecordingFormat);

    /**
     * Media_Codec and Video_DynamicRangeMode come from keys "0A00" and "0107".
     */
    public ValueTracker<CodecMessages.CodecQuality> mediaCodec = new ValueTracker<>(ParameterId.Media_Codec);
    public ValueTracker<DynamicRangeCommand.DynamicRange> dynamicRangeMode = new ValueTracker<>(ParameterId.Video_DynamicRangeMode);

    /**
     * The first three trackers hold the transport fields of Media_TransportMode; the other three
     * hold the FrameGuideMessages fields of the overlays parameter.
     */
    public ValueTracker<TransportMessages.TransportMode> transportMode = new ValueTracker<>(ParameterId.Media_TransportMode);
    /**
     * Media_TransportMode is key "0A01" in CommandLookup.
     */
    public ValueTracker<TransportMessages.TransportFlags> transportFlags = new ValueTracker<>(ParameterId.Media_TransportMode);
    public ValueTracker<TransportMessages.TransportSpeed> transportSpeed = new ValueTracker<>(ParameterId.Media_TransportMode);
    /**
     * The overlays parameter is key "0303". The frame guide style and opacity parameters ("0301",
     * "0302") have no tracker in this class.
     */
    public ValueTracker<FrameGuideMessages.FrameGuide> frameGuide = new ValueTracker<>(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40);
    public ValueTracker<FrameGuideMessages.GuideSize> guideSize = new ValueTracker<>(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40);
    public ValueTracker<FrameGuideMessages.GuideFlags> guideFlags = new ValueTracker<>(ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40);

    /**
     * Output_OverlayEnables is key "0300".
     */
    public ValueTracker<ClipMessages.ClipFlags> overlayEnables = new ValueTracker<>(ParameterId.Output_OverlayEnables);

    public ValueTracker<WhiteBalanceCommand.WhiteBalanceValue> manualWhiteBalance = new ValueTracker<>(ParameterId.Video_ManualWhiteBalance);

    /**
     * Tagged with Video_ISO (key "010E"). Video_GainISO ("0101") and Video_GainInDecibels ("010D")
     * have no tracker in this class.
     */
    public ValueTracker<IsoCommand.Iso> isoSetting = new ValueTracker<>(ParameterId.Video_ISO);

    public ValueTracker<ExposureModeCommand.ExposureMode> autoExposureMode = new ValueTracker<>(ParameterId.Video_SetAutoExposureMode);

    /**
     * Angle and speed are separate parameters, "010B" and "010C", so each has its own tracker and
     * id.
     */
    public ValueTracker<ShutterAngleCommand.ShutterAngleValue> shutterAngle = new ValueTracker<>(ParameterId.Video_ShutterAngle);
    public ValueTracker<ShutterSpeedCommand.ShutterSpeedValue> shutterSpeed = new ValueTracker<>(ParameterId.Video_ShutterSpeed);

    /**
     * Only the f-stop form ("0002") is tracked; the normalised and ordinal aperture parameters
     * ("0003", "0004") have no tracker here.
     */
    public ValueTracker<ApertureCommand.Aperture> apertureFStop = new ValueTracker<>(ParameterId.Lens_ApertureFStop);

    /**
     * Display_ZebraLevel is "0402" and Display_Brightness is "0400"; the sharpening tracker
     * between them is a video parameter, "0108".
     */
    public ValueTracker<ZebraLevelCommand.ZebraLevel> zebraLevel = new ValueTracker<>(ParameterId.Display_ZebraLevel);

    public ValueTracker<VideoSharpeningCommand.SharpeningLevel> sharpeningLevel = new ValueTracker<>(ParameterId.Video_VideoSharpeningLevel);

    public ValueTracker<BrightnessCommand.Brightness> brightness = new ValueTracker<>(ParameterId.Display_Brightness);

    /**
     * Audio trackers map to speaker "0203", mic "0200", headphone "0201", phantom power "0206",
     * input levels "0205" and input type "0204". The headphone program mix ("0202") has none.
     */
    public ValueTracker<SpeakerLevelCommand.SpeakerLevelValue> speakerLevel = new ValueTracker<>(ParameterId.Audio_SpeakerLevel);

    public ValueTracker<SmallIntSettingCommand.SmallIntSettingValue> micLevel = new ValueTracker<>(ParameterId.Audio_MicLevel);

    public ValueTracker<HeadphoneLevelCommand.HeadphoneLevelValue> headphoneLevel = new ValueTracker<>(ParameterId.Audio_HeadphoneLevel);
    public ValueTracker<BoolSettingCommand.BoolSettingValue> phantomPower = new ValueTracker<>(ParameterId.Audio_PhantomPower);
    public ValueTracker<LevelPairCommand.LevelPairValue> inputLevels = new ValueTracker<>(ParameterId.Audio_InputLevels);
    public ValueTracker<AudioInputTypeCommand.AudioInputTypeCode> inputType = new ValueTracker<>(ParameterId.Audio_InputType);

    /**
     * These four project text trackers map to keys "0C05" to "0C08", which share category byte 0C
     * with the clip parameters.
     */
    public ValueTracker<ProjectCameraMessages.CameraName> projectCamera = new ValueTracker<>(ParameterId.Project_Camera);
    public ValueTracker<ProjectCameraOpMessages.CameraOpName> projectCameraOp = new ValueTracker<>(ParameterId.Project_CameraOP);
    public ValueTracker<ProjectDirectorMessages.DirectorName> directorName = new ValueTracker<>(ParameterId.Project_DirectorName);
    public ValueTracker<ProjectNameMessages.ProjectName> projectName = new ValueTracker<>(ParameterId.Project_Name);
    /**
     * Lens metadata here uses the Clip ids "0C09" to "0C0D", not the Lens category ids, so these
     * trackers are separate from focusValue, the zoom trackers and apertureFStop.
     */
    public ValueTracker<LensTypeCommand.LensTypeValue> lensType = new ValueTracker<>(ParameterId.Clip_LensType);
    public ValueTracker<LensIrisCommand.LensIrisValue> lensIris = new ValueTracker<>(ParameterId.Clip_LensIris);
    public ValueTracker<LensFocalLengthCommand.LensFocalLengthValue> lensFocalLength = new ValueTracker<>(ParameterId.Clip_LensFocalLength);
    public ValueTracker<LensDistanceCommand.LensDistanceValue> lensDistance = new ValueTracker<>(ParameterId.Clip_LensDistance);
    public ValueTracker<LensFilterCommand.LensFilterValue> lensFilter = new ValueTracker<>(ParameterId.Clip_LensFilter);
    /**
     * Clip trackers map to take "0C03", scenery "0C01", last clip "0C04", scene "0C02", reel
     * "0C00" and slate "0C0F".
     */
    public ValueTracker<ClipTakeCommand.TakeState> takeSetting = new ValueTracker<>(ParameterId.Clip_Take);

    public ValueTracker<ClipSceneryCommand.SceneryState> sceneryValue = new ValueTracker<>(ParameterId.Clip_Scenery);
    public ValueTracker<ClipLastClipCommand.LastClipState> takeLastClip = new ValueTracker<>(ParameterId.Clip_TakeLastClip);
    public ValueTracker<SceneCommand.SceneValue> sceneValue = new ValueTracker<>(ParameterId.Clip_Scene);
    public ValueTracker<ReelCommand.ReelValue> reelValue = new ValueTracker<>(ParameterId.Clip_Reel);
    public ValueTracker<ClipNameCommand.ClipName> slateFor = new ValueTracker<>(ParameterId.Clip_SlateFor);
    /**
     * Video_RecordLutToClip is key "010F".
     */
    public ValueTracker<GainCommand.GainValue> recordLutToClip = new ValueTracker<>(ParameterId.Video_RecordLutToClip);

    /**
     * Lens_Focus is key "0000", with both category and parameter bytes zero.
     */
    public ValueTracker<FocusCommand.Focus> focusValue = new ValueTracker<>(ParameterId.Lens_Focus);

    /**
     * Normalised zoom ("0008") and continuous zoom speed ("0009") are tracked; absolute zoom in
     * millimetres ("0007") is not.
     */
    public ValueTracker<ZoomNormalisedCommand.ZoomNormalised> zoomNormalised = new ValueTracker<>(ParameterId.Lens_SetAbsoluteZoomNormalised);

    public ValueTracker<ZoomSpeedCommand.ZoomSpeed> zoomSpeed = new ValueTracker<>(ParameterId.Lens_SetContinuousZoomSpeed);

    /**
     * Typed Object, so these trackers fix no value class and a reader has to cast.
     */
    public ValueTracker<Object> imageStabilisation  = new ValueTracker<>(ParameterId.Lens_OpticalImageStabilisation);
    public ValueTracker<Object> focusAssist = new ValueTracker<>(ParameterId.Display_FocusAssist);
    /**
     * HACK_9_2_Storage is key "0902", in the same 09 category as PING ("0900") and TimeCode
     * ("0904").
     */
    public ValueTracker<TimeOffsetCommand.TimeOffset> storageValue = new ValueTracker<>(ParameterId.HACK_9_2_Storage);
    public ValueTracker<Object> exposureAndFocusTools = new ValueTracker<>(ParameterId.Display_ExposureAndFocusTools);

}
