/*
 * Enlarges a child view's touch area by giving its parent a TouchDelegate. The work is posted to
 * the host so it runs after layout has given the child a hit rectangle.
 */
package com.velvoro.fix.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {

    public static void increaseClickArea(final View chicld, final View host, final int areaIncreaseBy){
        host.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                View currencyBtn = chicld;

                currencyBtn.getHitRect(rect);

                // Each side grows by areaIncreaseBy, so 10 px makes the area 20 px wider and
                // taller.
                rect.top -= areaIncreaseBy;
                rect.bottom += areaIncreaseBy;
                rect.left -= areaIncreaseBy;
                rect.right += areaIncreaseBy;

                TouchDelegate touchDelegate = new TouchDelegate(rect, chicld);
                if (View.class.isInstance(currencyBtn.getParent())) {
                    ((View) currencyBtn.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
