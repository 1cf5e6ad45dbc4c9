/*
 * Runs a two-button selector for chin and face width in the supplied container. The constructor
 * stores references, then init loads the colors, binds icons and titles, wires clicks and selects
 * chin. Each click is routed through onFaceChin or onFaceWidth, which recolor both buttons so
 * exactly one is highlighted before telling the optional callback.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;

public class SlimFaceBar {

    public interface SlimFaceCallback {
        void onFaceChinClicked();
        void onFaceWidthClicked();
    }

    private Context context;
    private View llContainer;
    private RelativeLayout rlFaceChin, rlFaceWidth;
    private ImageView ivFaceChin, ivFaceWidth;
    private TextView tvFaceChin, tvFaceWidth;
    private SlimFaceCallback slimFaceCallback;

    /**
     * Loaded in init and read by setButtonAsClicked; before init both are 0.
     */
    private int clickedButtonColor, unclickedButtonColor;

    public SlimFaceBar(Context context, LinearLayout llContainer, SlimFaceCallback slimFaceCallback) {
        this.context = context;
        this.llContainer = llContainer;
        this.slimFaceCallback = slimFaceCallback;
    }

    public void hide() {
        llContainer.setVisibility(View.INVISIBLE);
    }

    public void init() {
        clickedButtonColor = ContextCompat.getColor(context, R.color.slimClickedButton);
        unclickedButtonColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);

        rlFaceChin = llContainer.findViewById(R.id.rlFaceChin);
        rlFaceWidth = llContainer.findViewById(R.id.rlFaceWidth);

        // icon and title are looked up inside each row because both rows reuse those ids.
        ivFaceChin = rlFaceChin.findViewById(R.id.icon);
        tvFaceChin = rlFaceChin.findViewById(R.id.title);
        ivFaceChin.setImageResource(R.drawable.icon_face_chin);
        tvFaceChin.setText(R.string.slim_facechin);

        ivFaceWidth = rlFaceWidth.findViewById(R.id.icon);
        tvFaceWidth = rlFaceWidth.findViewById(R.id.title);
        ivFaceWidth.setImageResource(R.drawable.icon_face_width);
        tvFaceWidth.setText(R.string.slim_facewidth);

        rlFaceChin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFaceChin();
            }
        });

        rlFaceWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFaceWidth();
            }
        });

        // Chin is highlighted at start-up without notifying the callback. This runs after
        // setImageResource, so the filter lands on the drawable that is actually shown.
        setButtonAsClicked(tvFaceChin, ivFaceChin, true);
        setButtonAsClicked(tvFaceWidth, ivFaceWidth, false);
    }

    /**
     * Clicking chin again still recolors both buttons and fires onFaceChinClicked, so listeners
     * may see repeated notifications for the same choice.
     */
    public void onFaceChin() {
        setButtonAsClicked(tvFaceChin, ivFaceChin, true);
        setButtonAsClicked(tvFaceWidth, ivFaceWidth, false);

        if (slimFaceCallback != null) {
            slimFaceCallback.onFaceChinClicked();
        }
    }

    public void onFaceWidth() {
        setButtonAsClicked(tvFaceChin, ivFaceChin, false);
        setButtonAsClicked(tvFaceWidth, ivFaceWidth, true);

        if (slimFaceCallback != null) {
            slimFaceCallback.onFaceWidthClicked();
        }
    }

    /**
     * SRC_ATOP tints only the icon's non-transparent pixels, and the same color goes to the title.
     * A failure here, such as a null drawable or views not yet bound by init, is printed as a
     * stack trace and then ignored, so the caller keeps running.
     */
    public void setButtonAsClicked(TextView tvChange, ImageView ivChange, boolean isClicked) {
        try {
            Drawable drawable = ivChange.getDrawable();
            int usedColor;
            if (isClicked) {
                usedColor = clickedButtonColor;
            } else {
                usedColor = unclickedButtonColor;
            }
            drawable.setColorFilter(new PorterDuffColorFilter(usedColor, PorterDuff.Mode.SRC_ATOP));
            tvChange.setTextColor(usedColor);
        } catch (Exception e) { e.printStackTrace();}
    }

    public void show() {
        // Reverses hide; the selection state is untouched by either method.
        llContainer.setVisibility(View.VISIBLE);
    }
}
