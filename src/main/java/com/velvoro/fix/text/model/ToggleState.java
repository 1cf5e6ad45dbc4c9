/*
 * Names an on/off state and maps it back to its boolean.
 */
package com.velvoro.fix.text.model;

public enum ToggleState {
    ON(true),
    OFF(false);

    private final boolean state;

    ToggleState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
