/*
 * Collects the operations a menu can request on a ToolObject, such as open, save, share, rename,
 * delete, duplicate, lock and select, along with a tool-type state change and two hooks that pass
 * a View with a Consumer to act on it. No method has a default, so every implementation must
 * provide all of them.
 */
package com.velvoro.fix.gui.listener;

import android.view.View;

import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.tools.ToolObject;

import java.util.function.Consumer;

public interface ToolActionListener {


    void onToolOpen(ToolObject toolObject);

    void onStateChanged(ToolType toolType);

    void onToolShare(ToolObject toolObject);

    void onToolSave(ToolObject toolObject);

    void onToolReset(ToolObject toolObject);

    void onToolPreview(ToolObject toolObject);

    void onToolFavorite(ToolObject toolObject);

    void onViewConsume(View view, Consumer<View> consumer);

    void onToolRename(ToolObject toolObject);

    void onToolDelete(ToolObject toolObject);

    void onToolEdit(ToolObject toolObject);

    void onToolDuplicate(ToolObject toolObject);

    void onToolHide(ToolObject toolObject);

    void onViewAction(View view, Consumer<View> consumer);

    void onToolMove(ToolObject toolObject);

    void onToolLock(ToolObject toolObject);

    void onToolUnlock(ToolObject toolObject);

    void onToolSelect(ToolObject toolObject);
}
