/*
 * Launches SplashActivity under Robolectric after Host has set up location and feed, lets it run,
 * and follows it to the activity that ends up in front. It prints that activity's class and saves
 * its whole window as a 1080 x 1920 PNG.
 */
package com.galtedor.ninenine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches the app the way its host does and shows what comes up.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.grantLocationAndFeed(37.5665, 126.9780);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.settle(3000);
        Activity front = Host.follow(splash, 3000);
        System.out.println("Front activity: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly the bitmap's size, so draw
        // paints a full-size tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen.png system property chooses the file; without it the file goes to
        // target/screen.png. The path is made absolute so the printed path is complete.
        File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
