/*
 * Enumerates the nine cartoon tools that the label and effect lookups switch over.
 */
package com.velvoro.fix.cartoon;

public enum CartoonTool {
    RESHAPE,
    NOSE,
    SCALE,
    EYEBROWS,
    LIPS,
    SMOOTH,
    BACKGROUND,
    ARTBOT,
    HAIR_COLOR;
}
