/*
 * Maps each camera control parameter to its category byte, parameter byte and the code of the data
 * type its value uses. Constants are grouped by category number, from lens (0) through clip and
 * project metadata (12). PING (9,0) is the value BMBleService compares read results with during
 * sync, and UNDEFINED has both bytes set to -1. Callers get the three values through the getters,
 * with the data type returned as its byte code.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import com.aldafen.cameracontrol.mob.blackmagic.commands.Header;

/**
 * Each (category, parameter) pair occurs at most once, checked across all constants. Lookups
 * should match on the pair and not on declaration order, since Video_ISO (1,14) is declared after
 * Video_RecordLutToClip (1,15) and PING (9,0) comes after category 12.
 */
public enum ParameterId
{
    /**
     * The byte casts are needed because Java narrows int constants implicitly only in assignments,
     * not in constructor arguments.
     */
    Lens_Focus((byte)0, (byte)0, Header.DataType.FIXED16),
    Lens_InstantaneousAutofocus((byte)0,(byte) 1, Header.DataType.VOID),
    Lens_ApertureFStop((byte)0,(byte) 2, Header.DataType.FIXED16),
    Lens_ApertureNormalised((byte)0,(byte) 3, Header.DataType.FIXED16),
    Lens_ApertureOrdinal((byte)0,(byte) 4, Header.DataType.INT16),
    Lens_InstantaneousAutoAperture((byte)0,(byte) 5, Header.DataType.VOID),
    Lens_OpticalImageStabilisation((byte)0,(byte) 6, Header.DataType.BOOLEAN),
    Lens_SetAbsoluteZoomMM((byte)0,(byte) 7, Header.DataType.INT16),
    Lens_SetAbsoluteZoomNormalised((byte)0, (byte) 8, Header.DataType.FIXED16),
    Lens_SetContinuousZoomSpeed((byte)0, (byte)9, Header.DataType.FIXED16),

    Video_VideoMode((byte)1, (byte)0, Header.DataType.INT8),
    Video_GainISO((byte)1, (byte)1, Header.DataType.INT8),
    Video_ManualWhiteBalance((byte)1, (byte)2, Header.DataType.INT16),
    Video_SetAutoWB((byte)1, (byte)3, Header.DataType.VOID),
    Video_RestoreAutoWB((byte)1, (byte)4, Header.DataType.VOID),
    Video_ExposureUS((byte)1, (byte)5, Header.DataType.INT32),
    Video_ExposureOrdinal((byte)1, (byte)6, Header.DataType.INT16),
    Video_DynamicRangeMode((byte)1, (byte)7, Header.DataType.INT8),
    Video_VideoSharpeningLevel((byte)1,(byte)8, Header.DataType.INT8),
    Video_RecordingFormat((byte)1,(byte)9, Header.DataType.INT16),
    Video_SetAutoExposureMode((byte)1, (byte)10, Header.DataType.INT8),

    Video_ShutterAngle((byte)1, (byte)11, Header.DataType.INT32),
    Video_ShutterSpeed((byte)1, (byte)12, Header.DataType.INT32),
    Video_GainInDecibels((byte)1,(byte) 13, Header.DataType.INT8),
    Video_RecordLutToClip((byte)1,(byte) 15, Header.DataType.INT8),
    Video_ISO((byte)1,(byte) 14, Header.DataType.INT32),

    Audio_MicLevel((byte)2, (byte)0, Header.DataType.FIXED16),
    Audio_HeadphoneLevel((byte)2, (byte)1, Header.DataType.FIXED16),
    Audio_HeadphoneProgramMix((byte)2, (byte)2, Header.DataType.FIXED16),
    Audio_SpeakerLevel((byte)2, (byte)3, Header.DataType.FIXED16),
    Audio_InputType((byte)2, (byte)4, Header.DataType.INT8),
    Audio_InputLevels((byte)2, (byte)5, Header.DataType.FIXED16),
    Audio_PhantomPower((byte)2, (byte)6, Header.DataType.BOOLEAN),

    Output_OverlayEnables((byte)3, (byte)0, Header.DataType.INT16),
    Output_FrameGuidesStyleCamera3X((byte)3, (byte)1, Header.DataType.INT8),
    Output_FrameGuidesOpacityCamera3X((byte)3, (byte)2, Header.DataType.FIXED16),
    Output_OverlaysReplaces1And2AboveFromCameras40((byte)3, (byte)3, Header.DataType.INT8),

    Display_Brightness((byte)4, (byte)0, Header.DataType.FIXED16),
    Display_ExposureAndFocusTools((byte)4, (byte)1, Header.DataType.INT16),
    Display_ZebraLevel((byte)4, (byte)2, Header.DataType.FIXED16),
    Display_PeakingLevel((byte)4,(byte) 3, Header.DataType.FIXED16),
    Display_ColorBarsDisplayTimeSeconds((byte)4, (byte)4, Header.DataType.INT8),
    Display_FocusAssist((byte)4,(byte) 5, Header.DataType.INT8),

    Tally_TallyBrightness((byte)5, (byte)0, Header.DataType.FIXED16),
    Tally_FrontTallyBrightness((byte)5, (byte)1, Header.DataType.FIXED16),
    Tally_RearTallyBrightness((byte)5, (byte)2, Header.DataType.FIXED16),

    Reference_Source((byte)6, (byte)0, Header.DataType.INT8),
    Reference_Offset((byte)6,(byte) 1, Header.DataType.INT32),

    Configuration_RealTimeClock((byte)7, (byte)0, Header.DataType.INT32),
    Configuration_SystemLanguage((byte)7,(byte) 1, Header.DataType.STRING),
    Configuration_Timezone((byte)7, (byte)2, Header.DataType.INT32),
    Configuration_Location((byte)7,(byte)3, Header.DataType.INT64),

    ColorCorrection_LiftAdjust((byte)8,(byte) 0, Header.DataType.FIXED16),
    ColorCorrection_GammaAdjust((byte)8,(byte) 1, Header.DataType.FIXED16),
    ColorCorrection_GainAdjust((byte)8,(byte) 2, Header.DataType.FIXED16),
    ColorCorrection_OffsetAdjust((byte)8,(byte) 3, Header.DataType.FIXED16),
    ColorCorrection_ContrastAdjust((byte)8, (byte)4, Header.DataType.FIXED16),
    ColorCorrection_LumaMix((byte)8, (byte)5, Header.DataType.FIXED16),
    ColorCorrection_ColorAdjust((byte)8, (byte)6, Header.DataType.FIXED16),
    ColorCorrection_CorrectionResetDefault((byte)8, (byte)7, Header.DataType.VOID),

    /**
     * Category 9 holds three entries: this one at parameter 2, TimeCode at 4 and PING at 0, the
     * last declared near the end.
     */
    HACK_9_2_Storage((byte)9, (byte)2, Header.DataType.INT16),
    TimeCode((byte)9, (byte)4, Header.DataType.INT32),

    Media_Codec((byte)10, (byte)0, Header.DataType.INT8),
    Media_TransportMode((byte)10, (byte)1, Header.DataType.INT8),

    PTZControl_PanTiltVelocity((byte)11,(byte) 0, Header.DataType.FIXED16),
    PTZControl_MemoryPreset((byte)11, (byte)1, Header.DataType.INT8),

    /**
     * Category 12 is shared by clip, project and lens-metadata entries at parameters 0 to 13 and
     * 15; eleven of these fifteen carry STRING values.
     */
    Clip_Reel((byte)12, (byte)0, Header.DataType.INT8),
    Clip_Scenery((byte)12, (byte)1, Header.DataType.INT8),
    Clip_Scene((byte)12, (byte)2, Header.DataType.STRING),
    Clip_Take((byte)12,(byte) 3, Header.DataType.INT8),
    Clip_TakeLastClip((byte)12,(byte) 4, Header.DataType.BOOLEAN),

    Project_Camera((byte)12,(byte) 5,Header.DataType.STRING),
    Project_CameraOP((byte)12,(byte) 6, Header.DataType.STRING),
    Project_DirectorName((byte)12,(byte) 7, Header.DataType.STRING),
    Project_Name((byte)12,(byte) 8, Header.DataType.STRING),
    Clip_LensType((byte)12,(byte)9, Header.DataType.STRING),
    Clip_LensIris((byte)12,(byte)10, Header.DataType.STRING),
    Clip_LensFocalLength((byte)12,(byte)11,Header.DataType.STRING),
    Clip_LensDistance((byte)12,(byte)12,Header.DataType.STRING),
    Clip_LensFilter((byte)12,(byte)13,Header.DataType.STRING),

    Clip_SlateFor((byte)12,(byte)15,Header.DataType.STRING),
    PING((byte)9, (byte)0, Header.DataType.INT8),
    /**
     * Both -1 bytes have all bits set (0xFF unsigned), which lies outside every real category and
     * parameter; those run only from 0 to 15.
     */
    UNDEFINED((byte)-1, (byte)-1, Header.DataType.INT8);

    /**
     * These fields are fixed per constant and only exposed through getters, so values never change
     * at run time.
     */
    private final byte category, parameter;
    private final Header.DataType dataType;

    ParameterId(byte category, byte parameter, Header.DataType dataType){
        this.category = category;
        this.parameter = parameter;
        this.dataType = dataType;
    }

    public byte getCategory() {
        return category;
    }

    public byte getParameter() {
        return parameter;
    }

    /**
     * Returns the data type's byte code rather than the Header.DataType, so callers receive a
     * plain byte.
     */
    public byte getDataType() {
        return dataType.getCode();
    }
}
