// Stand-in for the Matisse gallery picker fork (not served): hints and tracking for its buttons.
package com.zhihu.matisse.listener;

import android.content.Context;
import android.view.View;

public interface UiEventListener {
    void onHint(View anchorView, String shortText, Context context);

    void onAction(View anchorView, String actionName, Context context);
}
