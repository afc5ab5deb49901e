/*
 * Runs the app from its launcher intent against the backend and records where startup lands: it
 * prints the routed screen's class name and visible texts and writes a PNG of its window. Native
 * graphics mode makes the drawn PNG hold real pixels, and the qualifiers give a 360 by 640 dp
 * screen at xhdpi, which is 720 by 1280 pixels.
 */
package com.belrorex.app.simpla;

import android.app.Activity;
import android.content.Intent;

import com.belrorex.app.simpla.core.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** README's start command: starts the backend stand-in, launches the app's launcher screen, follows where it routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        // begin() is not called here, so app statics are not reset and no first launch is
        // scripted.
        AppRun.startBackend();
        Activity startup = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Activity screen = AppRun.launch(AppRun.nextStarted(startup, 20000));
        // The looper is drained, then 1.5 s of real time lets the backend answer the new screen,
        // and a second drain lets those replies update the views before they are read.
        AppRun.idleUntil(() -> true, 0);
        Thread.sleep(1500);
        AppRun.idleUntil(() -> true, 0);
        System.out.println("SCREEN: " + screen.getClass().getSimpleName());
        System.out.println("TEXTS: " + AppRun.texts(screen));
        AppRun.png(screen, "target/screen.png");
        System.out.println("PNG: target/screen.png");
    }
}
