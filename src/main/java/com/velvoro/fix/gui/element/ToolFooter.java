/*
 * Drives the footer strip of an editing screen. It looks up four button layouts inside the given
 * container, fills in their icons and labels, and hides the ones the current tool type does not
 * use. It tints the active button and forwards presses to the callback object. init must run once
 * before any press handler, onMove or onTool, because it reads the colors and finds the layouts
 * every other method uses. Selecting one button tints it and untints the others, and each callback
 * call is skipped when the callback object is null.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.model.FilterModel;

/**
 * Tool Footer Management
 */
public class ToolFooter {

	/**
	 * Receives footer presses. onEraseTouch gets true on finger down and false on release, and
	 * both the move and the rotate button report through onMoveClicked.
	 */
	public interface ToolFooterCallbacks {
		void onToolButtonClicked();

		void onMoveClicked();

		void onEraseTouch(boolean value);

        void onTutorialClicked();
	}

	/**
	 * Button layouts found by id in init; for crop tools the move slot is reused as a rotate
	 * button.
	 */
	private RelativeLayout rlErase;
	private RelativeLayout rlMove;
	private RelativeLayout rlTool;
    private RelativeLayout rlTutorial;

	/**
	 * Icon and label views of each button. They stay null for a button whose init method never
	 * ran, and setButtonAsClicked tolerates that by catching the exception.
	 */
	private ImageView ivEraseIcon;
	private ImageView ivMoveIcon;
	private ImageView ivToolIcon;
	private TextView tvEraseText;
	private TextView tvMoveText;
	private TextView tvToolText;

	private Context context;
	private FilterModel filterModel;
	private View llContainer;
	private ToolFooterCallbacks toolFooterCallbacks;

	/**
	 * Tint colors read in init; unselected icons and unselected text both use the deselected
	 * button color.
	 */
	private int clickedButtonColor;
	private int unclickedButtonColor;
	private int unclickedTextColor;

	public ToolFooter(Context context, View llContainer, FilterModel filterModel, ToolFooterCallbacks toolFooterCallbacks) {

		this.context = context;

		this.llContainer = llContainer;
		this.filterModel = filterModel;
		this.toolFooterCallbacks = toolFooterCallbacks;
	}

	private void initErase() {
		ivEraseIcon = (ImageView) rlErase.findViewById(R.id.icon);
		ivEraseIcon.setImageResource(R.drawable.icon_eraser);

		tvEraseText = (TextView) rlErase.findViewById(R.id.title);
		tvEraseText.setText(R.string.erase);

		// Returning true consumes the gesture, so the later move and up events also reach this
		// listener; erase acts while it is held rather than on a click.
		rlErase.setOnTouchListener((v, event) -> {
            onErase(event);
            return true;
        });
	}

	private void initMoveButton() {
		ivMoveIcon = (ImageView) rlMove.findViewById(R.id.icon);
		tvMoveText = (TextView) rlMove.findViewById(R.id.title);

		ivMoveIcon.setImageResource(R.drawable.icon_move);

		tvMoveText.setText(R.string.move);

		rlMove.setOnClickListener(view -> onMove());
	}

	/**
	 * Rebinds the move slot's views as a rotate button and overwrites the same fields, so onRotate
	 * drives the same callback as move.
	 */
	private void initRotateButton() {
		ivMoveIcon = (ImageView) rlMove.findViewById(R.id.icon);
		tvMoveText = (TextView) rlMove.findViewById(R.id.title);

		ivMoveIcon.setImageResource(R.drawable.icon_rotate);

		tvMoveText.setText(R.string.rotate);

		rlMove.setOnClickListener(view -> onRotate());
	}

	private void initToolButton() {
		ivToolIcon = (ImageView) rlTool.findViewById(R.id.icon);
		tvToolText = (TextView) rlTool.findViewById(R.id.title);

		// Icon and label come from the filter model, so this button shows whichever tool the
		// footer was built for.
		ivToolIcon.setImageResource(filterModel.getIcon());

		tvToolText.setText(filterModel.getLabel());

		rlTool.setOnClickListener(view -> onTool());
	}

    private void initTutorialButton() {
        ImageView ivTutorialIcon = (ImageView) rlTutorial.findViewById(R.id.icon);
        TextView tvTutorialText = (TextView) rlTutorial.findViewById(R.id.title);

        ivTutorialIcon.setImageResource(R.drawable.icon_help);

        tvTutorialText.setText(R.string.help);

        rlTutorial.setOnClickListener(view -> {
            if (toolFooterCallbacks != null) toolFooterCallbacks.onTutorialClicked();
        });
    }

	/**
	 * Every touch event reselects erase, but only down and up reach the callback; other actions
	 * such as move only refresh the tints.
	 */
	private void onErase(MotionEvent event) {
		setButtonAsClicked(tvMoveText, ivMoveIcon, false);
		setButtonAsClicked(tvToolText, ivToolIcon, false);
		setButtonAsClicked(tvEraseText, ivEraseIcon, true);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (toolFooterCallbacks != null) toolFooterCallbacks.onEraseTouch(false);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toolFooterCallbacks != null) toolFooterCallbacks.onEraseTouch(true);
		}
	}

	private void onRotate() {
		setButtonAsClicked(tvMoveText, ivMoveIcon, true);
		setButtonAsClicked(tvToolText, ivToolIcon, false);
		setButtonAsClicked(tvEraseText, ivEraseIcon, false);

		if (toolFooterCallbacks != null) toolFooterCallbacks.onMoveClicked();
	}

	/**
	 * GONE also removes the footer from layout, so neighbouring views take its space.
	 */
	public void ShowToolFooter(boolean value) {
		if (value) {
			llContainer.setVisibility(View.VISIBLE);
		} else {
			llContainer.setVisibility(View.GONE);
		}
	}

	public void init() {
		clickedButtonColor = ContextCompat.getColor(context, R.color.button_selected);
		unclickedButtonColor = ContextCompat.getColor(context, R.color.button_deselected);
		unclickedTextColor = ContextCompat.getColor(context, R.color.button_deselected);

		rlErase = (RelativeLayout) llContainer.findViewById(R.id.button_erase);
		rlMove = (RelativeLayout) llContainer.findViewById(R.id.button_move);
		rlTool = (RelativeLayout) llContainer.findViewById(R.id.button_tool);
        rlTutorial = (RelativeLayout) llContainer.findViewById(R.id.button_tutorial);

		// The tool button is always bound, but the move slot depends on the type. For example,
		// CROP skips initMoveButton, runs initRotateButton, and is then hidden by the check below.
		initToolButton();

		if (filterModel.toolType != Tools.TOOLS_TYPE.BLUR && filterModel.toolType != Tools.TOOLS_TYPE.CROP) {
			initMoveButton();
		}

		if (filterModel.toolType == Tools.TOOLS_TYPE.CROP) {
			initRotateButton();
		}

		// These tool types hide the move slot. For BLUR the slot was never bound, so its view
		// fields stay null.
		if (filterModel.toolType == Tools.TOOLS_TYPE.BLUR ||  filterModel.toolType == Tools.TOOLS_TYPE.LIP_COLOR
                || filterModel.toolType == Tools.TOOLS_TYPE.EYE_LASH || filterModel.toolType == Tools.TOOLS_TYPE.EYE_LINER
                || filterModel.toolType == Tools.TOOLS_TYPE.EYE_SHADOW || filterModel.toolType == Tools.TOOLS_TYPE.EYE_DOUBLE_LID
                || filterModel.toolType == Tools.TOOLS_TYPE.EYE_BAG || filterModel.toolType == Tools.TOOLS_TYPE.EYE_BRIGHTEN
                || filterModel.toolType == Tools.TOOLS_TYPE.EYE_RED || filterModel.toolType == Tools.TOOLS_TYPE.EYE_COLOR
                || filterModel.toolType == Tools.TOOLS_TYPE.EYE_BROW || filterModel.toolType == Tools.TOOLS_TYPE.CROP) {
			rlMove.setVisibility(View.GONE);
		}

        initTutorialButton();

		// Only these three types get an erase button. For the others the erase views stay null,
		// and later tint calls on them are caught.
		if (filterModel.toolType == Tools.TOOLS_TYPE.TEETH_WHITENING_MANUAL ||  filterModel.toolType == Tools.TOOLS_TYPE.SMOOTH
				|| filterModel.toolType == Tools.TOOLS_TYPE.DETAILS_FILTER) {
			initErase();
		} else {
			rlErase.setVisibility(View.GONE);
		}

		// The footer starts with the tool button highlighted; the erase icon is left untinted.
		setButtonAsClicked(tvMoveText, ivMoveIcon, false);
		setButtonAsClicked(tvToolText, ivToolIcon, true);
	}

	/**
	 * Also callable from outside the footer. Null views of buttons a tool does not have are
	 * absorbed by setButtonAsClicked.
	 */
	public void onMove() {
		setButtonAsClicked(tvMoveText, ivMoveIcon, true);
		setButtonAsClicked(tvToolText, ivToolIcon, false);
		setButtonAsClicked(tvEraseText, ivEraseIcon, false);

		if (toolFooterCallbacks != null) toolFooterCallbacks.onMoveClicked();
	}

	public void onTool() {
		setButtonAsClicked(tvMoveText, ivMoveIcon, false);
		setButtonAsClicked(tvToolText, ivToolIcon, true);
		setButtonAsClicked(tvEraseText, ivEraseIcon, false);

		if (toolFooterCallbacks != null) toolFooterCallbacks.onToolButtonClicked();
	}

	/**
	 * Tints the icon and the text together; SRC_ATOP colors the drawable's visible pixels and
	 * keeps its transparency. A null view or drawable throws inside the try, so the stack trace is
	 * printed instead of crashing. The icon is tinted first, so a failure there also skips the
	 * text color.
	 */
	public void setButtonAsClicked(TextView textView, ImageView imageView, boolean clicked) {
		try {
			imageView.getDrawable().setColorFilter(new PorterDuffColorFilter(clicked ?
					clickedButtonColor : unclickedButtonColor, PorterDuff.Mode.SRC_ATOP));
			textView.setTextColor(clicked ?
					clickedButtonColor : unclickedTextColor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
