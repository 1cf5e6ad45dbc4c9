/*
 * Callback with no arguments and no result, usable as a lambda target.
 */
package com.velvoro.fix.callback;

@FunctionalInterface
public interface ActionCallback {
    void invoke();
}
