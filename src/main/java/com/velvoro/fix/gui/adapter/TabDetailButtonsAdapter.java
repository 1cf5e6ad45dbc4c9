/*
 * Draws a row of icon buttons from TabDetailModel entries and tracks which one is selected. Sizes
 * come from the HorizontalRecyclerView's element dimensions at construction, and every created
 * item view takes the item width. Binding links each model to its holder, so setButtonAsClicked
 * can later reach that item's outline view through the model. The selected index lives in
 * defaultButtonPosition: binding draws the square outline there and a transparent outline on every
 * other position.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.TabDetailButtonHolder;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;
import com.velvoro.fix.gui.model.TabDetailModel;

import java.util.ArrayList;

/**
 * List adapter for filter buttons, placed into a horizontal row.
 */
public class TabDetailButtonsAdapter extends RecyclerView.Adapter<TabDetailButtonHolder> {

  private static final float BUTTON_WIDTH = 1f / (4.5f);

  private Context context;
  private int m_nParentWidth;
  private int m_nItemWidth;
  private ArrayList<TabDetailModel> buttonsList;
  /**
   * Index of the selected button; it starts as the constructor value and is moved only by a call
   * that marks a button clicked.
   */
  private int defaultButtonPosition;
  private int clickedButtonColor;
  private int unclickedButtonColor;
  private boolean bOutlineCircle = true;
  private boolean bOutlineSqure = true;

  private DetailOnClickListener onItemClickListener;


  /**
   * @param context              context
   * @param defaultButtonPosition position of the initially clicked button
   * @param clickedButtonColor   color of clicked button
   * @param unclickedButtonColor color of unclicked button
   */
  public TabDetailButtonsAdapter(Context context,
                         WindowManager windowManager,
                         @NonNull DetailOnClickListener onItemClickListener,
                         ArrayList<TabDetailModel> buttonsList,
                         int defaultButtonPosition,
                         int clickedButtonColor,
                         int unclickedButtonColor,
                         boolean bOutlineCircle,
                         boolean bOutlineSqure,
                         HorizontalRecyclerView recyclerView) {
    this.context = context;
    this.bOutlineCircle = bOutlineCircle;
    this.bOutlineSqure = bOutlineSqure;
    this.onItemClickListener = onItemClickListener;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    this.m_nParentWidth = displayMetrics.widthPixels;
    // The parent width ends up as the recycler view's element width, and the item width is taken
    // from its element height.
    this.m_nParentWidth = recyclerView.getElementWidth();
    this.m_nItemWidth = recyclerView.getElementHeight();
    this.buttonsList = buttonsList;
    this.defaultButtonPosition = defaultButtonPosition;
    this.clickedButtonColor = clickedButtonColor;
    this.unclickedButtonColor = unclickedButtonColor;
  }

  @Override
  public int getItemCount() {
    return buttonsList != null ? buttonsList.size() : 0;
  }

  public int getItemWidth() {
    return m_nItemWidth;
  }

  public int getParentWidth() {
    return m_nParentWidth;
  }

  @Override
  public void onBindViewHolder(TabDetailButtonHolder holder, int position) {
    TabDetailModel buttonModel = buttonsList.get(position);
    // Stores the holder on the model before styling, because setButtonAsClicked looks the holder
    // up through the model.
    buttonModel.setHolder(holder);
    holder.icon.setImageBitmap(buttonModel.getIcon());
    if (defaultButtonPosition == position) {
      setButtonAsClicked(position, true);
    } else {
      setButtonAsClicked(position, false);
    }
  }

  @Override
  public TabDetailButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.filter_button_row_detail, parent, false);

    // Every button gets the same fixed width, set on the inflated layout params before the holder
    // wraps the view.
    v.getLayoutParams().width = m_nItemWidth;

    TabDetailButtonHolder holder = new TabDetailButtonHolder(onItemClickListener, (ViewGroup)v);
    v.setTag(holder);
    return holder;
  }

  /*
  / Sets the outline of the button at the given position; a clicked button becomes the default one
   */
  public void setButtonAsClicked(int buttonPosition, boolean isClicked) {
    // Negative positions are ignored. An index past the end throws inside the try and is only
    // printed, and a model not yet bound has no holder and is skipped.
    if (buttonPosition < 0) {
      return;
    }
    try {
      TabDetailButtonHolder holder = buttonsList.get(buttonPosition).getHolder();
      if (holder == null) {
        return;
      }
      // Marking a button clicked does not clear the previous one, so the caller must also pass the
      // old position with isClicked false; for example, moving from 1 to 3 takes the calls (1,
      // false) and (3, true).
      if (!isClicked) {
        holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_transparent_roundrect));
      } else {
        holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_square_roundrect));
        defaultButtonPosition = buttonPosition;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateButtonsList(ArrayList<TabDetailModel> dataList) {
    // Only swaps the list reference; defaultButtonPosition keeps its old index.
    this.buttonsList = dataList;
  }
}
