package com.zensalin.photocollage.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.resources.ViewIds;
import app.resources.toolbar.EditorToolbar;

/**
 * Base of the collage screens.
 */
public class BaseActivity extends AppCompatActivity {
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
     * The layout's editor tool bar, or null when it has none.
     */
    public EditorToolbar getEditorToolbar() {
        return findViewById(ViewIds.editorToolbar);
    }
}
