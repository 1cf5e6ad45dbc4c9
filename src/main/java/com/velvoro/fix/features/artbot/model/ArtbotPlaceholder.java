/*
 * Type whose only method, getLabel, throws NullPointerException on every call.
 */
package com.velvoro.fix.features.artbot.model;

public class ArtbotPlaceholder {

    public String getLabel() {
        throw null;
    }

}
