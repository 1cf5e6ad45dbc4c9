/*
 * Drives a row of four selectable buttons (total size, eye size, eye distance and eye slant)
 * inside a given container, behaving like a radio group. The constructor only stores the context,
 * container and listener. init must run next: it loads the two colors, looks up each row's icon
 * and title, sets their image and text, attaches click handlers and marks total size as selected.
 * A click, or a direct call to one of the on methods, recolors all four buttons so only one shows
 * the selected color, then notifies the callback; show and hide only toggle the container's
 * visibility.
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

public class SlimEyeBar {

    /**
     * Receives one notification per selection, called after the buttons have been recolored. The
     * bar may be built with a null callback, in which case nothing is notified.
     */
    public interface SlimEyeCallback {
        void onEyeDistanceClicked();
        void onEyeSizeClicked();
        void onEyeSlantClicked();
        void onEyeTotalSizeClicked();
    }

    private Context context;
    private View llContainer;
    private RelativeLayout rlTotalSize, rlEyeSize, rlEyeDistance, rlEyeSlant;
    private ImageView ivTotalSize, ivEyeSize, ivEyeDistance, ivEyeSlant;
    private TextView tvTotalSize, tvEyeSize, tvEyeDistance, tvEyeSlant;
    private SlimEyeCallback slimEyeCallBack;

    /**
     * Color ints resolved from resources in init and read by setButtonAsClicked; both stay 0 until
     * init loads them.
     */
    private int clickedButtonColor, unclickedButtonColor;

    public SlimEyeBar(Context context, LinearLayout llContainer, SlimEyeCallback slimEyeCallback) {
        this.context = context;
        this.llContainer = llContainer;
        this.slimEyeCallBack = slimEyeCallback;
    }

    public void hide() {
        // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE; the views and
        // the current selection are left as they are.
        llContainer.setVisibility(View.INVISIBLE);
    }

    public void init() {
        clickedButtonColor = ContextCompat.getColor(context, R.color.slimClickedButton);
        unclickedButtonColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);

        rlTotalSize = llContainer.findViewById(R.id.rlTotalSize);
        rlEyeSize = llContainer.findViewById(R.id.rlEyeSize);
        rlEyeDistance = llContainer.findViewById(R.id.rlEyeDistance);
        rlEyeSlant = llContainer.findViewById(R.id.rlEyeSlant);

        // Each row holds children with the shared ids icon and title, so the lookup is scoped to
        // that row; a container-wide search would return the first match, the same views, for
        // every row.
        ivTotalSize = rlTotalSize.findViewById(R.id.icon);
        tvTotalSize = rlTotalSize.findViewById(R.id.title);
        ivTotalSize.setImageResource(R.drawable.icon_total_size);
        tvTotalSize.setText(R.string.slim_toalsize);

        ivEyeSize = rlEyeSize.findViewById(R.id.icon);
        tvEyeSize = rlEyeSize.findViewById(R.id.title);
        ivEyeSize.setImageResource(R.drawable.icon_eye_size);
        tvEyeSize.setText(R.string.slim_eyesize);

        ivEyeDistance = rlEyeDistance.findViewById(R.id.icon);
        tvEyeDistance = rlEyeDistance.findViewById(R.id.title);
        ivEyeDistance.setImageResource(R.drawable.icon_eye_distance);
        tvEyeDistance.setText(R.string.slim_eyedistance);

        ivEyeSlant = rlEyeSlant.findViewById(R.id.icon);
        tvEyeSlant = rlEyeSlant.findViewById(R.id.title);
        ivEyeSlant.setImageResource(R.drawable.icon_eye_slant);
        tvEyeSlant.setText(R.string.slim_eyeslant);

        rlTotalSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTotalSize();
            }
        });

        rlEyeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEyeSize();
            }
        });

        rlEyeDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEyeDistance();
            }
        });

        rlEyeSlant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEyeSlant();
            }
        });

        // Tinting runs last because setColorFilter acts on the drawable the ImageView holds now,
        // so the images set above must already be in place and the colors loaded at the top. Total
        // size starts selected, and no callback fires for this initial state.
        setButtonAsClicked(tvTotalSize, ivTotalSize, true);
        setButtonAsClicked(tvEyeSize, ivEyeSize, false);
        setButtonAsClicked(tvEyeDistance, ivEyeDistance, false);
        setButtonAsClicked(tvEyeSlant, ivEyeSlant, false);
    }

    /**
     * Sets all four buttons explicitly instead of tracking the previous choice, so repeated or
     * out-of-order calls still leave exactly one highlighted. The callback fires afterwards, even
     * when eye distance was already selected.
     */
    public void onEyeDistance() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvEyeSize, ivEyeSize, false);
        setButtonAsClicked(tvEyeDistance, ivEyeDistance, true);
        setButtonAsClicked(tvEyeSlant, ivEyeSlant, false);

        if (slimEyeCallBack != null) {
            slimEyeCallBack.onEyeDistanceClicked();
        }
    }

    public void onEyeSize() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvEyeSize, ivEyeSize, true);
        setButtonAsClicked(tvEyeDistance, ivEyeDistance, false);
        setButtonAsClicked(tvEyeSlant, ivEyeSlant, false);

        if (slimEyeCallBack != null) {
            slimEyeCallBack.onEyeSizeClicked();
        }
    }

    public void onEyeSlant() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvEyeSize, ivEyeSize, false);
        setButtonAsClicked(tvEyeDistance, ivEyeDistance, false);
        setButtonAsClicked(tvEyeSlant, ivEyeSlant, true);

        if (slimEyeCallBack != null) {
            slimEyeCallBack.onEyeSlantClicked();
        }
    }

    public void onTotalSize() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, true);
        setButtonAsClicked(tvEyeSize, ivEyeSize, false);
        setButtonAsClicked(tvEyeDistance, ivEyeDistance, false);
        setButtonAsClicked(tvEyeSlant, ivEyeSlant, false);

        if (slimEyeCallBack != null) {
            slimEyeCallBack.onEyeTotalSizeClicked();
        }
    }

    /**
     * Picks the selected or unselected color and applies it twice: as an SRC_ATOP filter, which
     * paints the color over the icon's opaque pixels while keeping its transparency, and as the
     * label's text color. Any exception is swallowed, leaving that button unchanged; examples are
     * views still null before init, or an icon with no drawable.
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
        } catch (Exception ignored) { }
    }

    public void show() {
        // Reverses hide; neither method touches which button is highlighted.
        llContainer.setVisibility(View.VISIBLE);
    }
}
