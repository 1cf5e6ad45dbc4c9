package com.zensalin.photocollage.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.ViewIds;
import app.resources.toolbar.EditorToolbar;

/**
 * Base of the collage screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Whether the tool bar offers its overflow of options; a screen sets it in initSettings.
     */
    protected boolean optionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSettings();
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs first in onCreate, for a screen to change the settings above.
     */
    protected void initSettings() {
    }

    /**
     * Binds the views every collage layout shares: the toolbar's up arrow goes back.
     */
    protected void initCommonViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Binds the shared views around the screen's content view, with the settings applied.
     */
    protected void setupLayout(int contentId) {
        initCommonViews();
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null && !optionEnabled) {
            toolbar.setOverflowIcon(null);
        }
    }

    /**
     * The layout's editor tool bar, or null when it has none.
     */
    public EditorToolbar getEditorToolbar() {
        return findViewById(ViewIds.editorToolbar);
    }
}
