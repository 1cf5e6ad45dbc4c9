/*
 * Adapts a SuggestionListener to an ActionCallback: when the action fires, it hands the stored
 * tool to onSuggestion, and a null listener makes the action do nothing. ToolTutorialDialogs
 * installs it as a tutorial dialog's close listener.
 */
package com.velvoro.fix.gui.tutorials;

import com.velvoro.fix.engagement.suggestions.listener.SuggestionListener;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.tools.ToolObject;

public final class ToolTutorialCallback implements ActionCallback {
    public final SuggestionListener listener;

    public final ToolObject toolObject;

    @Override
    public final void onAction() {
        if (listener != null) {
            listener.onSuggestion(toolObject);
        }
    }

    public ToolTutorialCallback(SuggestionListener suggestionListener, ToolObject toolObject) {
        this.listener = suggestionListener;
        this.toolObject = toolObject;
    }
}
