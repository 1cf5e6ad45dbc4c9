/*
 * Drives a horizontal RecyclerView strip of selectable buttons that can be filled in three ways:
 * matte lip colour resources, bitmap thumbnails, palette colour swatches or lip textures. Each
 * initialize method builds a model list, creates the matching adapter with this object as its
 * click listener, attaches it to the strip and restores the scroll position. The adapters call
 * back into the item-click methods, which scroll the strip, move the highlight, record the
 * selection in cur_position_tab1 or cur_position_tab2 and forward the event to the outer listener.
 * Optional left and right arrows page the strip by item width, and a scroll listener enables or
 * disables them.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.adapter.DetailButtonsAdapter;
import com.velvoro.fix.gui.adapter.LipTextureButtonsAdapter;
import com.velvoro.fix.gui.adapter.TabDetailButtonsAdapter;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;
import com.velvoro.fix.gui.model.DetailModel;
import com.velvoro.fix.gui.model.LipTeuxtureModel;
import com.velvoro.fix.gui.model.TabDetailModel;
import com.velvoro.fix.utils.Utils;
import com.velvoro.fix.utils.xmlparse.PaletteInfo;

import java.util.ArrayList;

public class DetailToolbar implements DetailOnClickListener, View.OnClickListener{
    private int clickedButtonColor;
    /**
     * Stays -1 until an initialize method loads the real colour from resources.
     */
    private int unclickedButtonColor = -1;
    private DetailButtonsAdapter m_detailAdapter;
    private TabDetailButtonsAdapter tab_detailAdapter;
    private Context context;
    private WindowManager windowManager;
    private Tools.TOOLS_TYPE toolType;
    private boolean containerContainsTools = true;
    private DetailOnClickListener onItemClickListener;
    private ArrayList<DetailModel> buttonsList;
    private ArrayList<TabDetailModel> tabDetailButtonList;
    private ArrayList<LipTeuxtureModel> tabLipTextureButtonList;
    private static final int DEFAULT_BUTTON_POSITION = 0;

    private HorizontalRecyclerView m_detailBar;
    private ImageView m_ivLeft;
    private ImageView m_ivRight;
    private boolean bArrowControl;
    /**
     * Records which list is loaded: 1 after initialize_from_assets_bitmap with tab 1 or 2, 2 after
     * the palette or lip texture setup; onTabDetailItemClicked uses it to choose which selection
     * field to update.
     */
    int tabNo = 0;
    /**
     * -1 means nothing has been picked yet, which also turns off the scroll restore in
     * initialize_from_assets_bitmap and initialize_liptexture.
     */
    public int cur_position_tab1 = -1;
    public int cur_position_tab2 = 0;
    private LipTextureButtonsAdapter tab_lipTextureAdapter;

    public DetailToolbar(Context context, WindowManager windowManager, Tools.TOOLS_TYPE toolType, DetailOnClickListener onItemClickListener, final HorizontalRecyclerView detailBar, final ImageView left, final ImageView right, boolean bArrowControl) {
        this.context = context;
        this.windowManager = windowManager;
        this.toolType = toolType;
        buttonsList = new ArrayList<DetailModel>();
        tabDetailButtonList = new ArrayList<TabDetailModel>();
        tabLipTextureButtonList = new ArrayList<LipTeuxtureModel>();
        this.m_detailBar = detailBar;
        this.m_ivLeft = left;
        this.m_ivRight = right;
        this.bArrowControl = bArrowControl;
        // Arrow clicks are routed to onClick only when arrow control is on; otherwise the arrows
        // stay inert.
        if (bArrowControl) {
            this.m_ivLeft.setOnClickListener(this);
            this.m_ivRight.setOnClickListener(this);
        }
        this.onItemClickListener = onItemClickListener;
        this.m_detailBar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Arrow state is computed from the tab adapter's item and parent widths, so
                // nothing is updated until one of the tab-based initializers has created it.
                if (tab_detailAdapter == null)
                    return;

                // The left arrow is disabled only when the very first item is at the left edge
                // with no partial offset.
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0
                        && recyclerView.computeHorizontalScrollOffset() == 0) {
                    left.setImageResource(R.drawable.ic_menu_left_disable);
                    left.setClickable(false);
                } else {
                    left.setImageResource(R.drawable.ic_menu_left_enable);
                    left.setClickable(true);
                }

                int endVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();

                // Counts whole items that fit, e.g. parent 350 and item 100 give 3, so three or
                // fewer items never need the right arrow.
                int maxVisibleItemCount = tab_detailAdapter.getParentWidth() / tab_detailAdapter.getItemWidth();

                if (itemCount <= maxVisibleItemCount){
                    right.setImageResource(R.drawable.ic_menu_right_disable);
                    right.setClickable(false);
                } else {
                    int remainder = recyclerView.computeHorizontalScrollOffset() % tab_detailAdapter.getItemWidth();
                    // With parent 350 and item 100 this is 50; at the end of the list the offset
                    // plus 350 equals the total width, so offset % 100 is also 50 and the test
                    // below matches.
                    int tempResult = (tab_detailAdapter.getItemWidth() - tab_detailAdapter.getParentWidth() % tab_detailAdapter.getItemWidth());

                    // the right arrow is disabled once the last item is fully scrolled into view
                    if (endVisibleItem >= itemCount - 1 && remainder == tempResult) {
                        right.setImageResource(R.drawable.ic_menu_right_disable);
                        right.setClickable(false);
                    } else {
                        right.setImageResource(R.drawable.ic_menu_right_enable);
                        right.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Returns null rather than throwing when position is outside buttonsList, because the lookup
     * exception is caught.
     */
    public DetailModel getButton(int position) {
        DetailModel toolModel = null;
        try {
            toolModel = buttonsList.get(position);
        } catch (Exception e) {
            e.printStackTrace ();
        }

        return toolModel;
    }

    public void hide() {
        m_detailBar.setVisibility(View.GONE);
    }

    /**
     * Entries from the matte colour array are appended to buttonsList as resource ids, then the
     * plain detail adapter takes over the strip with button 0 highlighted.
     */
    public void initialize() {
        clickedButtonColor = context.getResources().getColor(R.color.footerClickedButton);
        unclickedButtonColor = context.getResources().getColor(R.color.footerUnclickedButton);

        TypedArray typedArray;

        typedArray = context.getResources().obtainTypedArray(R.array.lipColorMatte);
        for (int i = 0; i < typedArray.length(); i++) {
            buttonsList.add(new DetailModel(typedArray.getResourceId(i, 0), null, null));
        }

        m_detailAdapter = new DetailButtonsAdapter(context, windowManager, this, buttonsList,
                DEFAULT_BUTTON_POSITION, clickedButtonColor, unclickedButtonColor);

        m_detailBar.setAdapter(m_detailAdapter);
        m_detailAdapter.notifyDataSetChanged();
    }

    public void initialize_from_assets_bitmap(ArrayList<Bitmap> files, int tab) {
        clickedButtonColor = context.getResources().getColor(R.color.footerClickedButton);
        unclickedButtonColor = context.getResources().getColor(R.color.footerUnclickedButton);

        tabDetailButtonList.clear();
        for (int i = 0; i < files.size(); i++) {

            tabDetailButtonList.add(new TabDetailModel(files.get(i), null, null));
        }

        // Only tabs 1 and 2 build a new adapter; for any other value the previous
        // tab_detailAdapter and strip contents stay in place.
        if (tab == 1 || tab == 2) {
            tabNo = 1;
            tab_detailAdapter = new TabDetailButtonsAdapter(context, windowManager, this, tabDetailButtonList,
                    cur_position_tab1, clickedButtonColor, unclickedButtonColor, false, toolType != Tools.TOOLS_TYPE.LIP_COLOR, m_detailBar);
            m_detailBar.setAdapter(tab_detailAdapter);
            tab_detailAdapter.notifyDataSetChanged();
        }

        // Restores the last picked item; because cur_position_tab1 starts at -1, no scroll happens
        // until the user has selected something.
        if (cur_position_tab1 != -1 && cur_position_tab2 != -1) {
            if (tabNo == 1 || tabNo == 2)
                m_detailBar.smoothScrollToPosition(cur_position_tab1);
            else if (tabNo == 3) {
                m_detailBar.smoothScrollToPosition(cur_position_tab2);
            }
        }


        if (bArrowControl) {
            // Arrows are shown only for more than 10 items and are made INVISIBLE otherwise, so
            // the layout keeps their space.
            if (tab_detailAdapter.getItemCount() > 10) {
                m_ivLeft.setVisibility(View.VISIBLE);
                m_ivRight.setVisibility(View.VISIBLE);
            } else {
                m_ivLeft.setVisibility(View.INVISIBLE);
                m_ivRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void initialize_from_assets_palette(ArrayList<PaletteInfo> paletteInfoArrayList) {
        clickedButtonColor = context.getResources().getColor(R.color.footerClickedButton);
        unclickedButtonColor = context.getResources().getColor(R.color.footerUnclickedButton);

        tabDetailButtonList.clear();
        // Position 0 is a fixed custom-colour icon, and the loop starts at palette index 1, so
        // list position i shows palette entry i for every i from 1 up.
        Bitmap bitmap = Utils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_custom_color));
        tabDetailButtonList.add(new TabDetailModel(bitmap, null, null));
        for (int i = 1; i < paletteInfoArrayList.size(); i++) {
            // Each swatch is a 200 by 200 bitmap with a filled circle of radius 100 centred at
            // 100,100, touching all four edges.
            Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(src);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(paletteInfoArrayList.get(i).getColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(100, 100, 100, paint);

            tabDetailButtonList.add(new TabDetailModel(src, null, null));
        }

        tab_detailAdapter = new TabDetailButtonsAdapter(context, windowManager, this, tabDetailButtonList,
                cur_position_tab2, clickedButtonColor, unclickedButtonColor, true, false, m_detailBar);
        m_detailBar.setAdapter(tab_detailAdapter);
        tab_detailAdapter.notifyDataSetChanged();

        tabNo = 2;

        // Scrolls to the remembered palette pick; cur_position_tab2 starts at 0, so the first load
        // lands on the custom-colour icon.
        m_detailBar.smoothScrollToPosition(cur_position_tab2);

        if (bArrowControl) {
            if (tab_detailAdapter.getItemCount() > 10) {
                m_ivLeft.setVisibility(View.VISIBLE);
                m_ivRight.setVisibility(View.VISIBLE);
            } else {
                m_ivLeft.setVisibility(View.INVISIBLE);
                m_ivRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void initialize_liptexture(ArrayList<Bitmap> files, ArrayList<String> fileNames) {
        clickedButtonColor = context.getResources().getColor(R.color.footerClickedButton);
        unclickedButtonColor = context.getResources().getColor(R.color.footerUnclickedButton);

        tabLipTextureButtonList.clear();
        for (int i = 0; i < files.size(); i++) {

            // fileNames is read by the same index as files, so it must have at least as many
            // entries.
            tabLipTextureButtonList.add(new LipTeuxtureModel(files.get(i), fileNames.get(i), null, null));
        }

        tabNo = 2;
        tab_lipTextureAdapter = new LipTextureButtonsAdapter(context, windowManager, this, tabLipTextureButtonList,
                    cur_position_tab2, clickedButtonColor, unclickedButtonColor, false, true, m_detailBar);
        m_detailBar.setAdapter(tab_lipTextureAdapter);
            tab_lipTextureAdapter.notifyDataSetChanged();


        // tabNo was just set to 2, so this restores the scroll to cur_position_tab1 when neither
        // stored position is -1.
        if (cur_position_tab1 != -1 && cur_position_tab2 != -1) {
            if (tabNo == 1 || tabNo == 2)
                m_detailBar.smoothScrollToPosition(cur_position_tab1);
            else if (tabNo == 3) {
                m_detailBar.smoothScrollToPosition(cur_position_tab2);
            }
        }


        if (bArrowControl) {
            if (tab_lipTextureAdapter.getItemCount() > 10) {
                m_ivLeft.setVisibility(View.VISIBLE);
                m_ivRight.setVisibility(View.VISIBLE);
            } else {
                m_ivLeft.setVisibility(View.INVISIBLE);
                m_ivRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Snaps to the item boundary one item before the current first item: with item width 100 and
     * offset 250, 250/100-1 gives 1, target 100, scroll by -150; at offset 200 the scroll is -100.
     */
    public void moveLeft() {
        if (tab_detailAdapter == null)
            return;
        int result = m_detailBar.computeHorizontalScrollOffset() / tab_detailAdapter.getItemWidth() - 1;

        int result2 = result * tab_detailAdapter.getItemWidth();
        int result3 = result2 - m_detailBar.computeHorizontalScrollOffset();
        m_detailBar.smoothScrollBy(result3,0);
    }

    /**
     * Pages so the right edge lands on item boundaries: with item 100 and parent 350, overhang is
     * 50; offset 0 scrolls 50, then offset 50 gives (100-50+50)%100 = 0, which is bumped to a full
     * 100.
     */
    public void moveRight() {
        if (tab_detailAdapter == null)
            return;
        // width of the partially visible item at the right edge
        int overhang = tab_detailAdapter.getItemWidth() - tab_detailAdapter.getParentWidth() % tab_detailAdapter.getItemWidth();
        int offset = m_detailBar.computeHorizontalScrollOffset();
        int result = offset / tab_detailAdapter.getItemWidth() + 1;
        int result2 = result * tab_detailAdapter.getItemWidth();
        int result3 = (result2 - offset + overhang) % tab_detailAdapter.getItemWidth();
        // A zero remainder means the edge is already aligned, so a full item width is scrolled
        // instead of nothing.
        if (result3 <= 0) {
            result3 += tab_detailAdapter.getItemWidth();
        }
        m_detailBar.smoothScrollBy(result3,0);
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
    public void onDetailItemClicked(View v, int position) {
        if (v == null) {
            return;
        }

        // Scrolls so the item before the clicked one sits at the left edge: item width 100,
        // position 5 and offset 120 give 400-120 = 280. Position 0 yields a negative move back
        // toward the start.
        int remainder = m_detailBar.computeHorizontalScrollOffset();
        int result = (position - 1) * m_detailAdapter.getItemWidth() - remainder;
        m_detailBar.smoothScrollBy(result, 0);

        // Every button is cleared first so exactly the clicked position ends up highlighted.
        for (int i = 0; i < buttonsList.size(); i++) {
            m_detailAdapter.setButtonAsClicked(i, false);
        }

        m_detailAdapter.setButtonAsClicked(position, true);

        if (onItemClickListener != null) {
            onItemClickListener.onDetailItemClicked(v, position);
        }
    }

    @Override
    public void onTabDetailItemClicked(View v, int position) {
        if (v == null) {
            return;
        }

        int remainder = m_detailBar.computeHorizontalScrollOffset();
        int result = (position - 1) * tab_detailAdapter.getItemWidth() - remainder;
        m_detailBar.smoothScrollBy(result, 0);

        // The pick is stored per list so reloading that list can scroll back to it.
        if (tabNo == 1) {
            cur_position_tab1 = position;
        } else if (tabNo == 2) {
            cur_position_tab2 = position;
        }

        for (int i = 0; i < this.tabDetailButtonList.size(); i++) {
            tab_detailAdapter.setButtonAsClicked(i, false);
        }

        tab_detailAdapter.setButtonAsClicked(position, true);

        if (onItemClickListener != null) {
            onItemClickListener.onTabDetailItemClicked(v, position);
        }
    }

    @Override
    public void onLipTextureItemClicked(View v, int position) {
        if (v == null) {
            return;
        }

        int remainder = m_detailBar.computeHorizontalScrollOffset();
        int result = (position - 1) * tab_lipTextureAdapter.getItemWidth() - remainder;
        m_detailBar.smoothScrollBy(result, 0);

        // Texture picks always go to cur_position_tab2, whatever tabNo holds.
        cur_position_tab2 = position;

        for (int i = 0; i < this.tabLipTextureButtonList.size(); i++) {
            tab_lipTextureAdapter.setButtonAsClicked(i, false);
        }

        tab_lipTextureAdapter.setButtonAsClicked(position, true);

        if (onItemClickListener != null) {
            // The outer listener receives texture clicks through onTabDetailItemClicked, so it
            // handles them the same way as tab item clicks.
            onItemClickListener.onTabDetailItemClicked(v, position);
        }
    }

    /**
     * Replays a click on button 0 using its bound view holder; if the list is empty or the holder
     * is not yet bound, the exception is swallowed and nothing is selected.
     */
    public void selectDefault() {
        try {
            onDetailItemClicked(buttonsList.get(DEFAULT_BUTTON_POSITION).getHolder().container, DEFAULT_BUTTON_POSITION);
            m_detailBar.smoothScrollToPosition(0);
        } catch (Exception e) {

        }
    }

    public void show() {
        // The strip is shown only while containerContainsTools is true.
        if (!containerContainsTools) {
            return;
        }

        m_detailBar.setVisibility(View.VISIBLE);
    }
}
