/*
 * Runs a row of five crop-ratio buttons (1:1, 3:2, 2:3, 4:3, 16:9) as a single choice. Each
 * handler paints the chosen icon and label in the accent color, paints the others in the unclicked
 * color, and then notifies the CropRatioCallback. The constructor only stores references, so init
 * must be called before any handler, because it loads the colors and finds the views. init ends by
 * clicking the 1:1 button, so the callback already receives onCropRatio_1_1 while init is running.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;

public class CropRatioBar {
    private Context context;
    private View llContainer;
    /**
     * This may be null. Each handler checks it and then only updates the colors.
     */
    CropRatioCallback m_cropRatioCallback;
    private ImageView ivCropRatioOutline_16_9;
    private ImageView ivCropRatioOutline_1_1;
    private ImageView ivCropRatioOutline_3_2;
    private ImageView ivCropRatioOutline_2_3;
    private ImageView ivCropRatioOutline_4_3;
    private RelativeLayout rlCropRatio_16_9;
    private RelativeLayout rlCropRatio_1_1;
    private RelativeLayout rlCropRatio_3_2;
    private RelativeLayout rlCropRatio_2_3;
    private RelativeLayout rlCropRatio_4_3;
    private TextView tvCropRatio_16_9;
    private TextView tvCropRatio_1_1;
    private TextView tvCropRatio_3_2;
    private TextView tvCropRatio_2_3;
    private TextView tvCropRatio_4_3;
    /**
     * Both colors stay 0 until init loads them from resources. Handlers called before init would
     * therefore tint with 0.
     */
    private int clickedButtonColor;
    private int unclickedButtonColor;
    public CropRatioBar(Context context, LinearLayout llContainer, CropRatioCallback m_cropRatioCallback) {
        this.context = context;
        this.llContainer = llContainer;
        this.m_cropRatioCallback = m_cropRatioCallback;
    }

    public void init() {
        clickedButtonColor = ContextCompat.getColor(context, R.color.colorAccent);
        unclickedButtonColor = ContextCompat.getColor(context, R.color.unclickedButtonColor);

        this.rlCropRatio_1_1 = (RelativeLayout) this.llContainer.findViewById(R.id.rl_crop_ratio_1_1);
        this.rlCropRatio_3_2 = (RelativeLayout) this.llContainer.findViewById(R.id.rl_crop_ratio_3_2);
        this.rlCropRatio_2_3 = (RelativeLayout) this.llContainer.findViewById(R.id.rl_crop_ratio_2_3);
        this.rlCropRatio_4_3 = (RelativeLayout) this.llContainer.findViewById(R.id.rl_crop_ratio_4_3);
        this.rlCropRatio_16_9 = (RelativeLayout) this.llContainer.findViewById(R.id.rl_crop_ratio_16_9);

        // Every ratio layout reuses the same child IDs, icon_outline and title, so each lookup is
        // scoped to its own layout to find the right pair.
        this.ivCropRatioOutline_1_1 = (ImageView) this.rlCropRatio_1_1.findViewById(R.id.icon_outline);
        this.tvCropRatio_1_1 = (TextView) this.rlCropRatio_1_1.findViewById(R.id.title);
        this.ivCropRatioOutline_1_1.setImageResource(R.drawable.icon_crop_1_1);
        this.tvCropRatio_1_1.setText(R.string.crop_ratio_1_1);

        this.ivCropRatioOutline_3_2 = (ImageView) this.rlCropRatio_3_2.findViewById(R.id.icon_outline);
        this.tvCropRatio_3_2 = (TextView) this.rlCropRatio_3_2.findViewById(R.id.title);
        this.ivCropRatioOutline_3_2.setImageResource(R.drawable.icon_crop_3_2);
        this.tvCropRatio_3_2.setText(R.string.crop_ratio_3_2);

        this.ivCropRatioOutline_2_3 = (ImageView) this.rlCropRatio_2_3.findViewById(R.id.icon_outline);
        this.tvCropRatio_2_3 = (TextView) this.rlCropRatio_2_3.findViewById(R.id.title);
        this.ivCropRatioOutline_2_3.setImageResource(R.drawable.icon_crop_2_3);
        this.tvCropRatio_2_3.setText(R.string.crop_ratio_2_3);

        this.ivCropRatioOutline_4_3 = (ImageView) this.rlCropRatio_4_3.findViewById(R.id.icon_outline);
        this.tvCropRatio_4_3 = (TextView) this.rlCropRatio_4_3.findViewById(R.id.title);
        this.ivCropRatioOutline_4_3.setImageResource(R.drawable.icon_crop_4_3);
        this.tvCropRatio_4_3.setText(R.string.crop_ratio_4_3);

        this.ivCropRatioOutline_16_9 = (ImageView) this.rlCropRatio_16_9.findViewById(R.id.icon_outline);
        this.tvCropRatio_16_9 = (TextView) this.rlCropRatio_16_9.findViewById(R.id.title);
        this.ivCropRatioOutline_16_9.setImageResource(R.drawable.icon_crop_16_9);
        this.tvCropRatio_16_9.setText(R.string.crop_ratio_16_9);


        // The lambdas only delegate to the public handlers. Code that calls onCropRatio_* directly
        // gets the same visual update and callback as a tap.
        rlCropRatio_1_1.setOnClickListener(view -> {
            onCropRatio_1_1();
        });

        rlCropRatio_2_3.setOnClickListener(view -> {
            onCropRatio_2_3();
        });

        rlCropRatio_3_2.setOnClickListener(view -> {
            onCropRatio_3_2();
        });

        rlCropRatio_4_3.setOnClickListener(view -> {
            onCropRatio_4_3();
        });

        rlCropRatio_16_9.setOnClickListener(view -> {
            onCropRatio_16_9();
        });

        // All buttons are first drawn in the unclicked color, before the default selection is
        // applied below.
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_2_3, false);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, false);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, false);

        // performClick runs the click listener synchronously. This selects 1:1 and fires the
        // callback's onCropRatio_1_1 before init returns.
        rlCropRatio_1_1.performClick();
    }

    /**
     * Each handler repeats this pattern: set all five buttons explicitly, with only the chosen one
     * true, so no earlier highlight survives, then notify the callback.
     */
    public void onCropRatio_16_9() {
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, false);
        setButtonAsClicked(this.tvCropRatio_2_3, this.ivCropRatioOutline_2_3, false);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, false);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, true);
        if (m_cropRatioCallback != null) m_cropRatioCallback.onCropRatio_16_9();
    }

    public void onCropRatio_1_1() {
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, true);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, false);
        setButtonAsClicked(this.tvCropRatio_2_3, this.ivCropRatioOutline_2_3, false);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, false);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, false);
        if (m_cropRatioCallback != null) m_cropRatioCallback.onCropRatio_1_1();
    }

    public void onCropRatio_2_3() {
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, false);
        setButtonAsClicked(this.tvCropRatio_2_3, this.ivCropRatioOutline_2_3, true);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, false);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, false);
        if (m_cropRatioCallback != null) m_cropRatioCallback.onCropRatio_2_3();
    }

    public void onCropRatio_3_2() {
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, true);
        setButtonAsClicked(this.tvCropRatio_2_3, this.ivCropRatioOutline_2_3, false);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, false);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, false);
        if (m_cropRatioCallback != null) m_cropRatioCallback.onCropRatio_3_2();
    }

    public void onCropRatio_4_3() {
        setButtonAsClicked(this.tvCropRatio_1_1, this.ivCropRatioOutline_1_1, false);
        setButtonAsClicked(this.tvCropRatio_3_2, this.ivCropRatioOutline_3_2, false);
        setButtonAsClicked(this.tvCropRatio_2_3, this.ivCropRatioOutline_2_3, false);
        setButtonAsClicked(this.tvCropRatio_4_3, this.ivCropRatioOutline_4_3, true);
        setButtonAsClicked(this.tvCropRatio_16_9, this.ivCropRatioOutline_16_9, false);
        if (m_cropRatioCallback != null) m_cropRatioCallback.onCropRatio_4_3();
    }

    /**
     * The tint modifies the Drawable object returned by the ImageView, and the label gets the same
     * color, so icon and text always match.
     */
    public void setButtonAsClicked(TextView textView, ImageView imageView, boolean isClicked) {
        // Any exception, for example from a missing drawable, is swallowed. If it is thrown on the
        // drawable step, the text color is not changed either.
        try {
            int color = isClicked ? clickedButtonColor : unclickedButtonColor;
            // SRC_ATOP keeps the drawable's own alpha and replaces its color. The outline shape
            // therefore stays the same and only changes hue.
            imageView.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            textView.setTextColor(color);
        }
        catch (Exception e){

        }
    }

    /**
     * The bar calls exactly one of these methods per selection, always after the button colors
     * have been updated.
     */
    public interface CropRatioCallback {
        void onCropRatio_16_9();
        void onCropRatio_1_1();
        void onCropRatio_2_3();
        void onCropRatio_3_2();
        void onCropRatio_4_3();
    }
}
