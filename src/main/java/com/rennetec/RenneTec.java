/*
 * Holds only the PayClickListener callback type, which has a single method with no arguments.
 */
package com.rennetec;

/**
 * The ad library's entry for its callers. The consent dialog hands a tap on its pay button to
 * PayClickListener, which the app answers with its own purchase screen.
 */
public class RenneTec {

    public interface PayClickListener {
        void onClick();
    }
}
