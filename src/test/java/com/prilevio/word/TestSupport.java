package com.prilevio.word;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Promise;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

/** Helpers the Robolectric tests share: main-looper waits, a page image, a themed host activity. */
public final class TestSupport {
    private TestSupport() {
    }

    /** An activity with the app's theme, for dialogs and fragments that need one. */
    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** Runs the main looper for about {@code ms}, letting background threads work meanwhile. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Advances the main looper until {@code done} holds; fails with "timed out" after about a minute. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What promise was resolved with, once the work behind it has settled it (see waitFor). */
    public static Object settled(Promise promise) throws InterruptedException {
        waitFor(() -> !Mockito.mockingDetails(promise).getInvocations().isEmpty());
        ArgumentCaptor<Object> value = ArgumentCaptor.forClass(Object.class);
        Mockito.verify(promise).resolve(value.capture());
        return value.getValue();
    }

    /** Runs due main-looper work (the clock stays) until {@code done} holds, for about five seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Runs due main-looper work (the clock stays) until {@code check} stops failing; after about
     * five seconds throws its last failure.
     */
    public static void waitFor(Runnable check) throws InterruptedException {
        AssertionError last = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                last = e;
            }
            Thread.sleep(50);
        }
        throw last;
    }

    /** A white PNG with big black text, as a photographed page, in {@code dir}. */
    public static File textImage(File dir, String text) throws Exception {
        BufferedImage img = new BufferedImage(900, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 220);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString(text, 30, 140);
        g.dispose();
        File file = File.createTempFile("page", ".png", dir);
        ImageIO.write(img, "png", file);
        return file;
    }
}
