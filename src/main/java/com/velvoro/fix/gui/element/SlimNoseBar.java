/*
 * Drives a bar of five nose-adjustment buttons, with exactly one highlighted at a time. init
 * resolves the two tint colors, finds the five row layouts inside the container, fills in each
 * row's icon and title, attaches click listeners and starts with total size selected. Each row
 * click goes to a public handler that recolors all five rows: the selected row gets the clicked
 * color and the rest get the unclicked color. The handler then notifies the SlimNoseCallback if
 * one was given. init must run before the handlers have any visible effect, while hide and show
 * only toggle the container.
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

public class SlimNoseBar {
    private Context context;
    /**
     * Tint colors are resolved from resources in init and both stay 0 until then.
     */
    private int clickedButtonColor;
    private int unclickedButtonColor;
    /**
     * Root passed to the constructor; every row lookup in init searches within it, and hide and
     * show act on it alone.
     */
    private View llContainer;

    //UI Component
    private RelativeLayout rlTotalSize;
    private ImageView ivTotalSize;
    private TextView tvTotalSize;

    private RelativeLayout rlNoseEnhance;
    private ImageView ivNoseEnhance;
    private TextView tvNoseEnhance;

    private RelativeLayout rlNoseWing;
    private ImageView ivNoseWing;
    private TextView tvNoseWing;

    private RelativeLayout rlNoseBridge;
    private ImageView ivNoseBridge;
    private TextView tvNoseBridge;

    private RelativeLayout rlNoseTip;
    private ImageView ivNoseTip;
    private TextView tvNoseTip;

    //Callback
    private SlimNoseCallback slimNoseCallback;

    /**
     * Only stores references and does no view lookup, so init must be called afterwards before any
     * row is usable.
     */
    public SlimNoseBar(Context context, LinearLayout containerView, SlimNoseCallback callback){
        this.context = context;
        this.llContainer = containerView;
        slimNoseCallback = callback;
    }
    /**
     * Receives one notification per selection, fired after the bar has already recolored itself; a
     * null callback is allowed and is simply skipped.
     */
    public interface SlimNoseCallback {
        void onNoseTotalSizeClicked();
        void onNoseEnhanceClicked();
        void onNoseWingClicked();
        void onNoseBridgeClicked();
        void onNoseTipClicked();
    }

    public void hide(){
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift when it is
        // hidden.
        llContainer.setVisibility(View.INVISIBLE);
    }

    public void show(){
        llContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: colors come first because the final setButtonAsClicked calls read them, then
     * the rows, then their children, then the listeners.
     */
    public void init(){
        clickedButtonColor = ContextCompat.getColor(context, R.color.slimClickedButton);
        unclickedButtonColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);

        rlTotalSize = (RelativeLayout) llContainer.findViewById(R.id.rlTotalSize);
        rlNoseEnhance = (RelativeLayout) llContainer.findViewById(R.id.rlNoseEnhance);
        rlNoseWing = (RelativeLayout) llContainer.findViewById(R.id.rlNoseWing);
        rlNoseBridge = (RelativeLayout) llContainer.findViewById(R.id.rlNoseBridge);
        rlNoseTip = (RelativeLayout) llContainer.findViewById(R.id.rlNoseTip);

        // Every row reuses the ids icon and title, so each child lookup is scoped to its own row
        // layout rather than to the container.
        ivTotalSize = (ImageView) rlTotalSize.findViewById(R.id.icon);
        tvTotalSize = (TextView) rlTotalSize.findViewById(R.id.title);
        ivTotalSize.setImageResource(R.drawable.icon_total_size);
        tvTotalSize.setText(R.string.slim_toalsize);

        ivNoseEnhance = (ImageView) rlNoseEnhance.findViewById(R.id.icon);
        tvNoseEnhance = (TextView) rlNoseEnhance.findViewById(R.id.title);
        ivNoseEnhance.setImageResource(R.drawable.icon_nose_enhance);
        tvNoseEnhance.setText(R.string.slim_noseenhance);

        ivNoseWing = (ImageView) rlNoseWing.findViewById(R.id.icon);
        tvNoseWing = (TextView) rlNoseWing.findViewById(R.id.title);
        ivNoseWing.setImageResource(R.drawable.icon_nose_wing);
        tvNoseWing.setText(R.string.slim_nosewing);

        ivNoseBridge = (ImageView) rlNoseBridge.findViewById(R.id.icon);
        tvNoseBridge = (TextView) rlNoseBridge.findViewById(R.id.title);
        ivNoseBridge.setImageResource(R.drawable.icon_nose_bridge);
        tvNoseBridge.setText(R.string.slim_nosebridge);

        ivNoseTip = (ImageView) rlNoseTip.findViewById(R.id.icon);
        tvNoseTip = (TextView) rlNoseTip.findViewById(R.id.title);
        ivNoseTip.setImageResource(R.drawable.icon_nose_tip);
        tvNoseTip.setText(R.string.slim_nosetip);

        // Each listener only forwards to the matching public handler, so calling that handler from
        // code behaves the same as a tap.
        rlTotalSize.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTotalSize();
                    }
                }
        );
        rlNoseEnhance.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNoseEnhance();
                    }
                }
        );
        rlNoseWing.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNoseWing();
                    }
                }
        );
        rlNoseBridge.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNoseBride();
                    }
                }
        );
        rlNoseTip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNoseTip();
                    }
                }
        );

        // The initial state matches onTotalSize but fires no callback, so the listener is not told
        // about a selection nobody made.
        setButtonAsClicked(tvTotalSize, ivTotalSize, true);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, false);
        setButtonAsClicked(tvNoseWing, ivNoseWing, false);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, false);
        setButtonAsClicked(tvNoseTip, ivNoseTip, false);
    }

    /**
     * Sets all five rows explicitly instead of tracking the previous selection, so the bar ends up
     * consistent whatever state it was in. The callback still fires when the already-selected row
     * is tapped again.
     */
    public void onTotalSize() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, true);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, false);
        setButtonAsClicked(tvNoseWing, ivNoseWing, false);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, false);
        setButtonAsClicked(tvNoseTip, ivNoseTip, false);
        if (slimNoseCallback != null)
            slimNoseCallback.onNoseTotalSizeClicked();
    }

    public void onNoseEnhance() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, true);
        setButtonAsClicked(tvNoseWing, ivNoseWing, false);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, false);
        setButtonAsClicked(tvNoseTip, ivNoseTip, false);
        if (slimNoseCallback != null)
            slimNoseCallback.onNoseEnhanceClicked();
    }

    public void onNoseWing() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, false);
        setButtonAsClicked(tvNoseWing, ivNoseWing, true);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, false);
        setButtonAsClicked(tvNoseTip, ivNoseTip, false);
        if (slimNoseCallback != null)
            slimNoseCallback.onNoseWingClicked();
    }

    /**
     * Selects the bridge row and reports it through onNoseBridgeClicked.
     */
    public void onNoseBride() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, false);
        setButtonAsClicked(tvNoseWing, ivNoseWing, false);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, true);
        setButtonAsClicked(tvNoseTip, ivNoseTip, false);
        if (slimNoseCallback != null)
            slimNoseCallback.onNoseBridgeClicked();
    }

    public void onNoseTip() {
        setButtonAsClicked(tvTotalSize, ivTotalSize, false);
        setButtonAsClicked(tvNoseEnhance, ivNoseEnhance, false);
        setButtonAsClicked(tvNoseWing, ivNoseWing, false);
        setButtonAsClicked(tvNoseBridge, ivNoseBridge, false);
        setButtonAsClicked(tvNoseTip, ivNoseTip, true);
        if (slimNoseCallback != null)
            slimNoseCallback.onNoseTipClicked();
    }

    /**
     * SRC_ATOP paints nColor over the icon's non-transparent pixels while keeping their alpha, so
     * the icon's shape stays and only its color changes; the title gets the same color. Any
     * exception, such as a null view or drawable when init has not run, is swallowed, so the call
     * then does nothing.
     */
    public void setButtonAsClicked(TextView targetTv, ImageView targetIv, boolean bClicked){
        try {
            int nColor = bClicked ? clickedButtonColor : unclickedButtonColor;
            targetIv.getDrawable().setColorFilter(new PorterDuffColorFilter(nColor, PorterDuff.Mode.SRC_ATOP));
            targetTv.setTextColor(nColor);
        } catch (Exception e){}
    }
}
