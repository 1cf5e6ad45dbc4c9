/*
 * Base for image fragments that show themselves inside a container view of the host activity.
 * create and createWithDemo build a fragment from a Supplier and write the container id into its
 * argument Bundle; createWithDemo also writes the demo flag. attachTo then adds the fragment to
 * the activity's fragment manager under its tag and on the back stack. onAttach reads the setup
 * back from those arguments and makes the container visible, and transparent when asked; onDetach
 * hides it again. Subclasses supply the layout through getLayoutRes and the image through
 * getSourceBitmap.
 */
package com.velvoro.fix.gui.fragment;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvoro.fix.R;
import com.velvoro.fix.util.AppPrefs;

import java.util.function.Function;
import java.util.function.Supplier;


public abstract class BaseImageFragment extends BaseFragment {
    /**
     * Container id taken from the arguments in onAttach; it stays 0 when there are no arguments.
     */
    private int containerId;

    protected boolean demoPicture;

    private boolean transparentBackground;

    /**
     * Cached in onAttach only; onDetach looks the view up again by containerId instead.
     */
    private View containerView;

    public abstract Bitmap getSourceBitmap();

    public BaseImageFragment() {
        this.fragmentTag = getClass().getSimpleName();
    }

    /**
     * args must not be null and is changed in place before it becomes the fragment's arguments;
     * for example, createWithDemo(factory, id, true, new Bundle()) leaves containerViewId = id and
     * DEMO_PIC_RES = true in that Bundle.
     */
    protected static BaseImageFragment createWithDemo(Supplier<? extends BaseImageFragment> fragmentFactory, int containerViewId, boolean demoPic, Bundle args) {
        BaseImageFragment fragment = fragmentFactory.get();
        args.putInt("containerViewId", containerViewId);
        args.putBoolean("DEMO_PIC_RES", demoPic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment is added to the container named in its arguments; with no arguments that is id
     * 0. onAttach reads the rest of the setup from the same arguments.
     */
    private void attachToManager(FragmentManager fm) {
        int containerViewId = 0;
        if (getArguments() != null) {
            containerViewId = getArguments().getInt("containerViewId");
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The tag is the simple class name, so two fragments of one class share a tag and a
        // back-stack name.
        fragmentTransaction.add(containerViewId, this, this.fragmentTag);
        fragmentTransaction.addToBackStack(this.fragmentTag);
        // commit schedules the transaction rather than running it, so onAttach happens after this
        // method returns.
        fragmentTransaction.commit();
        Timber.d("BaseImageFragment_log FRAGMENT_TAG: %s", this.fragmentTag);
    }

    /**
     * Unlike createWithDemo, this writes no DEMO_PIC_RES, so demoPicture ends up false unless args
     * already held it.
     */
    protected static BaseImageFragment create(Supplier<? extends BaseImageFragment> fragmentFactory, int containerViewId, Bundle args) {
        BaseImageFragment fragment = fragmentFactory.get();
        args.putInt("containerViewId", containerViewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("BaseImageFragment_log_%s", this.fragmentTag);
    }

    /**
     * The result comes from AppPrefs.isUserPremium, not from a screen measurement, and it needs
     * context, which is set only once onAttach has run.
     */
    protected boolean isLargeScreen() {
        return AppPrefs.isUserPremium(this.context);
    }

    public void logResult(Function<BaseImageFragment, String> function) {
        Timber.d("resultValue: %s", function.apply(this));
    }

    public void attachTo(FragmentActivity baseActivity) {
        attachToManager(baseActivity.getSupportFragmentManager());
    }

    @Override
    public void onAttach(Context context) {
        Timber.d("BaseImageFragment_log_%s", this.fragmentTag);
        super.onAttach(context);
        // Setup is read back from the arguments, also for a fragment the manager recreates. With no
        // arguments, the container id stays 0 and both flags keep their defaults.
        // TRANSPARENT_BACKGROUND is never written by create or createWithDemo, so it is false
        // unless the caller put it in args.
        Bundle args = getArguments();
        if (args != null) {
            this.containerId = args.getInt("containerViewId");
            this.transparentBackground = args.getBoolean("TRANSPARENT_BACKGROUND", false);
            this.demoPicture = args.getBoolean("DEMO_PIC_RES", false);
            Timber.d("transparentBG: %s", this.transparentBackground);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // If containerId is not in the activity's layout, containerView stays null and the
            // container is left untouched.
            this.containerView = activity.findViewById(this.containerId);
            if (this.containerView != null) {
                if (this.transparentBackground) {
                    // Colour 0 has zero alpha, so the container becomes fully transparent.
                    this.containerView.setBackgroundColor(0);
                }
                this.containerView.setVisibility(View.VISIBLE);
                this.containerView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("BaseImageFragment_log_%s", this.fragmentTag);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onResume() {
        Timber.d("BaseImageFragment_log_%s", this.fragmentTag);
        super.onResume();
    }

    @Override
    public void onDetach() {
        Timber.d("BaseImageFragment_log_");
        super.onDetach();
        Activity activity = getActivity();
        if (activity != null) {
            View view = activity.findViewById(this.containerId);
            if (view != null) {
                // GONE, not INVISIBLE, so the empty container no longer takes layout space.
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades bckp in from alpha 0 to 1 over 750 ms with an accelerating curve; when the fade ends,
     * parent gets the canvas_background colour if it is a View and context is set.
     */
    protected void fadeInBackground(View bckp, ViewParent parent) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(750);
        bckp.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ((parent instanceof View) && BaseImageFragment.this.context != null) {
                    ((View) parent).setBackgroundColor(ContextCompat.getColor(BaseImageFragment.this.context, R.color.canvas_background));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
