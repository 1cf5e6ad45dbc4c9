/*
 * Callback that receives an ArrayList of T, usable as a lambda target.
 */
package com.velvoro.fix.callback;

import java.util.ArrayList;

@FunctionalInterface
public interface ListCallback<T> {
    void accept(ArrayList<T> list);
}
