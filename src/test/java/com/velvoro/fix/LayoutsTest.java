/*
 * Inflates every layout of the app's own under the app's theme and collects every failure, so that
 * one run reports all the broken layouts together.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsTest {

    /** Inflated only by classes left out of the build (README): PremiumActivity, CameraXActivityNew. */
    private static final List<String> LEFT_OUT = List.of("activity_premium", "fragment_camera");

    /** Every layout of the app's own (src/main/res/layout) inflates in the app's theme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        // R.layout also holds library layouts, so only names with an XML file under the module's
        // layout folder are checked, with the path resolved from the working directory.
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists() || LEFT_OUT.contains(layout.getName())) {
                continue;
            }
            try {
                // The layout gets a parent so that its root layout parameters are built, but
                // attachToRoot is false so nothing is added to that parent.
                inflater.inflate(layout.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failures.add(layout.getName() + ": " + e);
            }
        }
        // The message lists each failing layout on its own line, so one failure does not hide the
        // others.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
