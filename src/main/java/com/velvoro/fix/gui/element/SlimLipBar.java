/*
 * Manages three mutually exclusive lip buttons (size, height and full) inside the given container,
 * and reports the chosen one through an optional callback. After the constructor stores its
 * arguments, init must be called: it resolves the two colors, finds each row's icon and title,
 * assigns their images and text, installs click listeners and highlights lip size. Each on method
 * then repaints all three buttons through setButtonAsClicked so only the chosen one carries the
 * selected color, and notifies the callback last.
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

public class SlimLipBar {

    /**
     * Each method is called once per selection, after recoloring. A null callback is tolerated and
     * simply skipped.
     */
    public interface SlimLipCallback {
        void onLipFullClicked();
        void onLipHeightClicked();
        void onLipSizeClicked();
    }

    private Context context;
    private View llContainer;
    private RelativeLayout rlLipSize, rlLipHeight, rlLipFull;
    private ImageView ivLipSize, ivLipHeight, ivLipFull;
    private TextView tvLipSize, tvLipHeight, tvLipFull;

    private SlimLipCallback slimLipCallback;
    /**
     * Package-private, unlike the other fields; loaded in init, 0 beforehand, and read only by
     * setButtonAsClicked.
     */
    int clickedButtonColor, unClickedButtonColor;

    public SlimLipBar(Context context, LinearLayout llContainer, SlimLipCallback slimLipCallback) {
        this.context = context;
        this.llContainer = llContainer;
        this.slimLipCallback = slimLipCallback;
    }

    public void hide() {
        llContainer.setVisibility(View.INVISIBLE);
    }

    public void init() {
        clickedButtonColor = ContextCompat.getColor(context, R.color.slimClickedButton);
        unClickedButtonColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);

        rlLipSize = llContainer.findViewById(R.id.rlLipSize);
        rlLipHeight = llContainer.findViewById(R.id.rlLipHeight);
        rlLipFull = llContainer.findViewById(R.id.rlLipFull);

        // All icon and title views are found first and configured afterwards. The lookups are
        // scoped per row, since each row uses the same icon and title ids.
        ivLipSize = rlLipSize.findViewById(R.id.icon);
        tvLipSize = rlLipSize.findViewById(R.id.title);
        ivLipHeight = rlLipHeight.findViewById(R.id.icon);
        tvLipHeight = rlLipHeight.findViewById(R.id.title);
        ivLipFull = rlLipFull.findViewById(R.id.icon);
        tvLipFull = rlLipFull.findViewById(R.id.title);

        ivLipSize.setImageResource(R.drawable.icon_total_size);
        tvLipSize.setText(R.string.slim_lipsize);
        ivLipHeight.setImageResource(R.drawable.icon_lip_height);
        tvLipHeight.setText(R.string.slim_lipheight);
        ivLipFull.setImageResource(R.drawable.icon_lip_full);
        tvLipFull.setText(R.string.slim_lipfull);

        rlLipSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLipSize();
            }
        });

        rlLipHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLipHeight();
            }
        });

        rlLipFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLipFull();
            }
        });

        // Lip size starts highlighted with no callback. These calls follow setImageResource so the
        // tint applies to the drawables actually displayed.
        setButtonAsClicked(tvLipSize, ivLipSize, true);
        setButtonAsClicked(tvLipHeight, ivLipHeight, false);
        setButtonAsClicked(tvLipFull, ivLipFull, false);
    }

    /**
     * Sets all three states explicitly, so the result is the same whichever button was active
     * before. It then reports onLipFullClicked even if full was already selected.
     */
    public void onLipFull() {
        setButtonAsClicked(tvLipSize, ivLipSize, false);
        setButtonAsClicked(tvLipHeight, ivLipHeight, false);
        setButtonAsClicked(tvLipFull, ivLipFull, true);

        if (slimLipCallback != null) {
            slimLipCallback.onLipFullClicked();
        }
    }

    public void onLipHeight() {
        setButtonAsClicked(tvLipSize, ivLipSize, false);
        setButtonAsClicked(tvLipHeight, ivLipHeight, true);
        setButtonAsClicked(tvLipFull, ivLipFull, false);

        if (slimLipCallback != null) {
            slimLipCallback.onLipHeightClicked();
        }
    }

    public void onLipSize() {
        setButtonAsClicked(tvLipSize, ivLipSize, true);
        setButtonAsClicked(tvLipHeight, ivLipHeight, false);
        setButtonAsClicked(tvLipFull, ivLipFull, false);

        if (slimLipCallback != null) {
            slimLipCallback.onLipSizeClicked();
        }
    }

    /**
     * The filter goes straight onto the ImageView's current drawable. If getDrawable returns null
     * or init has not run, the exception is caught and discarded, and neither the icon nor the
     * text is recolored. Setting a new image later replaces the tinted drawable, so this must be
     * reapplied after any image change.
     */
    public void setButtonAsClicked(TextView tvChange, ImageView ivChange, boolean isClicked) {
        try {
            int usedColor;
            if (isClicked) {
                usedColor = clickedButtonColor;
            } else {
                usedColor = unClickedButtonColor;
            }
            ivChange.getDrawable().setColorFilter(new PorterDuffColorFilter(usedColor, PorterDuff.Mode.SRC_ATOP));
            tvChange.setTextColor(usedColor);
        } catch (Exception ignored) { }
    }

    public void show() {
        // Makes the bar visible again after hide; the highlighted button stays as it was.
        llContainer.setVisibility(View.VISIBLE);
    }
}
