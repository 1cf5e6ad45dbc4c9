/*
 * Static helpers for Android views: they animate and set percent-based sizes, overlay a view on
 * the image area of a TouchImageView, tint buttons by selected state, show positioned hint toasts
 * on long click, and capture a view as a bitmap. No state is kept between calls; each method works
 * only on the views and context passed in. animateBias calls setLayoutBias on each animation
 * frame, and attachHintToast wires showHintToast to long clicks. Several methods cast the view's
 * layout params, so the view must sit in a parent whose params match that cast.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.ImageViewControl;


public class ViewHelper {
    /**
     * Animates the height percent with ease-in-out over AnimUtils.ANIMATION_DURATION; from and to
     * are percentages, which setLayoutBias scales down.
     */
    public static void animateBias(View view, float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(AnimUtils.ANIMATION_DURATION);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float biasValue = (float) animation.getAnimatedValue();
            setLayoutBias(view, biasValue);
        });
        valueAnimator.start();
    }

    /**
     * Resizes the overlay to the image area drawn inside the TouchImageView and centres it by
     * splitting the spare space evenly; the ImageViewControl must be a TouchImageView or the cast
     * throws.
     */
    public static void overlayOnImage(View viewToMoveAndResize, ImageViewControl imageView) {
        if (viewToMoveAndResize == null || imageView == null) {
            Timber.e("views are null");
            return;
        }
        TouchImageView touchWrapper = (TouchImageView) imageView;
        int realViewWidth = (int) touchWrapper.getMatchViewWidth();
        int realViewHeight = (int) touchWrapper.getMatchViewHeight();
        int viewWidth = touchWrapper.getViewWidth();
        int viewHeight = touchWrapper.getViewHeight();
        // Example: a 1080-wide view showing an image matched to 900 wide gives a left margin of
        // (1080 - 900) / 2 = 90.
        int leftMargin = (viewWidth - realViewWidth) / 2;
        int topMargin = (viewHeight - realViewHeight) / 2;
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) viewToMoveAndResize.getLayoutParams();
        overlayParams.height = realViewHeight;
        overlayParams.width = realViewWidth;
        overlayParams.setMargins(leftMargin, topMargin, 0, 0);
        viewToMoveAndResize.setLayoutParams(overlayParams);
        Timber.d("overlayViewOnImage_ leftMargin %s, topMargin %s ", leftMargin, topMargin);
    }

    /**
     * Replaces an ABOVE rule with BELOW the anchor; the params object is edited in place and
     * setLayoutParams is not called here.
     */
    public static void alignBelow(View viewToAlign, View anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToAlign.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        params.addRule(RelativeLayout.BELOW, anchor.getId());
    }

    /**
     * Disables the view for 200 ms so repeated taps are ignored, re-enabling it from a runnable
     * posted on the view; a null view is skipped.
     */
    public static void debounceClick(View view) {
        if (view != null) {
            view.setEnabled(false);
            view.postDelayed(() -> view.setEnabled(true), 200);
        }
    }

    /**
     * Uses the accent colour when clicked and the unclicked colour otherwise; any exception from
     * the colour lookup or tinting is logged and swallowed.
     */
    public static void tintImageView(Context context, ImageView imageView, boolean isButtonClicked) {
        try {
            int color;
            if (isButtonClicked)
                color = ContextCompat.getColor(context, R.color.colorAccent);
            else
                color = ContextCompat.getColor(context, R.color.unclickedButtonColor);
            BitmapHelper.tintImageView(imageView, color);
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    /**
     * Tints with the selected or deselected button colour and applies the same colour to the text
     * when a TextView is given; failures are logged, not thrown.
     */
    public static void setSelectedColor(Context context, boolean isButtonClicked, TextView textView, ImageView imageView) {
        try {
            int selectedColor = ContextCompat.getColor(context, R.color.button_selected);
            int deselectedColor = ContextCompat.getColor(context, R.color.button_deselected);
            int color = isButtonClicked ? selectedColor : deselectedColor;
            BitmapHelper.tintImageView(imageView, color);
            if (textView != null)
                textView.setTextColor(color);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Sets height as a fraction of the PercentRelativeLayout parent from a percentage, so 25 gives
     * heightPercent 0.25; a null view is ignored.
     */
    public static void setLayoutBias(View view, float biasValue) {
        if (view == null)
            return;
        PercentRelativeLayout.LayoutParams params =
                (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        params.getPercentLayoutInfo().heightPercent = biasValue * .01f;
        // Reassigning the params makes the view request a new layout with the changed percent.
        view.setLayoutParams(params);
    }

    /**
     * Shows a custom toast near the view, then records the long click; the context must be an
     * Activity because it is cast to inflate the toast layout.
     */
    public static void showHintToast(View view, String toastMessage, Context context) {
        int[] location = new int[2];
        Rect rectangle = new Rect();
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(rectangle);
        int width = view.getWidth();
        int height = view.getHeight();

        // Screen centre of the view: the vertical midpoint chooses where the toast goes and the
        // horizontal midpoint gives its x offset.
        int yDistanceToTop = location[1] + (height / 2);
        int xPos = location[0] + width / 2;
        boolean isRTL = context.getResources().getBoolean(R.bool.is_right_to_left);
        Timber.i("isRightToLeft %s", isRTL);
        // In a left-to-right layout the centre becomes a distance from the screen's right edge to
        // match the END gravity used below, e.g. 1080 - 300 = 780.
        if (!isRTL)
            xPos = context.getResources().getDisplayMetrics().widthPixels - xPos;
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(toastMessage);
        Timber.d("view long clicked: %s", view.getClass().getSimpleName());
        Drawable bg = ContextCompat.getDrawable(context, R.drawable.bg_hint);
        int clickedColor = ContextCompat.getColor(context, R.color.hint_toast_color);
        // The tint is set only when the drawable loads; messages equal to the cancel, back or
        // close strings get the button colour instead of the hint colour.
        if (bg != null) {
            boolean isCancel = toastMessage.equals(context.getString(R.string.cancel));
            boolean isBack = toastMessage.equals(context.getString(R.string.back));
            boolean isClose = toastMessage.equals(context.getString(R.string.str_close));
            if (isCancel || isBack || isClose) {
                clickedColor = ContextCompat.getColor(context, R.color.button_color);
            }
            bg.setTint(clickedColor);
        }
        text.setBackground(bg);
        Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
        toast.setView(layout);
        // A centre above the visible frame's height puts the toast just under the view's bottom
        // edge, with the frame's top subtracted; otherwise it sits at the bottom centre, lifted by
        // the view's height.
        if (yDistanceToTop < rectangle.height()) {
            // toast placed at bottom of view
            toast.setGravity(Gravity.TOP | Gravity.END, xPos, location[1] + height - rectangle.top);
        } else {
            // toast placed at bottom of screen
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        toast.show();
        EventTracker.trackButtonLongClick(context, view);

    }

    /**
     * Returning true consumes the long click, so a normal click does not also fire.
     */
    public static void attachHintToast(View view, final String toastMessage, final Context context) {
        view.setOnLongClickListener(v -> {
            showHintToast(v, toastMessage, context);
            return true;
        });
    }


    /**
     * Draws the view into a new bitmap; returns null when the view has no size.
     */
    public static Bitmap captureView(View v) {
        // createBitmap rejects zero dimensions, so a view that has not been laid out is turned
        // away here.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            Timber.e("width and height must be > 0");
            return null;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Sets widthPercent from a percentage, e.g. 40 gives 0.4, and returns the params without
     * calling setLayoutParams, so the caller applies them.
     */
    public static PercentRelativeLayout.LayoutParams setLayoutWeight(float weight, View v) {
        PercentRelativeLayout.LayoutParams slideParams =
                (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        slideParams.getPercentLayoutInfo().widthPercent = weight * .01f;
        return slideParams;
    }


}
