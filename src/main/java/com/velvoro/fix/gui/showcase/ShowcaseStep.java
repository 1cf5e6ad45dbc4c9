/*
 * Pairs each tutorial step's title and text string resources with the request code its showcase is
 * started under, so the code that comes back identifies which step finished.
 */
package com.velvoro.fix.gui.showcase;

import com.velvoro.fix.R;

/**
 * Steps of the first-edit tutorial. The request code comes back to MainActivity.onActivityResult,
 * which performs the step and moves on to the next one.
 */
public enum ShowcaseStep {
    /**
     * The result is matched by request code alone, so these codes must differ from each other and
     * from other codes the calling activity handles.
     */
    UNDO(R.string.showcase_undo_title, R.string.showcase_undo_text, 103),
    REDO(R.string.showcase_redo_title, R.string.showcase_redo_text, 104),
    FINISH(R.string.showcase_finish_title, R.string.showcase_finish_text, 106);

    private final int titleRes;
    private final int subTitleRes;
    private final int requestCode;

    ShowcaseStep(int titleRes, int subTitleRes, int requestCode) {
        this.titleRes = titleRes;
        this.subTitleRes = subTitleRes;
        this.requestCode = requestCode;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubTitleRes() {
        return subTitleRes;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
