/*
 * Static helpers used around the app: bytes to and from two-digit hex text, a check that device
 * location is switched on, and an About dialog that shows the installed version name.
 */
package com.aldafen.cameracontrol.mob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.location.LocationManagerCompat;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

public class HexFormatter {

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, 0x01} gives "0A01".
     */
    public static String toHex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // %02X prints a byte as unsigned, so 0xFF gives "FF" rather than a negative number,
            // and 0x05 is padded to "05".
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    /**
     * Reads the bytes as hex digit characters, two to a byte: the text "0102" gives {0x01, 0x02}.
     */
    public static byte[] decode(byte[] hexText) {
        // Integer division drops a trailing odd character, so five characters give two bytes.
        byte[] data = new byte[hexText.length / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair is parsed in base 16, so "FF" gives 255, which the cast stores as -1; a
            // pair that is not hex throws NumberFormatException.
            data[i] = (byte) Integer.parseInt(new String(hexText, 2 * i, 2), 16);
        }
        return data;
    }

    public static boolean isLocationEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Shows the app's name and version.
     */
    public static void showAbout(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the dialog is still shown, without a
            // version.
            version = "";
        }
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
