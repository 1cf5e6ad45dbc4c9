/*
 * Gives access to a held tool's ToolObject metadata and its ToolType.
 */
package com.velvoro.fix.tools;

import com.velvoro.fix.brush.ToolType;

public interface ToolHolder {
    ToolObject getToolObject();

    ToolType getToolType();
}
