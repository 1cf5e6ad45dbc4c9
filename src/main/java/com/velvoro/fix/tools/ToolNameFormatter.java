/*
 * Lets callers install a function that turns a BaseImageFragment into a String.
 */
package com.velvoro.fix.tools;

import com.velvoro.fix.gui.fragment.BaseImageFragment;

import java.util.function.Function;

public interface ToolNameFormatter {
    void setNameFormatter(Function<BaseImageFragment, String> function);
}
