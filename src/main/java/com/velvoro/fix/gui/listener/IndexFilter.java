/*
 * Predicate over int indices, returning true for each index it accepts.
 */
package com.velvoro.fix.gui.listener;

public interface IndexFilter {
    boolean accept(int index);
}
