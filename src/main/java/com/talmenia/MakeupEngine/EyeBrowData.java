/*
 * Holds three brow points (head, tail and top), each allocated up front so x and y can be set
 * directly.
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

public class EyeBrowData {
    public Point eye_browhead;
    public Point eye_browtail;
    public Point eye_browtop;
    public EyeBrowData(){
        eye_browhead=new Point();
        eye_browtail=new Point();
        eye_browtop=new Point();
    }
}
