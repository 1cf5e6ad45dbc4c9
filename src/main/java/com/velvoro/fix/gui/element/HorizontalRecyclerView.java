/*
 * A RecyclerView locked to a horizontal LinearLayoutManager. It can click an item by adapter
 * position, scrolling first when needed, keeps optional left and right arrow views updated on
 * scroll, and caches its latest measure-spec size and changed layout bounds for the getElement
 * getters. performClickAt clicks a laid-out item directly. Otherwise scrollThenPost starts a
 * smooth scroll and posts a ScrollClickRunnable to the given handler with the same position.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.util.ScrollArrowUtils;

import java.util.function.Supplier;


public class HorizontalRecyclerView extends RecyclerView {
    /**
     * getLayoutManager is overridden to return this field, so callers always get the manager
     * created in the constructor.
     */
    private RecyclerView.LayoutManager linearLayoutManager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    private String data;

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * Clicks directly only when no layout pass is running and the holder for that position exists.
     * Before clicking, the item view's tag is set to Boolean true.
     */
    void performClickAt(int position, Handler handler) {
        if (!isComputingLayout()) {
            Timber.d("recyclerView is ready to performClick on #%s item", position);

            RecyclerView.ViewHolder viewHolder_ = findViewHolderForLayoutPosition(position);

            if (viewHolder_ != null) {
                Timber.d("viewHolder_ %s", viewHolder_.getClass().getSimpleName());

                viewHolder_.itemView.setTag(true);
                viewHolder_.itemView.performClick();
            } else {
                // The item is off screen: scroll to it and click once it is laid out.
                scrollThenPost(handler, position);
            }
        } else {
            // During a layout pass the holder is not looked up at all; the click is deferred
            // through the same scroll-and-post path.
            scrollThenPost(handler, position);
        }
    }

    /**
     * The handler must be non-null. Scrolling starts before the runnable is posted, and a negative
     * position only logs (see smoothScrollToPosition).
     */
    private void scrollThenPost(Handler handler, int position) {
        smoothScrollToPosition(position);

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            Timber.d("adapter_%s", adapter.getClass().getSimpleName());
        }

        handler.post(new ScrollClickRunnable(this, position, handler));
    }

    /**
     * Both ids are looked up under v, and the arrows are refreshed on every scroll. Each call adds
     * another scroll listener, so repeated calls stack listeners.
     */
    public void setArrowViews(View v, @IdRes int leftArrow_, @IdRes int rightArrow_) {
        leftArrow = v.findViewById(leftArrow_);
        rightArrow = v.findViewById(rightArrow_);

        final RecyclerView recycler = this;
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrollView, int dx, int dy) {
                super.onScrolled(scrollView, dx, dy);
                ScrollArrowUtils.updateScrollArrows(scrollView, leftArrow, rightArrow);
            }
        });
    }

    /**
     * Each supplier is asked once, here. If either id is missing under v, setOnClickListener
     * throws NullPointerException.
     */
    public void setArrowViewsWithListeners(View v, @IdRes int leftArrow_, @IdRes int rightArrow_, Supplier<View.OnClickListener> leftArrowSupplier, Supplier<View.OnClickListener> rightArrowSupplier) {
        leftArrow = v.findViewById(leftArrow_);
        rightArrow = v.findViewById(rightArrow_);


        final RecyclerView recycler = this;
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrollView, int dx, int dy) {
                super.onScrolled(scrollView, dx, dy);
                ScrollArrowUtils.updateScrollArrows(scrollView, leftArrow, rightArrow);
            }
        });

        leftArrow.setOnClickListener(leftArrowSupplier.get());
        rightArrow.setOnClickListener(rightArrowSupplier.get());
    }

    /**
     * Scrolls by container widths according to how far position is from the first visible item.
     * More than 3 moves two widths right, 3 moves one right, 1 moves one left, 0 moves two left,
     * and 2 or a negative offset does nothing. For example, with first visible 4 and position 9
     * the offset is 5, so it scrolls 2 × width.
     */
    public void smoothScrollTowards(View container, int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

        if (linearLayoutManager != null) {
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int thumbWidth = container.getWidth();
            int thumbWidthDbl = 2 * thumbWidth;

            Timber.d("firstVisibleItem: %s", firstVisibleItem);
            Timber.d("currentPosition: %s", position);
            Timber.d("container.getWidth: %s", thumbWidth);

            int visibleRangePos = position - firstVisibleItem;

            if (visibleRangePos > 3) { // check if is far away OR consecutive
                this.smoothScrollBy(thumbWidthDbl, 0);
            } else if (visibleRangePos == 3) {
                this.smoothScrollBy(thumbWidth, 0);
            } else if (visibleRangePos == 1) {
                this.smoothScrollBy(-thumbWidth, 0);
            } else if (visibleRangePos == 0) {
                this.smoothScrollBy(-thumbWidthDbl, 0);
            }
        }
    }

    public void hideArrows() {
        if (leftArrow != null) {
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (rightArrow != null) {
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }

    public String getData() {
        return data;
    }

    public int getElementBottom() {
        return bottom;
    }

    public int getElementHeight() {
        return height;
    }

    public int getElementLeft() {
        return left;
    }

    public int getElementRight() {
        return right;
    }

    public int getElementTop() {
        return top;
    }

    public int getElementWidth() {
        return width;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return linearLayoutManager;
    }

    /**
     * The new Handler uses the calling thread's looper, so this must be called from a thread with
     * a Looper.
     */
    public void scrollToItem(int position) {
        scrollThenPost(new Handler(), position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A missing adapter is only logged, and layout still proceeds.
        if (getAdapter() == null) {
            String resourceEntryName = getId() == NO_ID ? "none" : getResources().getResourceEntryName(getId());

            Timber.e("id/%s; onLayout_E/RecyclerView: No adapter attached; skipping layout", resourceEntryName);
        }

        super.onLayout(changed, l, t, r, b);
        // Bounds are kept from the last layout that changed them. Until then they stay 0.
        if (!changed) {
            return;
        }

        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Stores the size from the parent's spec, not the measured result. Under an UNSPECIFIED
        // spec this may be 0.
        width = MeasureSpec.getSize(widthSpec);
        height = MeasureSpec.getSize(heightSpec);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Negative positions are logged and ignored instead of being passed to the layout manager.
        if (!(position < 0)) {
            super.smoothScrollToPosition(position);
        } else {
            Timber.d("Invalid target position - negative value");
        }
    }

    public void clickItem(int itemToCickIndex, Handler handler) {
        performClickAt(itemToCickIndex, handler);
    }
}
