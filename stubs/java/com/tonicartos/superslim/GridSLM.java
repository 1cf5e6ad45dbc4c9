/*
 * Stand-in for SuperSLiM's grid section layout (com.tonicartos.superslim), which no registry
 * serves: its id, which LayoutManager reads as a grid of the section's column width.
 */
package com.tonicartos.superslim;

public class GridSLM {
    public static final int ID = 2;
}
