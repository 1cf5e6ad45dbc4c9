package com.velvoro.fix.gui.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.adapter.FooterButtonsAdapter;
import com.velvoro.fix.gui.interfaces.FooterOnClickListener;
import com.velvoro.fix.gui.model.FilterModel;
import com.velvoro.fix.utils.SharedPrefsUtils;
import com.velvoro.fix.utils.SystemHelper;

import java.util.ArrayList;

/**
 * This class represents a single instance of the footer toolbar at the bottom of the screen.
 * It also holds the collection of internal buttons
 */
public class FooterToolbar implements FooterOnClickListener, View.OnClickListener {
    static {
        // The static block runs once when the class loads, before any footer view can use vector
        // drawable resources.
        AppCompatDelegate
                .setCompatVectorFromResourcesEnabled(true);
    }

    private static final int DEFAULT_BUTTON_POSITION = 0;
    /**
     * This flag is static, so it is shared by every instance, and each constructor resets it
     * before deciding whether to pulse the right arrow.
     */
    public static boolean m_bAnimate = false;
    /**
     * Debug tag name
     */
    private static final String TAG = FooterToolbar.class.getSimpleName();
    /**
     * The adapter for the current footer buttons
     */
    private FooterButtonsAdapter footerAdapter;
    /**
     * The collection of buttons objects currently in use for the footer
     */
    private ArrayList<FilterModel> buttonsList;
    /**
     * The reference for the actual internal buttons layout
     */
    public HorizontalRecyclerView footer;
    public ImageView m_ivLeft, m_ivRight;
    /**
     * Keeps track of the clicked buttons position to redraw them accordingly (view-wise)
     */
    private int currentClickedButtonPosition,
            lastClickedButtonPosition,
            clickedButtonColor,
            unclickedButtonColor = Color.WHITE;
    /**
     * This flag is true if the footer was scrolled horizontally at least once - scrolled right or left
     */
    private boolean hasScrolled = false;
    /**
     * The context to create the buttons with
     */
    private Context context;
    /**
     * The window manager passed to the buttons adapter
     */
    private WindowManager windowManager;
    /**
     * The item click listener that footer item clicks are passed on to
     */
    private FooterOnClickListener onItemClickListener;

    ArgbEvaluator colorEvaluator;
    ObjectAnimator colorAnimator;

    private Bitmap originalBitmap;
    private boolean m_bDemoImage = false;

    /**
     * Creates a new instance of the footer toolbar with the given params
     *
     * @param footerOnClickListener The footer click listener
     * @param footerContainer       The footer container view
     */
    public FooterToolbar(Context context, WindowManager windowManager, FooterOnClickListener footerOnClickListener,
                         HorizontalRecyclerView footerContainer, ImageView ivLeft, ImageView ivRight, boolean bDemoImage) {
        this.context = context;
        this.windowManager = windowManager;
        buttonsList = new ArrayList<>();
        this.footer = footerContainer;
        this.m_ivLeft = ivLeft;
        this.m_ivRight = ivRight;

        m_ivLeft.setOnClickListener(this);
        m_ivRight.setOnClickListener(this);

        m_bAnimate = false;

        // animate the right arrow the first time the app is entered
        if (SharedPrefsUtils.isEnterAppFirst(context)) {
            // The preference is cleared right after the pulse starts, so the pulse only runs on
            // the first entry into the app.
            m_bAnimate = true;
            animateColor(m_ivRight, "colorFilter", Color.parseColor("#aaaaaa"), Color.parseColor("#555555"));

            SharedPrefsUtils.setEnterAppFirst(context, false);
        }

        // update the arrows state while scrolling
        footer.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change counts as a scroll and stops the arrow pulse.
                FooterToolbar.this.hasScrolled = true;

                if (m_bAnimate) {
                    clearAnimaton();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The footer must use a LinearLayoutManager, otherwise this cast throws.
                int itemPosition = ((LinearLayoutManager) recyclerView
                        .getLayoutManager()).findFirstVisibleItemPosition();
                // The left arrow is greyed and disabled only when the first item is at offset 0.
                if (itemPosition == 0 &&
                        recyclerView.computeHorizontalScrollOffset() == 0) {
                    ivLeft.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP));
                    ivLeft.setClickable(false);
                } else {
                    ivLeft.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP));
                    ivLeft.setClickable(true);
                }

                // An item width of 0 means items are not measured yet. The modulo below would then
                // divide by zero.
                if (footerAdapter.getItemWidth() == 0) {
                    return;
                }

                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView
                        .getLayoutManager()).findLastVisibleItemPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();

                int divisionOfOffset = recyclerView.computeHorizontalScrollOffset() % footerAdapter.getItemWidth();
                // This is the hidden part of the partly shown last item. With item 200 and parent
                // 1080, 1080 % 200 = 80, so 120 is hidden. At the end of the list the offset
                // modulo the item width equals this value.
                int unvisisbleRight = footerAdapter.getItemWidth() - footerAdapter.getParentWidth() % footerAdapter.getItemWidth();

                // The right arrow is disabled only when the last item is visible and the scroll
                // offset sits exactly at the end position computed above.
                if (lastVisibleItemPosition >= itemCount - 1 && divisionOfOffset == unvisisbleRight) {
                    ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP));
                    ivRight.setClickable(false);
                } else {
                    ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP));
                    ivRight.setClickable(true);
                }
            }
        });

        onItemClickListener = footerOnClickListener;
        m_bDemoImage = bDemoImage;
    }

    // Adds a button at the end of the pre-existing buttons
    public void addButton(@NonNull FilterModel filAddedModel) {
        buttonsList.add(filAddedModel);
        footerAdapter.notifyDataSetChanged();
    }

    protected void animateColor(View view, String strPropertyName,
                                int start_Color, int end_Color) {

        colorEvaluator = new ArgbEvaluator();
        final long mDuration = 500;

        final ValueAnimator mAnimator1 = ObjectAnimator.ofObject(view, strPropertyName,
                colorEvaluator, start_Color, end_Color);
        mAnimator1.setDuration(mDuration);

        final ValueAnimator mAnimator2 = ObjectAnimator.ofObject(view, strPropertyName,
                colorEvaluator, end_Color, start_Color);
        mAnimator2.setDuration(mDuration);

        final AnimatorSet mAnimationSet = new AnimatorSet();
        // The colour runs forward and then back, 500 ms each.
        mAnimationSet.play(mAnimator2).after(mAnimator1);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The set restarts itself for as long as m_bAnimate stays true. Clearing the flag
                // lets the current cycle finish and end the loop.
                if (m_bAnimate)
                    mAnimationSet.start();
                else {
                    // The pulse has overwritten the arrow's colour filter, so its enabled state is
                    // recomputed once the loop ends.
                    if (footerAdapter.getItemWidth() == 0)
                        return;

                    int lastVisibleItemPosition = ((LinearLayoutManager) footer
                            .getLayoutManager()).findLastVisibleItemPosition();
                    int itemCount = footer.getAdapter().getItemCount();

                    int divisionOfOffset = footer.computeHorizontalScrollOffset()
                            % footerAdapter.getItemWidth();
                    int unvisisbleRight = footerAdapter.getItemWidth()
                            - footerAdapter.getParentWidth() % footerAdapter.getItemWidth();

                    if (lastVisibleItemPosition >= itemCount - 1
                            && divisionOfOffset == unvisisbleRight) {
                        m_ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP));
                        m_ivRight.setClickable(false);
                    } else {
                        m_ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP));
                        m_ivRight.setClickable(true);
                    }
                }
            }
        });

        mAnimationSet.start();
    }

    public void clearAnimaton() {
        m_bAnimate = false;
        // The colour set is not cancelled here. It stops at the end of its cycle because the flag
        // is now false.
        m_ivRight.clearAnimation();

        if (SystemHelper.canCancelAnimation()) {
            m_ivRight.animate().cancel();
        }

        // The arrow state is recomputed at once, using the same end-of-list rule as onScrolled.
        if (footerAdapter.getItemWidth() == 0)
            return;

        int lastVisibleItemPosition = ((LinearLayoutManager) footer
                .getLayoutManager()).findLastVisibleItemPosition();
        int itemCount = footer.getAdapter().getItemCount();

        int divisionOfOffset = footer.computeHorizontalScrollOffset() % footerAdapter.getItemWidth();
        int unvisisbleRight = footerAdapter.getItemWidth() - footerAdapter.getParentWidth() % footerAdapter.getItemWidth();

        if (lastVisibleItemPosition >= itemCount - 1 && divisionOfOffset == unvisisbleRight) {
            m_ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP));
            m_ivRight.setClickable(false);
        } else {
            m_ivRight.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP));
            m_ivRight.setClickable(true);
        }
    }

    // Returns a button at the given position or defaults to null if not available
    public FilterModel getButton(int position) {
        try {
            // An out-of-range position returns null instead of throwing.
            return buttonsList.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public View getViewAt(int position) {
        return footer.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns true if the footer has been scrolled to right/left at least once
     *
     * @return whether the footer has been scrolled
     */
    public boolean hasScrolled() {
        return hasScrolled;
    }

    /**
     * Hides the toolbar
     */
    public void hide() {
        // INVISIBLE keeps the footer's layout space, unlike GONE.
        footer.setVisibility(View.INVISIBLE);

    }

    /**
     * Initializes the footer toolbar depending on the type provided.
     * The appropriate button layout will be created depending on the type provided.
     *
     * @param type The type of the buttons layout this toolbar should display
     */
    public void initialize(int type) {
        // clear currently used buttons
        buttonsList.clear();

        // fill in the colors
        clickedButtonColor = context.getResources().getColor(R.color.footerClickedButton);
        unclickedButtonColor = context.getResources().getColor(R.color.footerUnclickedButton);

        // pull in the layout of the corresponding icons to use
        TypedArray footerLabels = null, footerIcons = null;

        // Type 0 selects category, 1 retouch, 2 makeup and 3 crop. Labels and icons are read by
        // the same index.
        switch (type) {
            case 0:
                footerIcons = context.getResources().obtainTypedArray(R.array.footerCategoryIcons);
                footerLabels = context.getResources().obtainTypedArray(R.array.footerCategoryLabels);
                break;
            case 1:
                footerIcons = context.getResources().obtainTypedArray(R.array.footerRetouchIcons);
                footerLabels = context.getResources().obtainTypedArray(R.array.footerRetouchLabels);
                break;
            case 3:
                footerIcons = context.getResources().obtainTypedArray(R.array.footerCropIcons);
                footerLabels = context.getResources().obtainTypedArray(R.array.footerCropLabels);
                break;
            case 2:
                footerIcons = context.getResources().obtainTypedArray(R.array.footerMakeupIcons);
                footerLabels = context.getResources().obtainTypedArray(R.array.footerMakeupLabels);
                break;
            default:
                footerIcons = null;
                footerLabels = null;
                break;
        }

        // generate the buttons for the toolbar depending on the retrieved iconsDrawable and labels
        for (int x = 0; x < footerIcons.length(); x++) {
            // The labels array needs at least as many entries as the icons array. A missing entry
            // yields resource id 0, which getString cannot resolve.
            FilterModel fil = new FilterModel(context.getString(footerLabels.getResourceId(x, 0)),
                    footerIcons.getResourceId(x, 0), -1, null);
            buttonsList.add(fil);
        }

        // create and set the adapter
        footerAdapter = new FooterButtonsAdapter(context, windowManager, this, buttonsList,
                DEFAULT_BUTTON_POSITION, unclickedButtonColor, unclickedButtonColor, footer, m_bDemoImage);
        footer.setAdapter(footerAdapter);
        footerAdapter.notifyDataSetChanged();
        // the typed arrays are no longer needed
        footerIcons.recycle();
        // The typed arrays are read only in the loop above, so they can be released after the
        // adapter is built.
        footerLabels.recycle();
    }

    public void moveLeft() {
        if (footerAdapter.getItemWidth() == 0)
            return;

        int currenOffset = footer.computeHorizontalScrollOffset();
        // This snaps to the item boundary before the current one. With item 200, an offset of 450
        // scrolls by -250 to 200, and an offset of 400 scrolls by -200 to 200.
        int nextOffset = (currenOffset / footerAdapter.getItemWidth() - 1) * footerAdapter.getItemWidth() - currenOffset;
        footer.smoothScrollBy(nextOffset, 0);
    }

    public void moveRight() {
        if (m_bAnimate) {
            clearAnimaton();
        }

        if (footerAdapter.getItemWidth() == 0)
            return;

        int unvisisbleRight = footerAdapter.getItemWidth() - footerAdapter.getParentWidth() % footerAdapter.getItemWidth();
        int currenOffset = footer.computeHorizontalScrollOffset();
        // This scrolls until the right edge lands on the next item boundary, always 1 to itemWidth
        // px. With item 200 and hidden 120, offset 0 scrolls by 320 % 200 = 120. From 120, the
        // result 0 becomes 200.
        int nextOffset = (currenOffset / footerAdapter.getItemWidth() + 1) * footerAdapter.getItemWidth() - currenOffset + unvisisbleRight;
        nextOffset %= footerAdapter.getItemWidth();
        if (nextOffset <= 0)
            nextOffset += footerAdapter.getItemWidth();
        footer.smoothScrollBy(nextOffset, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_left:
                moveLeft();
                break;
            case R.id.iv_arrow_right:
                moveRight();
                break;
        }
    }

    /**
     * The click listener from the adapter. Passes the click on to the registered listener
     *
     * @param v               View
     * @param position        integer, item position
     * @param rvButtonsLayout RecyclerView
     */
    @Override
    public void onFooterItemClicked(View v, int position, View rvButtonsLayout) {
        // propagate the click to the registered listener
        if (onItemClickListener != null) {
            // The footer itself is always passed as the layout argument, not the rvButtonsLayout
            // received.
            onItemClickListener.onFooterItemClicked(v, position, footer);
        }
    }

    public void reDraw() {
        footerAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the default footer button and scrolls the footer back to it.
     */
    public void selectDefault() {
        try {
            onFooterItemClicked(buttonsList.get(DEFAULT_BUTTON_POSITION).getHolder().container, DEFAULT_BUTTON_POSITION, footer);
            footer.smoothScrollToPosition(DEFAULT_BUTTON_POSITION);
        } catch (Exception ex) {
            // ignored when the buttons are not ready yet
        }
    }

    /**
     * Shows the footer toolbar
     */
    public void show() {
        footer.setVisibility(View.VISIBLE);
    }
}
