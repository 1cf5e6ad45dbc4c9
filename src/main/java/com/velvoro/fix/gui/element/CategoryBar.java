/*
 * Runs a bar of five category buttons, each a row holding an icon and a title. init() fills in
 * each row, registers click handlers and marks retouch as selected. Makeup, retouch and tool
 * clicks recolour all five rows so that only the clicked one shows the selected colour, then
 * notify the callback. Sticker and filters clicks only notify the callback and leave the highlight
 * unchanged. init() must run before any click method, because until then the view and colour
 * fields are unset.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;

public class CategoryBar {

    private Context     mContext;
    /**
     * Kept as a plain View; the five category rows are all looked up inside it by id.
     */
    private View        llContainer;

    private RelativeLayout      rlCategoryRetouch, rlCategoryMakeup, rlCategorySticker, rlCategoryTool, rlCategoryFilters;
    private ImageView           ivCategoryRetouch, ivCategoryMakeup, ivCategorySticker, ivCategoryTool, ivCategoryFilters;
    private TextView            tvCategoryRetouch, tvCategoryMakeup, tvCategorySticker, tvCategoryTool, tvCategoryFilters;

    /**
     * Both colours stay 0 until init() resolves them from resources.
     */
    private int     clickedButtonColor;
    private int     unclickedButtonColor;

    /**
     * May be null; every click method checks it before calling.
     */
    CategoryBarCallback     mCategoryBarCallback;

    /**
     * Only stores its arguments; no view lookup or styling happens until init() is called.
     */
    public CategoryBar(Context context, LinearLayout container, CategoryBarCallback callback) {
        this.mContext = context;
        this.llContainer = container;
        this.mCategoryBarCallback = callback;
    }

    /**
     * Colours are resolved first so that the highlight calls at the end of this method use real
     * values. Icons and titles are searched for inside each row rather than in the container,
     * since every row uses the same icon and title ids and a search from the container could
     * return another row's child.
     */
    public void init() {
        clickedButtonColor = ContextCompat.getColor(mContext, R.color.button_selected);
        unclickedButtonColor = ContextCompat.getColor(mContext, R.color.button_deselected);
        rlCategoryRetouch = llContainer.findViewById(R.id.rl_category_retouch);
        rlCategoryMakeup = llContainer.findViewById(R.id.rl_category_makeup);
        rlCategorySticker = llContainer.findViewById(R.id.rl_category_sticker);
        rlCategoryTool = llContainer.findViewById(R.id.rl_category_tool);
        rlCategoryFilters = llContainer.findViewById(R.id.rl_category_filters);

        ivCategoryRetouch = rlCategoryRetouch.findViewById(R.id.icon);
        tvCategoryRetouch = rlCategoryRetouch.findViewById(R.id.title);
        ivCategoryRetouch.setImageResource(R.drawable.icon_retouch);
        tvCategoryRetouch.setText(R.string.category_retouch);

        ivCategoryMakeup = rlCategoryMakeup.findViewById(R.id.icon);
        tvCategoryMakeup = rlCategoryMakeup.findViewById(R.id.title);
        ivCategoryMakeup.setImageResource(R.drawable.icon_makeup);
        tvCategoryMakeup.setText(R.string.category_makeup);

        ivCategorySticker = rlCategorySticker.findViewById(R.id.icon);
        tvCategorySticker = rlCategorySticker.findViewById(R.id.title);
        ivCategorySticker.setImageResource(R.drawable.icon_stickers);
        tvCategorySticker.setText(R.string.category_sticker);

        ivCategoryTool = rlCategoryTool.findViewById(R.id.icon);
        tvCategoryTool = rlCategoryTool.findViewById(R.id.title);
        ivCategoryTool.setImageResource(R.drawable.icon_talmenia_convert);
        tvCategoryTool.setText(R.string.category_convert);

        ivCategoryFilters = rlCategoryFilters.findViewById(R.id.icon);
        tvCategoryFilters = rlCategoryFilters.findViewById(R.id.title);
        ivCategoryFilters.setImageResource(R.drawable.icon_image_filter);
        tvCategoryFilters.setText(R.string.category_filters);

        // Sets every title to the same 16sp size in code.
        tvCategoryRetouch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCategoryMakeup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCategorySticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCategoryTool.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCategoryFilters.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Each row forwards its click to the matching public method, so code outside the bar can
        // call those methods to get the same effect.
        rlCategoryRetouch.setOnClickListener((view) -> {
            onRetouch();
        });
        rlCategoryMakeup.setOnClickListener((view) -> {
            onMakeup();
        });
        rlCategorySticker.setOnClickListener((view) -> {
            onSticker();
        });
        rlCategoryTool.setOnClickListener((view) -> {
            onTool();
        });
        rlCategoryFilters.setOnClickListener((view) -> {
            onFilters();
        });

        // The starting state highlights retouch without notifying the callback.
        setButtonAsClicked(tvCategoryRetouch, ivCategoryRetouch, true);
        setButtonAsClicked(tvCategoryMakeup, ivCategoryMakeup, false);
        setButtonAsClicked(tvCategorySticker, ivCategorySticker, false);
        setButtonAsClicked(tvCategoryTool, ivCategoryTool, false);
        setButtonAsClicked(tvCategoryFilters, ivCategoryFilters, false);
    }

    /**
     * Does not recolour any button, so whichever button was highlighted before stays highlighted.
     */
    public void onFilters() {
        if (mCategoryBarCallback != null) mCategoryBarCallback.onCategoryFiltersClicked();
    }

    /**
     * The five rows are recoloured first and the callback runs last, so a listener that reads the
     * bar sees only makeup highlighted.
     */
    public void onMakeup() {
        setButtonAsClicked(tvCategoryRetouch, ivCategoryRetouch, false);
        setButtonAsClicked(tvCategoryMakeup, ivCategoryMakeup, true);
        setButtonAsClicked(tvCategorySticker, ivCategorySticker, false);
        setButtonAsClicked(tvCategoryTool, ivCategoryTool, false);
        setButtonAsClicked(tvCategoryFilters, ivCategoryFilters, false);
        if (mCategoryBarCallback != null) mCategoryBarCallback.onCategoryMakeupClicked();
    }

    public void onRetouch() {
        setButtonAsClicked(tvCategoryRetouch, ivCategoryRetouch, true);
        setButtonAsClicked(tvCategoryMakeup, ivCategoryMakeup, false);
        setButtonAsClicked(tvCategorySticker, ivCategorySticker, false);
        setButtonAsClicked(tvCategoryTool, ivCategoryTool, false);
        setButtonAsClicked(tvCategoryFilters, ivCategoryFilters, false);
        if (mCategoryBarCallback != null) mCategoryBarCallback.onCategoryRetouchClicked();
    }

    /**
     * Like onFilters, this only notifies the callback and leaves the current highlight as it is.
     */
    public void onSticker() {
        if (mCategoryBarCallback != null) mCategoryBarCallback.onCategoryStickerClicked();
    }

    /**
     * Highlights only the tool row, which shows the convert icon and title set in init().
     */
    public void onTool() {
        setButtonAsClicked(tvCategoryRetouch, ivCategoryRetouch, false);
        setButtonAsClicked(tvCategoryMakeup, ivCategoryMakeup, false);
        setButtonAsClicked(tvCategorySticker, ivCategorySticker, false);
        setButtonAsClicked(tvCategoryTool, ivCategoryTool, true);
        setButtonAsClicked(tvCategoryFilters, ivCategoryFilters, false);
        if (mCategoryBarCallback != null) mCategoryBarCallback.onCategoryToolClicked();
    }

    /**
     * Uses SRC_ATOP, which tints the icon's visible pixels with the chosen colour and keeps the
     * icon's alpha. The title text gets the same colour. Any exception is caught and ignored, for
     * example a null drawable or views that init() has not yet set, and the button then keeps its
     * previous colours.
     */
    public void setButtonAsClicked(TextView b, ImageView iv, boolean clicked) {
        try {
            int color = clicked ? clickedButtonColor : unclickedButtonColor;
            iv.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            b.setTextColor(color);
        }
        catch (Exception e) {

        }
    }

    /**
     * Has one method per category button, and each is called from the matching click method.
     */
    public interface CategoryBarCallback {
        void onCategoryRetouchClicked();
        void onCategoryMakeupClicked();
        void onCategoryStickerClicked();
        void onCategoryToolClicked();
        void onCategoryFiltersClicked();
    }
}
