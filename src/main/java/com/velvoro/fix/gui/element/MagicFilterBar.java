/*
 * Drives a horizontal strip of filter items. It builds one model per entry of the magicFilterIcons
 * and magicFilterLabels resource arrays, all initially active, binds them through a
 * MagicFilterAdapter, and forwards each item click to the listener as a fresh array of active
 * flags. Optional left and right arrow images page the strip one item at a time. A scroll listener
 * switches their enabled or disabled images and clickability from the current scroll offset. The
 * paging and edge checks use the adapter's item and parent widths, so initialize() must run before
 * any arrow click or scroll.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.adapter.MagicFilterAdapter;
import com.velvoro.fix.gui.interfaces.MagicFilterItemCallback;
import com.velvoro.fix.gui.interfaces.MagicItemChangedListener;
import com.velvoro.fix.gui.model.MagicFilterModel;

import java.util.ArrayList;

public class MagicFilterBar implements MagicFilterItemCallback, View.OnClickListener {

    private WindowManager mWindowManager;
    private Context mContext;
    private MagicItemChangedListener mMagicItemChangedListener;
    private HorizontalRecyclerView m_hrvMagicFilter;
    private MagicFilterAdapter mMagicFilterAdapter;
    private ArrayList<MagicFilterModel> mMagicFilterList;
    private ImageView m_ivLeft;
    private ImageView m_ivRight;
    private boolean bArrowControl;

    public MagicFilterBar(Context context, WindowManager windowManager, HorizontalRecyclerView hrvMagicFilter,
                          MagicItemChangedListener magicItemChangedListener, ImageView ivLeft, ImageView ivRight,
                          boolean ArrowControl) {
        mContext = context;
        mWindowManager = windowManager;
        m_hrvMagicFilter = hrvMagicFilter;
        mMagicItemChangedListener = magicItemChangedListener;
        m_ivLeft = ivLeft;
        m_ivRight = ivRight;
        bArrowControl = ArrowControl;
    }

    /**
     * Labels are read at the icon array's indexes, so the labels array needs at least as many
     * entries; each label entry is itself a string resource id resolved through getString.
     */
    public void initialize() {
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.magicFilterIcons);
        TypedArray labels = mContext.getResources().obtainTypedArray(R.array.magicFilterLabels);
        mMagicFilterList = new ArrayList<>();
        for (int nI = 0; nI < icons.length(); nI++) {
            MagicFilterModel magicFilterModel = new MagicFilterModel(mContext.getString(labels.getResourceId(nI, 0)),
                    icons.getResourceId(nI, 0));
            magicFilterModel.active = true;
            mMagicFilterList.add(magicFilterModel);
        }

        mMagicFilterAdapter = new MagicFilterAdapter(mContext, mWindowManager, mMagicFilterList, this, m_hrvMagicFilter);
        m_hrvMagicFilter.setAdapter(mMagicFilterAdapter);

        // Arrow clicks are wired only when arrow control is on, but the scroll listener below
        // updates both arrows' images and clickability either way.
        if (bArrowControl) {
            m_ivLeft.setOnClickListener(this);
            m_ivRight.setOnClickListener(this);
        }
        m_hrvMagicFilter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // The left arrow is disabled only at the very start: first visible item 0 and a
                // zero pixel offset.
                if (firstItemPosition == 0 && recyclerView.computeHorizontalScrollOffset() == 0) {
                    m_ivLeft.setImageResource(R.drawable.ic_menu_left_disable);
                    m_ivLeft.setClickable(false);
                } else {
                    m_ivLeft.setImageResource(R.drawable.ic_menu_left_enable);
                    m_ivLeft.setClickable(true);
                }

                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int ItemCount = recyclerView.getAdapter().getItemCount();

                // parentWidth / itemWidth counts the items that fit fully; if every item fits,
                // there is nothing to scroll right to.
                if (ItemCount <= mMagicFilterAdapter.getParentWidth() / mMagicFilterAdapter.getItemWidth()) {
                    m_ivRight.setImageResource(R.drawable.ic_menu_right_disable);
                    m_ivRight.setClickable(false);
                } else {
                    int scrollWidth = recyclerView.computeHorizontalScrollOffset();
                    // With itemWidth 200 and parentWidth 700, lastWidth is 200 - 700 % 200 = 100.
                    // At the right end the offset is content width minus 700, whose remainder
                    // modulo 200 is also 100, so a match with the last item visible marks the end.
                    int Width = scrollWidth % mMagicFilterAdapter.getItemWidth();
                    int lastWidth = mMagicFilterAdapter.getItemWidth() - mMagicFilterAdapter.getParentWidth() % mMagicFilterAdapter.getItemWidth();
                    if (lastItemPosition >= ItemCount - 1 && Width == lastWidth) {
                        m_ivRight.setImageResource(R.drawable.ic_menu_right_disable);
                        m_ivRight.setClickable(false);
                    } else {
                        m_ivRight.setImageResource(R.drawable.ic_menu_right_enable);
                        m_ivRight.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Scrolls back so the left edge lands on the previous item boundary: for itemWidth 200 and
     * offset 450, move = (450 / 200 - 1) * 200 - 450 = -250, ending at offset 200.
     */
    public void moveLeft() {
        int scrollWidth = m_hrvMagicFilter.computeHorizontalScrollOffset();

        int move = scrollWidth / mMagicFilterAdapter.getItemWidth();
        move--;
        move = mMagicFilterAdapter.getItemWidth() * move;
        move -= scrollWidth;
        m_hrvMagicFilter.smoothScrollBy(move, 0);
    }

    /**
     * Scrolls forward so the viewport's right edge lands on the next item boundary. With itemWidth
     * 200, parentWidth 700 and offset 0, move = (200 + 100) % 200 = 100, putting the right edge at
     * 800. From offset 100 the sum is 200, whose remainder 0 is raised to a full 200, so each
     * press advances.
     */
    public void moveRight() {

        int lastWidth = mMagicFilterAdapter.getItemWidth() - mMagicFilterAdapter.getParentWidth() % mMagicFilterAdapter.getItemWidth();

        int scrollWidth = m_hrvMagicFilter.computeHorizontalScrollOffset();

        int move = scrollWidth / mMagicFilterAdapter.getItemWidth();
        move++;

        move = mMagicFilterAdapter.getItemWidth() * move;
        move -= scrollWidth;
        move += lastWidth;
        move %= mMagicFilterAdapter.getItemWidth();
        if (move <= 0) {
            move += mMagicFilterAdapter.getItemWidth();
        }

        m_hrvMagicFilter.smoothScrollBy(move, 0);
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

    @Override
    public void onMagicFilterItemClicked(View view, int position) {
        // Toggles the clicked model in place and redraws the whole list. The listener then gets a
        // new array, indexed like the list, holding every item's active flag, not just the changed
        // one.
        mMagicFilterList.get(position).active = !mMagicFilterList.get(position).active;
        mMagicFilterAdapter.notifyDataSetChanged();

        if (mMagicItemChangedListener != null) {
            int numFilters = mMagicFilterList.size();
            boolean[] activeArray;
            activeArray = new boolean[numFilters];

            for (int n = 0; n < numFilters; n++)
                activeArray[n] = mMagicFilterList.get(n).active;

            mMagicItemChangedListener.onMagicItemChanged(activeArray);
        }
    }
}
