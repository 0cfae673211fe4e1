/*
 * Renders the home screen once into a bitmap the size of its window and saves it as a PNG, with no
 * assertions. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.cymenex.ringtonemaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on its host, Robolectric, and writes a picture of the home screen to
 * target/start/home.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Fixtures.host();
        Activity home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        View window = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The folder must exist before the stream opens; mkdirs does nothing when it already
        // exists.
        new File("target/start").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start/home.png")) {
            // PNG is lossless, so 100 is only the required quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
