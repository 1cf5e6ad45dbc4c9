/*
 * Reports completed edits to EventTracker. It sends either the whole face-reshape history as
 * parallel name and value lists, or one event chosen by the overlay of the tool just applied. Some
 * events carry a tool setting turned into a whole-number percentage.
 */
package com.velvoro.fix.feature.util;

import android.content.Context;
import android.util.Pair;

import com.velvoro.fix.beauty.EyeBagFilter;
import com.velvoro.fix.beauty.EyeBrightenFilter;
import com.velvoro.fix.beauty.MagicFilterTool;
import com.velvoro.fix.beauty.SlimTool;
import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.util.EventTracker;

import java.util.ArrayList;

public class ToolRestorer {


    /**
     * Despite its name, it restores nothing. It turns the history into two parallel lists of names
     * and values and sends them as one face-reshape event. A null history sends nothing.
     */
    public static void restoreState(Context context, FaceReshapeHistory history) {
        if (history != null) {
            Pair<ArrayList<String>, ArrayList<String>> historyNames = history.toNamedValues();
            EventTracker.trackFaceReshape(context, historyNames.first, historyNames.second);
        }
    }


    /**
     * Switching on a null overlay throws NullPointerException, so tool.overlay must be set. Any
     * overlay without a case sends no event.
     */
    public static void applyToolEffect(Context context, ImageTool tool, boolean isHorizontal) {
        switch (tool.overlay) {
            case EYEBROW_RESHAPE:
                EventTracker.trackEyebrowReshape(context);
                break;
            case EYE:
                EventTracker.trackEyeReshape(context);
                break;
            case NOSE:
                EventTracker.trackNoseReshape(context);
                break;
            case LIPS:
                EventTracker.trackLipsReshape(context);
                break;


            case BLEMISH:
                EventTracker.trackBlemish(context);
                break;
            case EYE_BAG:
                // These casts require the tool to be of the class matching its overlay, or a
                // ClassCastException is thrown. A strength of 0.37 is reported as (int) 37.0 = 37,
                // since the cast truncates rather than rounds.
                EventTracker.trackEyeBag(context, (int) (100 * ((EyeBagFilter) tool).getStrength()));
                break;
            case EYE_BRIGHTEN:
                EventTracker.trackBrightenEyes(context, (int) (100 * ((EyeBrightenFilter) tool).getStrength()));
                break;
            case EYE_SHADOW:
                EventTracker.trackEyeShadow(context);
                break;
            case EYE_BROW:
                EventTracker.trackEyeBrows(context);
                break;
            case EYE_LINER:
                EventTracker.trackEyeLiner(context);
                break;
            case EYE_LASH:
                EventTracker.trackEyeLash(context);
                break;
            case EYE_COLOR:
                EventTracker.trackEyeColor(context);
                break;
            case LIP_COLOR:
                EventTracker.trackLipColor(context);
                break;
            case EYE_DOUBLE_LID:
                EventTracker.trackEyeLid(context);
                break;
            case SMOOTH:
                // isHorizontal chooses which scale axis is reported. For example, a scaleX of 0.75
                // becomes 75.
                EventTracker.trackSmooth(context, isHorizontal, (int) (100 * (isHorizontal ? tool.getScaleX() : tool.getScaleY())));
                break;
            case BLUR:
                EventTracker.trackBlur(context);
                break;


            case TEETH_WHITENING_MANUAL:
                EventTracker.trackWhitten(context, isHorizontal, (int) (100 * (isHorizontal ? tool.getScaleX() : tool.getScaleY())));
                break;
            case RESHAPE:
                EventTracker.trackReshape(context);
                break;
            case EYE_SCALE:
                EventTracker.trackEyeScale(context, isHorizontal, (int) (100 * (isHorizontal ? tool.getScaleX() : tool.getScaleY())));
                break;
            case DETAILS_FILTER:
                EventTracker.trackSharpen(context, isHorizontal, (int) (100 * (isHorizontal ? tool.getScaleX() : tool.getScaleY())));
                break;
            case SLIM:
                SlimTool slimTool = ((SlimTool) tool);
                // Each slim amount is shifted by 0.5 before scaling. A chin amount of 0.25 becomes
                // (int) (100 * 0.75) = 75, and -0.5 becomes 0.
                EventTracker.trackSlim(context, (int) (100 * (slimTool.getChinAmount() + 0.5f)), (int) (100 * (slimTool.getWidthAmount() + 0.5f)));
                break;
            case MAGIC:
                EventTracker.trackMagic(context, (int) (100 * ((MagicFilterTool) tool).getActivation()));
                break;
        }
    }
}
