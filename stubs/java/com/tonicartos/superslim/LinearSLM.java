/*
 * Stand-in for SuperSLiM's linear section layout (com.tonicartos.superslim), which no registry
 * serves: its id, which LayoutManager reads as one row per line.
 */
package com.tonicartos.superslim;

public class LinearSLM {
    public static final int ID = 1;
}
