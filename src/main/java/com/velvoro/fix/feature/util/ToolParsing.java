/*
 * Converts between stored text and editor values. It parses a point written as "x,y" and maps a
 * brush tool type to the string key used for it.
 */
package com.velvoro.fix.feature.util;

import timber.log.Timber;
import android.graphics.Point;

import com.velvoro.fix.brush.ToolType;


public class ToolParsing {


    /**
     * Reads unsigned decimal digits up to the first comma as x, then the rest as y. For example,
     * "12,34" becomes x = 1 then 12, the comma is skipped, and y = 3 then 34. Each character is
     * taken as a digit by subtracting '0'. An empty string gives (0,0), and with no comma y stays
     * 0.
     */
    public static Point parsePoint(String point) {
        int x = 0;
        int y = 0;
        int i = 0;
        while (i < point.length() && point.charAt(i) != ',') {
            x = x * 10 + (point.charAt(i) - '0');
            i++;
        }
        i++;
        while (i < point.length()) {
            y = y * 10 + (point.charAt(i) - '0');
            i++;
        }
        return new Point(x, y);
    }


    /**
     * A null type yields the empty string. So does any type that has no case below, because the
     * variable starts as "" and nothing overwrites it. STICKER maps to "hat".
     */
    public static String toolKey(ToolType toolUsed) {
        Timber.d("getStringOfParsingType_ toolUsed? %s", toolUsed);
        String choseParing = "";
        if (toolUsed == null) {
            return choseParing;
        }
        switch (toolUsed) {
            case EYE_BROW:
                choseParing = "eye_brow";
                break;
            case EYE_SHADOW:
                choseParing = "eye_shadow";
                break;
            case EYE_LINER:
                choseParing = "eye_line";
                break;
            case EYE_COLOR:
                choseParing = "eye_contact";
                break;
            case EYE_DOUBLE_LID:
                choseParing = "eye_lid";
                break;
            case EYE_LASH:
                choseParing = "eye_lash";
                break;
            case LIP_COLOR:
                choseParing = "lip_color";
                break;
            case FACE_SKIN:
                choseParing = "face_skin";
                break;
            case STICKER:
                choseParing = "hat";
                break;
        }
        return choseParing;
    }
}
