package com.aldafen.cameracontrol.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (mvn -q test -Dtest=AppStart): starts the app as the phone's launcher does,
 * under Robolectric with the camera stand-in in range, lets the 5 s scan run, prints what the
 * list shows and saves the screen as target/screens/scan.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppStart {

    @Test
    public void start() throws IOException {
        Phone phone = new Phone();
        new Camera(phone, "AA:BB:CC:DD:EE:01", "CAM A");
        Activity scan = phone.launchApp().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ViewGroup list = scan.findViewById(R.id.rv_device_list);
        System.out.println("Cameras found: " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.device_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.device_address)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.status)).getText());
        }

        View screen = scan.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screens/scan.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
