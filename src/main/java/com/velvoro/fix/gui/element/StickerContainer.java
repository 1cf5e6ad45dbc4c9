/*
 * Shows a horizontal strip of sticker categories read from a JSON object and a grid of the
 * stickers in the chosen category. The constructor runs initUI, initVariable and updateUI in that
 * order: it finds the views, builds the category list from the JSON keys, then attaches the
 * adapters, posting the category adapter for later. Category taps refill the shared sticker list
 * and refresh the grid; sticker taps hide the grid and pass the tapped image's drawable to
 * StickerCallback. Optional arrow images page the category strip by item widths, and a scroll
 * listener enables or disables them at either end.
 */
package com.velvoro.fix.gui.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.adapter.StickerCategoryAdapter;
import com.velvoro.fix.gui.adapter.StickerGridAdapter;
import com.velvoro.fix.gui.interfaces.StickerCategoryOnClickListener;
import com.velvoro.fix.gui.interfaces.StickerOnClickListener;
import com.velvoro.fix.gui.model.StickerCategoryModel;
import com.velvoro.fix.gui.model.StickerModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerContainer implements StickerCategoryOnClickListener, StickerOnClickListener, View.OnClickListener {
    private Context context;
    private ArrayList<StickerCategoryModel> stickerCategoryModelList;
    private ArrayList<StickerModel> stickerModelArrayList;
    private View vwContainer;
    private JSONObject jsonSticker;
    /**
     * Index of the category whose stickers fill the grid; -1 means none, so the first category tap
     * never counts as a repeat.
     */
    private int m_nCurCategory;
    private HorizontalRecyclerView hrv_stickerCategory;
    private RecyclerView rcv_stickerList;
    private StickerCategoryAdapter stickerCategoryAdapter;
    private StickerCallback stickerCallback;
    private ImageView m_ivLeft;
    private ImageView m_ivRight;
    /**
     * When false the arrows get no click listener, although the scroll listener still swaps their
     * images.
     */
    private boolean bArrowControl;
    private StickerGridAdapter stickerGridAdapter;

    public StickerContainer(Context context, View containerView, JSONObject jsonSticker, StickerCallback callback, ImageView ivLeft, ImageView ivRight, boolean makeupValue) {
        this.context = context;
        vwContainer = containerView;
        this.jsonSticker = jsonSticker;
        stickerCallback = callback;
        m_ivLeft = ivLeft;
        m_ivRight = ivRight;
        bArrowControl = makeupValue;
        initUI();
        initVariable();
        updateUI();
    }

    void initUI(){
        hrv_stickerCategory = (HorizontalRecyclerView) vwContainer.findViewById(R.id.hrv_sticker_category);
        rcv_stickerList = (RecyclerView) vwContainer.findViewById(R.id.grid_sticker_list);
        if (bArrowControl) {
            m_ivLeft.setOnClickListener(this);
            m_ivRight.setOnClickListener(this);
        }
        hrv_stickerCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The left arrow is disabled only at the very start, when the first item is
                // visible and the offset is zero.
                int firstVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if(firstVisibleItemIndex == 0 && recyclerView.computeHorizontalScrollOffset() == 0) {
                    m_ivLeft.setImageResource(R.drawable.ic_menu_left_disable);
                    m_ivLeft.setClickable(false);
                } else {
                    m_ivLeft.setImageResource(R.drawable.ic_menu_left_enable);
                    m_ivLeft.setClickable(true);
                }
                final int lastVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                final int numItems = recyclerView.getAdapter().getItemCount();

                // If all items fit, for example 3 items of width 100 in a 350-wide parent (350 /
                // 100 = 3), there is nothing to scroll right to.
                if(numItems <= (stickerCategoryAdapter.getParentWidth() / stickerCategoryAdapter.getItemWidth())){
                    m_ivRight.setImageResource(R.drawable.ic_menu_right_disable);
                    m_ivRight.setClickable(false);
                    return;
                }
                // nLastPadding is how far the last partly visible item sticks out: item width 100
                // and parent 350 give 100 - 50 = 50. With 5 items of width 100 the farthest offset
                // is 150, and 150 % 100 = 50 matches it, so the right arrow is disabled there.
                int remain = (recyclerView.computeHorizontalScrollOffset() % stickerCategoryAdapter.getItemWidth());
                int nLastPadding = stickerCategoryAdapter.getItemWidth() - (stickerCategoryAdapter.getParentWidth() % stickerCategoryAdapter.getItemWidth());


                if(lastVisibleItemIndex >= numItems - 1 && remain == nLastPadding) {
                    m_ivRight.setImageResource(R.drawable.ic_menu_right_disable);
                    m_ivRight.setClickable(false);
                } else {
                    m_ivRight.setImageResource(R.drawable.ic_menu_right_enable);
                    m_ivRight.setClickable(true);
                }
            }
        });
    }

    void initVariable(){
        m_nCurCategory = -1;
        stickerCategoryModelList = new ArrayList<StickerCategoryModel>();
        // Category order follows the JSONObject key iteration, and each list position is the index
        // later passed to onCategoryClicked. A category whose value has no icon entry throws
        // JSONException and is left out.
        for(Iterator<String> iter = jsonSticker.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                StickerCategoryModel categoryModel = new StickerCategoryModel();
                categoryModel.setStrCategoryName(key);
                categoryModel.setStrCategoryIcon((String)((JSONObject)jsonSticker.get(key)).get("icon"));
                stickerCategoryModelList.add(categoryModel);
            } catch (JSONException e) {
            }
        }
        // Created empty here and later handed to StickerGridAdapter; onCategoryClicked refills
        // this same object instead of replacing it.
        stickerModelArrayList = new ArrayList<StickerModel>();
    }

    /**
     * Scrolls back to the item boundary one item before the boundary at or below the current
     * offset. For example, offset 250 with width 100 gives nNum 1 and a scroll of 100 - 250 =
     * -150, ending at 100.
     */
    public void moveLeft() {
        int scrollOffset = hrv_stickerCategory.computeHorizontalScrollOffset();
        int nNum = scrollOffset / stickerCategoryAdapter.getItemWidth() - 1;
        hrv_stickerCategory.smoothScrollBy(nNum * stickerCategoryAdapter.getItemWidth() - scrollOffset,0);
    }

    /**
     * Moves so the viewport's right edge lands on the next item boundary. With width 100 and
     * parent 350, nLastPadding is 50: from offset 0 the delta is (100 + 50) % 100 = 50, and from
     * 50 it is 0, raised to 100, ending at 150, where 150 + 350 = 500.
     */
    public void moveRight() {
        int nLastPadding = stickerCategoryAdapter.getItemWidth() - (stickerCategoryAdapter.getParentWidth() % stickerCategoryAdapter.getItemWidth());
        int scrollOffset = hrv_stickerCategory.computeHorizontalScrollOffset();
        int nNum = scrollOffset / stickerCategoryAdapter.getItemWidth() + 1;
        int nDelta = (nNum * stickerCategoryAdapter.getItemWidth() - scrollOffset) + nLastPadding;
        nDelta = nDelta % stickerCategoryAdapter.getItemWidth();
        if (nDelta <= 0)
            nDelta += stickerCategoryAdapter.getItemWidth();
        hrv_stickerCategory.smoothScrollBy(nDelta,0);
    }

    @Override
    public void onCategoryClicked(final int categoryIndex){
        // Tapping the current category again only toggles the grid's visibility without rebuilding
        // it.
        if (m_nCurCategory == categoryIndex){
            if (rcv_stickerList.getVisibility() == View.VISIBLE)
                rcv_stickerList.setVisibility(View.INVISIBLE);
            else
                rcv_stickerList.setVisibility(View.VISIBLE);
        } else{
            // The index is recorded before the posted work runs, so a quick second tap on the same
            // category toggles visibility. context must be an Activity for this cast.
            m_nCurCategory = categoryIndex;
            Activity activity = ((Activity)context);
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    try {
                        rcv_stickerList.setVisibility(View.VISIBLE);
                        String strCateogry = stickerCategoryModelList.get(categoryIndex).getStrCategoryName();
                        JSONObject jsonObject = (JSONObject) jsonSticker.get(strCateogry);
                        stickerModelArrayList.clear();
                        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            // order and icon hold category metadata; every other value is taken as
                            // a sticker string.
                            if (!key.equals("order") && !key.equals("icon"))
                                try {
                                    StickerModel model = new StickerModel();
                                    model.setStrCategoryIcon((String) jsonObject.get(key));
                                    stickerModelArrayList.add(model);
                                } catch (JSONException e) {
                                }
                        }
                        // The list was cleared and refilled in place, so notifying the adapter
                        // lets the grid show the new category.
                        stickerGridAdapter.notifyDataSetChanged();
                        vwContainer.invalidate();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v){
        // Matches on view id, so paging works only when the arrows carry the iv_arrow_left and
        // iv_arrow_right ids.
        switch (v.getId()){
            case R.id.iv_arrow_left:
                moveLeft();
                break;
            case R.id.iv_arrow_right:
                moveRight();
                break;
        }
    }

    @Override
    public void onStickerClicked(String strSticker, ImageView imageView){
        // Every pick closes the grid, and the callback receives the drawable currently shown in
        // the tapped cell.
        rcv_stickerList.setVisibility(View.INVISIBLE);
        if (stickerCallback != null){
            stickerCallback.onStickerSelected(imageView.getDrawable());
        }
    }
    void updateUI(){
        // The category adapter is created inside post, so stickerCategoryAdapter stays null until
        // that runnable runs. moveLeft, moveRight and the scroll listener all read it, while the
        // grid adapter is attached at once.
        hrv_stickerCategory.post(new Runnable(){
            @Override
            public void run() {
                stickerCategoryAdapter = new StickerCategoryAdapter(context, StickerContainer.this, hrv_stickerCategory, stickerCategoryModelList);
                hrv_stickerCategory.setAdapter(stickerCategoryAdapter);
            }
        });
        stickerGridAdapter = new StickerGridAdapter(context, rcv_stickerList, StickerContainer.this, stickerModelArrayList);
        rcv_stickerList.setAdapter(stickerGridAdapter);
    }

    public interface StickerCallback {
        void onStickerSelected(Drawable drawable);
    }
}
