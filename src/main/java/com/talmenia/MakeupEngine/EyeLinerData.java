/*
 * Holds one eye's data: image size, four eye points, a position value and a long realData. The
 * constructor zeroes every number and allocates each Point.
 */
package com.talmenia.MakeupEngine;

import android.graphics.Point;

public class EyeLinerData {
    public int pImageData;
    public int width;
    public int height;
    public Point eyeleft;
    public Point eyetop;
    public Point eyeright;
    public Point eyebottom;
    public long realData;
    public int position;
    public EyeLinerData(){
        pImageData=0;
        width=0;
        height=0;
        eyeleft=new Point();
        eyetop=new Point();
        eyeright=new Point();
        eyebottom=new Point();
        position=0;
        realData=0;
    }
}
