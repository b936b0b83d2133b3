package com.lantadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test: surefire's patterns don't match its name). Robolectric is the host:
 * it starts -Dscreen (default SplashActivity) with the real manifest, resources and App, after the
 * host's part (Host): permissions granted, -Dwifi=SSID joined (default: Wi-Fi on, joined to nothing),
 * -Dscan=SSID,SSID the networks a Wi-Fi scan finds, -Dphotos=N photos in the phone's media store, and the
 * device switched on when -Ddevice.dir names its folder. It taps -Dtap (comma separated: id names,
 * id#row, back, id=text to type; from>to drags, wait waits for the screen in front to go), waits
 * -Dwait seconds (the app and the device go on meanwhile), then prints the texts on the screen and
 * writes target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.phone();
        Host.wifi(System.getProperty("wifi"));
        if (System.getProperty("scan") != null) {
            Host.scan(System.getProperty("scan").split(","));
        }
        if (System.getProperty("device.dir") != null) {
            Host.device(false);
        }
        int photos = Integer.getInteger("photos", 0);
        for (int i = 0; i < photos; i++) {
            Host.photo("photo_" + i, Color.HSVToColor(new float[]{i * 360f / photos, 0.7f, 0.9f}));
        }
        Host.open(new Intent(Host.app(), Class.forName("com.lantadex.activities." + System.getProperty("screen", "SplashActivity"))));
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.isEmpty()) {
                System.out.println("tap " + tap);
                String[] drag = tap.split(">");
                if (tap.equals("wait")) {
                    Host.await();
                } else if (drag.length > 1) {
                    Host.drag(drag[0], drag[1]);
                } else if (tap.contains("=")) {
                    Host.type(tap);
                } else {
                    Host.tap(tap);
                }
            }
        }
        for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 0); System.currentTimeMillis() < end; ) {
            Host.idle();
        }
        Activity activity = Host.current();
        System.out.println("screen " + activity.getClass().getSimpleName());
        System.out.print(Host.texts());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out);
    }
}
