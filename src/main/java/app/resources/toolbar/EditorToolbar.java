/*
 * A LinearLayout that records a mode number and can hide itself. setMode only stores the value,
 * triggering no redraw or child change.
 */
package app.resources.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The editor's tool bar of a collage screen; its mode is the tool whose controls it shows.
 */
public class EditorToolbar extends LinearLayout {
    private int mode;

    /**
     * This is the only constructor, the two-argument one that layout inflation uses, so the
     * toolbar can be declared in XML but not built from a Context alone.
     */
    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
