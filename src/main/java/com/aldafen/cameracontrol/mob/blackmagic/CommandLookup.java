/*
 * Turns the category and parameter bytes of a received packet into a ParameterId. A static table,
 * filled once at class load, maps a four-hex-digit key to each known parameter: two uppercase
 * digits for the category byte, then two for the parameter byte. commandFromPacket builds the same
 * key from the packet at the offsets held in Header and looks it up. Null, too-short and unknown
 * packets each yield ParameterId.UNDEFINED with a debug log line rather than an exception.
 */
package com.aldafen.cameracontrol.mob.blackmagic;

import android.util.Log;

import com.aldafen.cameracontrol.mob.HexFormatter;
import com.aldafen.cameracontrol.mob.blackmagic.commands.Header;

import java.util.HashMap;

public class CommandLookup
{
    /**
     * Keys must be exactly four uppercase hex digits because the lookup builds them with %02X; a
     * key written as "010a" would never match.
     */
    private static HashMap<String, ParameterId> commandsByKey = new HashMap<>();

    static
    {
        // Lens category
        commandsByKey.put("0000", ParameterId.Lens_Focus);
        commandsByKey.put("0001", ParameterId.Lens_InstantaneousAutofocus);
        commandsByKey.put("0002", ParameterId.Lens_ApertureFStop);
        commandsByKey.put("0003", ParameterId.Lens_ApertureNormalised);
        commandsByKey.put("0004", ParameterId.Lens_ApertureOrdinal);
        commandsByKey.put("0005", ParameterId.Lens_InstantaneousAutoAperture);
        commandsByKey.put("0006", ParameterId.Lens_OpticalImageStabilisation);
        commandsByKey.put("0007", ParameterId.Lens_SetAbsoluteZoomMM);
        commandsByKey.put("0008", ParameterId.Lens_SetAbsoluteZoomNormalised);
        commandsByKey.put("0009", ParameterId.Lens_SetContinuousZoomSpeed);
        // Video category
        commandsByKey.put("0100", ParameterId.Video_VideoMode);
        commandsByKey.put("0101", ParameterId.Video_GainISO);
        commandsByKey.put("0102", ParameterId.Video_ManualWhiteBalance);
        commandsByKey.put("0103", ParameterId.Video_SetAutoWB);
        commandsByKey.put("0104", ParameterId.Video_RestoreAutoWB);
        commandsByKey.put("0105", ParameterId.Video_ExposureUS);
        commandsByKey.put("0106", ParameterId.Video_ExposureOrdinal);
        commandsByKey.put("0107", ParameterId.Video_DynamicRangeMode);
        commandsByKey.put("0108", ParameterId.Video_VideoSharpeningLevel);
        commandsByKey.put("0109", ParameterId.Video_RecordingFormat);
        // Parameter byte 10 formats as "0A", which is why this key uses an uppercase letter.
        commandsByKey.put("010A", ParameterId.Video_SetAutoExposureMode);
        commandsByKey.put("010B", ParameterId.Video_ShutterAngle);
        commandsByKey.put("010C", ParameterId.Video_ShutterSpeed);
        commandsByKey.put("010D", ParameterId.Video_GainInDecibels);
        commandsByKey.put("010E", ParameterId.Video_ISO);
        commandsByKey.put("010F", ParameterId.Video_RecordLutToClip);
        // Audio category
        commandsByKey.put("0200", ParameterId.Audio_MicLevel);
        commandsByKey.put("0201", ParameterId.Audio_HeadphoneLevel);
        commandsByKey.put("0202", ParameterId.Audio_HeadphoneProgramMix);
        commandsByKey.put("0203", ParameterId.Audio_SpeakerLevel);
        commandsByKey.put("0204", ParameterId.Audio_InputType);
        commandsByKey.put("0205", ParameterId.Audio_InputLevels);
        commandsByKey.put("0206", ParameterId.Audio_PhantomPower);
        // Output category
        commandsByKey.put("0300", ParameterId.Output_OverlayEnables);
        commandsByKey.put("0301", ParameterId.Output_FrameGuidesStyleCamera3X);
        commandsByKey.put("0302", ParameterId.Output_FrameGuidesOpacityCamera3X);
        commandsByKey.put("0303", ParameterId.Output_OverlaysReplaces1And2AboveFromCameras40);
        // Display
        commandsByKey.put("0400", ParameterId.Display_Brightness);
        commandsByKey.put("0401", ParameterId.Display_ExposureAndFocusTools);
        commandsByKey.put("0402", ParameterId.Display_ZebraLevel);
        commandsByKey.put("0403", ParameterId.Display_PeakingLevel);
        commandsByKey.put("0404", ParameterId.Display_ColorBarsDisplayTimeSeconds);
        commandsByKey.put("0405", ParameterId.Display_FocusAssist);
        // Tally
        commandsByKey.put("0500", ParameterId.Tally_TallyBrightness);
        commandsByKey.put("0501", ParameterId.Tally_FrontTallyBrightness);
        commandsByKey.put("0502", ParameterId.Tally_RearTallyBrightness);
        // Reference
        commandsByKey.put("0600", ParameterId.Reference_Source);
        commandsByKey.put("0601", ParameterId.Reference_Offset);
        // Configuration
        commandsByKey.put("0700", ParameterId.Configuration_RealTimeClock);
       commandsByKey.put("0701", ParameterId.Configuration_SystemLanguage);
       commandsByKey.put("0702", ParameterId.Configuration_Timezone);
       commandsByKey.put("0703", ParameterId.Configuration_Location);
       // ColorCorrection
       commandsByKey.put("0800", ParameterId.ColorCorrection_LiftAdjust);
       commandsByKey.put("0801", ParameterId.ColorCorrection_GammaAdjust);
       commandsByKey.put("0802", ParameterId.ColorCorrection_GainAdjust);
       commandsByKey.put("0803", ParameterId.ColorCorrection_OffsetAdjust);
       commandsByKey.put("0804", ParameterId.ColorCorrection_ContrastAdjust);
       commandsByKey.put("0805", ParameterId.ColorCorrection_LumaMix);
       commandsByKey.put("0806", ParameterId.ColorCorrection_ColorAdjust);
       commandsByKey.put("0807", ParameterId.ColorCorrection_CorrectionResetDefault);
       // Storage
       commandsByKey.put("0902", ParameterId.HACK_9_2_Storage);
       // Time Code
       commandsByKey.put("0904", ParameterId.TimeCode);
       // Media
       commandsByKey.put("0A00", ParameterId.Media_Codec);
       commandsByKey.put("0A01", ParameterId.Media_TransportMode);
       // PTZ Control
       commandsByKey.put("0B00", ParameterId.PTZControl_PanTiltVelocity);
       commandsByKey.put("0B01", ParameterId.PTZControl_MemoryPreset);
       // Clip
       commandsByKey.put("0C00", ParameterId.Clip_Reel);
       commandsByKey.put("0C01", ParameterId.Clip_Scenery);
       commandsByKey.put("0C02", ParameterId.Clip_Scene);
       commandsByKey.put("0C03", ParameterId.Clip_Take);
       commandsByKey.put("0C04", ParameterId.Clip_TakeLastClip);
       // Project
       commandsByKey.put("0C05", ParameterId.Project_Camera);
       commandsByKey.put("0C06", ParameterId.Project_CameraOP);
       commandsByKey.put("0C07", ParameterId.Project_DirectorName);
       commandsByKey.put("0C08", ParameterId.Project_Name);
       // These lens ids share category 0C with the clip and project entries; 0C0E has no entry, so
       // that packet resolves to UNDEFINED.
       commandsByKey.put("0C09", ParameterId.Clip_LensType);
       commandsByKey.put("0C0A", ParameterId.Clip_LensIris);
       commandsByKey.put("0C0B", ParameterId.Clip_LensFocalLength);
       commandsByKey.put("0C0C", ParameterId.Clip_LensDistance);
       commandsByKey.put("0C0D", ParameterId.Clip_LensFilter);
       commandsByKey.put("0C0F", ParameterId.Clip_SlateFor);
       // Listed out of category order, which does not matter in a HashMap, but putting a key that
       // already exists would silently replace the earlier entry.
       commandsByKey.put("0900", ParameterId.PING);
    }

    public static ParameterId commandFromPacket(byte[] data)
    {
        if (data == null)
        {
            // Returns UNDEFINED instead of throwing, so callers handle every unreadable packet
            // through the same value.
            Log.d("BMCategoryReverseLookup", "packman-read  : Packet to read is null");
            return ParameterId.UNDEFINED;
        }

        // Packet too short to hold category and parameter
        if (data.length <= Header.parameterIndex)
        {
            // The test is <= because a length equal to Header.parameterIndex would leave the
            // parameter byte out of bounds. Such packets are logged as hex with the reason.
            Log.d("BMCategoryReverseLookup", "packman-read  : " + HexFormatter.toHex(data) + "  ### " + ParameterId.UNDEFINED + " - < PACKET_INDEX_OF_PARAMETER");
            return ParameterId.UNDEFINED;
        }

        // Get the key
        String key = String.format("%02X", data[Header.categoryIndex]) + String.format("%02X", data[Header.parameterIndex]);
        // %02X on a byte adds 2^8 to negative values, so 0x80 becomes "80", not a longer
        // sign-extended string. Example: category 0x01 and parameter 0x0E give "010E", which maps
        // to Video_ISO.
        ParameterId parameterId = commandsByKey.get(key);

        if (parameterId == null) // if not found return UNDEFINED
        {
            // Example: bytes 0D 00 give "0D00", which has no entry, so the packet hex is logged
            // and UNDEFINED is returned.
            Log.d("BMCategoryReverseLookup", "packman-read  : " + HexFormatter.toHex(data) + "  ### " + ParameterId.UNDEFINED + " - COMMAND NOT FOUND");
            return ParameterId.UNDEFINED;
        }

        return parameterId;
    }


}
