/*
 * Lists lip texture buttons with an icon and a name, and sizes each item from the element height
 * of the given HorizontalRecyclerView. The selected position is kept in defaultButtonPosition.
 * Binding draws the square outline on that position and a transparent outline on the others
 * through setButtonAsClicked, which reaches the view through the holder the model stored at its
 * last bind. Clicks go to the DetailOnClickListener handed to each holder.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.LipTexturelButtonHolder;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;
import com.velvoro.fix.gui.model.LipTeuxtureModel;

import java.util.ArrayList;

public class LipTextureButtonsAdapter extends RecyclerView.Adapter<LipTexturelButtonHolder> {

    private static final float BUTTON_WIDTH = 0.22222222f;
    private DetailOnClickListener onItemClickListener;
    private Context context;
    private ArrayList<LipTeuxtureModel> buttonsList;
    private int defaultButtonPosition;
    private int clickedButtonColor;
    private int unclickedButtonColor;
    private boolean bOutlineCircle = true;
    private boolean bOutlineSqure = true;
    private int m_nParentWidth;
    private int m_nItemWidth;

    @SuppressWarnings("SuspiciousNameCombination")
    public LipTextureButtonsAdapter(Context context, WindowManager windowManager, @NonNull DetailOnClickListener onItemClickListener, ArrayList<LipTeuxtureModel> buttonsList, int defaultClickedButtonPosition, int clickedButtonColor, int unclickedButtonColor, boolean bCircleOutline, boolean bSquareOutline, HorizontalRecyclerView horizontalRecyclerView) {
        this.context = context;
        bOutlineCircle = bCircleOutline;
        bOutlineSqure = bSquareOutline;
        this.onItemClickListener = onItemClickListener;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        m_nParentWidth = displayMetrics.widthPixels;
        m_nParentWidth = horizontalRecyclerView.getElementWidth();
        // The item width is taken from the element height, and the same value sizes every row in
        // onCreateViewHolder.
        m_nItemWidth = horizontalRecyclerView.getElementHeight();

        this.buttonsList = buttonsList;
        this.defaultButtonPosition = defaultClickedButtonPosition;
        this.clickedButtonColor = clickedButtonColor;
        this.unclickedButtonColor = unclickedButtonColor;

    }

    @Override
    public int getItemCount() {
        return buttonsList != null ? buttonsList.size() : 0;
    }


    public int getItemWidth(){
        return m_nItemWidth;
    }

    public int getParentWidth(){
        return m_nParentWidth;
    }

    @Override
    public void onBindViewHolder(LipTexturelButtonHolder holder, final int position) {
        final LipTeuxtureModel model = this.buttonsList.get(position);

        model.setHolder(holder);

        holder.icon.setImageBitmap(model.getIcon());
        holder.tv_textureName.setText(model.getTextureName());

        // The outline is applied through the holder just stored on the model, so it reaches this
        // row.
        if(this.defaultButtonPosition == position){
            setButtonAsClicked( position, true);
        } else{
            setButtonAsClicked( position, false);
        }

    }

    @NonNull
    @Override
    public LipTexturelButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup mParentLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_text_row_detail, parent, false);

        ViewGroup.LayoutParams mParams = mParentLayout.getLayoutParams();
        // Rows are sized before the holder is created, so every button has the same width.
        mParams.width = m_nItemWidth;

        LipTexturelButtonHolder holder = new LipTexturelButtonHolder(onItemClickListener, mParentLayout);
        mParentLayout.setTag(holder);

        return holder;
    }

    /**
     * Sets the outline of the given button to the selected or the unselected state
     * @param position position of the button
     * @param bState true to mark the button as selected
     */
    public void setButtonAsClicked(int position, boolean bState) {

        // Negative positions, such as -1 for no selection, are ignored.
        if( position < 0)
            return;

        try{
            // The holder is null for a model that has not been bound yet, and then nothing is
            // drawn. An out-of-range position throws, and the catch below swallows it.
            LipTexturelButtonHolder holder = buttonsList.get(position).getHolder();
            if(holder == null) return;
            if( !bState)
            {

                holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_transparent_roundrect) );

            }
            else {

                holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_square_roundrect) );
                // Selecting records the new position, but the previous button keeps its square
                // outline until it is deselected explicitly or bound again.
                defaultButtonPosition = position;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the list of available buttons with a modified version
     */
    public void updateButtonsList(ArrayList<LipTeuxtureModel> buttonsList) {
        // No notify call is made here, so the caller has to refresh the list itself.
        this.buttonsList = buttonsList;
    }

}
