/*
 * Draws one tutorial step over the calling screen from the extras ShowcaseUtils packs. The
 * highlight view is sized and placed on the anchor's padded bounds, and the title-and-text block
 * is pinned to one side and moved above or below the anchor. Every way out goes through
 * finishWith, which always returns RESULT_OK, so a touch and a skip give the same result code; a
 * skip is recorded only in FaceState.skipTutorial.
 */
package com.velvoro.fix.gui.showcase;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;

/**
 * The showcase screen: a dim layer over the caller with the anchor's bounds left clear and the
 * step's title and text beside it. A touch (when allowed) finishes it with RESULT_OK; skipping marks
 * the tutorial as skipped first, so the caller ends the tutorial on that result.
 */
public class ShowcaseActivity extends AppCompatActivity {
    static final String EXTRA_TITLE = "showcase_title";
    static final String EXTRA_TEXT = "showcase_text";
    static final String EXTRA_BOUNDS = "showcase_bounds";
    static final String EXTRA_POSITION = "showcase_position";
    static final String EXTRA_DISMISS_ON_TOUCH = "showcase_dismiss_on_touch";
    static final String EXTRA_SKIPPABLE = "showcase_skippable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        ((TextView) findViewById(R.id.showcase_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.showcase_text)).setText(getIntent().getStringExtra(EXTRA_TEXT));

        // Null when the extra is missing; then the highlight keeps its layout size and place, and
        // the info block keeps its layout top margin.
        Rect bounds = getIntent().getParcelableExtra(EXTRA_BOUNDS);
        View highlight = findViewById(R.id.showcase_highlight);
        View info = findViewById(R.id.showcase_info);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (bounds != null) {
            // The rect's width and height become the highlight's size and its left and top become
            // margins, so the clear area covers the anchor plus the item's margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            params.leftMargin = bounds.left;
            params.topMargin = bounds.top;
            highlight.setLayoutParams(params);
        }
        // The text stands on the given side, above an anchor in the lower half and below one in the
        // upper half.
        boolean left = "LEFT".equals(getIntent().getStringExtra(EXTRA_POSITION));
        // Example with heightPixels 2000: an anchor centred at y 1500 is past 1000, so the text
        // goes above with topMargin max(0, 1400 - 666) = 734 for a top of 1400; an anchor centred
        // at y 400 puts the text at its bottom edge.
        boolean above = bounds == null || bounds.centerY() > screenHeight / 2;
        FrameLayout.LayoutParams infoParams = (FrameLayout.LayoutParams) info.getLayoutParams();
        // Any position other than exactly "LEFT", including a missing extra, puts the text on the
        // end side.
        infoParams.gravity = (left ? Gravity.START : Gravity.END) | Gravity.TOP;
        if (bounds != null) {
            infoParams.topMargin = above ? Math.max(0, bounds.top - screenHeight / 3) : bounds.bottom;
        }
        info.setLayoutParams(infoParams);

        // a touch on the highlighted item always goes on, as the item itself would
        highlight.setOnClickListener(v -> finishWith(false));
        // Without this flag only the highlight and the skip button react; touches elsewhere on the
        // root do nothing.
        if (getIntent().getBooleanExtra(EXTRA_DISMISS_ON_TOUCH, false)) {
            findViewById(R.id.showcase_root).setOnClickListener(v -> finishWith(false));
        }
        View skip = findViewById(R.id.showcase_skip);
        if (getIntent().getBooleanExtra(EXTRA_SKIPPABLE, false)) {
            skip.setOnClickListener(v -> finishWith(true));
        } else {
            skip.setVisibility(View.GONE);
        }
    }

    /**
     * skipped only adds the FaceState flag, and it is set before finish so it is already in place
     * when the caller receives the result.
     */
    private void finishWith(boolean skipped) {
        if (skipped) {
            FaceState.getInstance().skipTutorial = true;
        }
        setResult(RESULT_OK);
        finish();
        // Zero animations, so the overlay vanishes without a transition, as ShowcaseUtils opened
        // it.
        overridePendingTransition(0, 0);
    }
}
