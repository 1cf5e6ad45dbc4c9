/*
 * Base fragment that keeps its attached Context for subclasses, uses its simple class name as its
 * tag, asks subclasses for a layout and offers a delayed callback helper.
 */
package com.velvoro.fix.gui.fragment;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.util.AnimUtils;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected String fragmentTag = getClass().getSimpleName();

    protected abstract int getLayoutRes();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one;
     * the action fires after AnimUtils.DELAY_MILLIS, and a null callback does nothing.
     */
    protected void runDelayed(final ActionCallback actionCallback) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
            }
        }, AnimUtils.DELAY_MILLIS);
    }

    public boolean interceptsBack() {
        return false;
    }
}
