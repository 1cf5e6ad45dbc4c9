/*
 * Callback interface that receives one ToolObject each time a suggestion is delivered.
 */
package com.velvoro.fix.engagement.suggestions.listener;

import com.velvoro.fix.tools.ToolObject;

public interface SuggestionListener {
    void onSuggestion(ToolObject suggestion);
}
