/*
 * Runs an automated GPU test pass when the activity is launched with the TEST_LOOP intent action,
 * showing progress on screen and writing a JSON report to the URI carried in the intent. onCreate
 * builds a GL surface with a text overlay and hands logGpuInfoAndStart to GpuInfoUtils.runOnGLES.
 * That callback logs GPU details and a separator, then starts a background thread that runs three
 * test suites in order. Each Result a suite reports is collected and echoed through logResult, and
 * after the last suite the list is written out by writeResults. The run throws when any result is
 * not OK and otherwise finishes the activity.
 */
package com.velvoro.fix.testing;

import timber.log.Timber;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import gpu.GpuInfoUtils;

import tests.FirstTestSuite;
import tests.SecondTestSuite;
import tests.ThirdTestSuite;

public final class AutoTestActivity extends AppCompatActivity {
    private TextView textView;

    /**
     * Accumulates every log line; it is read and appended only inside the runnable posted by
     * appendLog, so all access happens on the UI thread.
     */
    private final StringBuilder logBuilder = new StringBuilder();

    private void startTests() {
        // Tests run on a new thread rather than the UI thread, and the thread is neither kept nor
        // joined.
        new Thread(() -> runAllTests(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any launch with a different action closes the activity at once, without building views
        // or running tests.
        if (!"com.google.intent.action.TEST_LOOP".equals(getIntent().getAction())) {
            finish();
            return;
        }

        GLSurfaceView glView = new GLSurfaceView(this);
        textView = new TextView(this);
        ViewGroup root = new FrameLayout(this);
        // The text view is added second, so the frame layout draws it over the GL surface.
        root.addView(glView);
        root.addView(textView);
        setContentView(root);

        GpuInfoUtils.runOnGLES(glView, () -> logGpuInfoAndStart());
    }

    private void appendLog(String text) {
        // This can be called from any thread because the log call, the buffer append and the text
        // update are all posted to the UI thread. The whole buffer is set on the view again on
        // every call.
        runOnUiThread(() -> {
            Timber.tag("AutoTestActivity").d(text);

            logBuilder
                .append(text)
                .append('\n');

            textView.setText(logBuilder.toString());
        });
    }

    private void writeResults(List<? extends Result> results) {
        try {
            Uri data = getIntent().getData();
            // Without a data URI, or when the resolver returns no stream, writer stays null and
            // the report is skipped with a log line instead of an error.
            OutputStream stream = data != null ? getContentResolver().openOutputStream(data, "w") : null;
            BufferedWriter writer = stream != null
                ? new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8), 8192)
                : null;

            if (writer == null) {
                appendLog("log file is not available");
                return;
            }

            // Closing the writer flushes its 8 KB buffer, so the success message is logged only
            // after the whole report has reached the stream.
            try (BufferedWriter output = writer) {
                // LinkedHashMap keeps insertion order, so the JSON object lists gpu_info before
                // tests.
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("gpu_info", GpuInfoUtils.INSTANCE.gpuInfoToJson(this));
                json.put("tests", results);
                new Gson().toJson(json, output);
            }

            appendLog("logs are written to file");
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller unwrapped; the throw keyword only
            // tells the compiler that this path does not continue.
            throw rethrow(e);
        }
    }

    private void logResult(Result result) {
        appendLog(result.getDescription());

        // Each outcome adds a second log line after the description; for example, an OK result
        // with 12 and 340 logs "OK init=12 run=340".
        if (result instanceof Result.OK) {
            Result.OK ok = (Result.OK) result;
            appendLog("OK init=" + ok.getInitTimeMS() + " run=" + ok.getRunTimeMs());
        } else if (result instanceof Result.AssertFailed) {
            appendLog("AssertFailed " + ((Result.AssertFailed) result).getCondition());
        } else if (result instanceof Result.Crash) {
            appendLog("Crash " + ((Result.Crash) result).getE());
        }
    }

    private void logGpuInfoAndStart() {
        appendLog(GpuInfoUtils.INSTANCE.gpuInfoToText(this));
        StringBuilder separator = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            separator.append('=');
        }
        appendLog(separator.toString());
        startTests();
    }

    private static void runAllTests(AutoTestActivity activity) {
        List<Result> results = new ArrayList<>();
        // Suites report through this callback, and each result is both stored for the report and
        // shown on screen in arrival order.
        Consumer<Result> eventCallback = event -> {
            results.add(event);

            activity.logResult(event);
        };

        List<Runnable> suites = Arrays.asList(
            new FirstTestSuite(activity, eventCallback),
            new SecondTestSuite(activity, eventCallback),
            new ThirdTestSuite(activity, eventCallback)
        );
        for (Runnable suite : suites) {
            suite.run();
        }

        // The report is written before failures are counted, so it exists even when the run ends
        // by throwing.
        activity.writeResults(results);

        int failedCases = 0;
        for (Result result : results) {
            // AssertFailed and Crash results both count as failures; for example, 5 OK results and
            // 2 crashes give a count of 2.
            if (!(result instanceof Result.OK)) {
                failedCases++;
            }
        }

        if (failedCases > 0) {
            // The exception is thrown on the test thread, so finish is then never reached.
            throw new RuntimeException("There are " + failedCases + " failed cases");
        }

        activity.finish();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
