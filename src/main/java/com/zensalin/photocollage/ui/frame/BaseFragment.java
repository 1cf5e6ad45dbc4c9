package com.zensalin.photocollage.ui.frame;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the collage screens' fragments: keeps the activity it is attached to.
 */
public class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Attached and not being removed, so it may open another fragment or screen.
     */
    public boolean isReady() {
        return isAdded() && !isRemoving();
    }

    /**
     * Its view is still there, so late results may update it.
     */
    public boolean isFragmentActive() {
        return isAdded() && getView() != null;
    }
}
