/*
 * Callback that receives a single boolean flag, usable as a lambda target.
 */
package com.velvoro.fix.callback;

@FunctionalInterface
public interface BooleanCallback {
    void accept(boolean flag);
}
