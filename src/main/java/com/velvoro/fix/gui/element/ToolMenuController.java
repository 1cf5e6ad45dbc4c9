/*
 * Builds the row of menu buttons for one tool. The constructor only stores its inputs, and
 * bindViews must run before anything else because it finds the layouts and wires each button
 * according to the tool's ToolType. Each tap highlights one of the tool, erase or move buttons,
 * dims the others through ViewHelper.setSelectedColor, and reports the choice to a
 * ToolMenuCallback. The move slot doubles as a rotate button and the erase slot as a
 * strong-reshape button; each pair shares the same icon and title fields.
 */
package com.velvoro.fix.gui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.EditMode;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.util.ViewHelper;

public class ToolMenuController {

    private ToolMenuCallback callback;
    private Context context;
    private View rootView;
    private ToolObject toolSpec;
    private RelativeLayout toolLayout, eraseLayout, moveLayout, tutorialLayout;
    private TextView toolTitle, eraseTitle, moveTitle;
    private ImageView toolIcon, eraseIcon, moveIcon;

    /**
     * Erase works on touch rather than on click, so the callback hears both the press and the
     * release.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupEraseButton() {
        eraseIcon = eraseLayout.findViewById(R.id.icon);
        eraseTitle = eraseLayout.findViewById(R.id.title);
        eraseIcon.setImageResource(R.drawable.icon_eraser);
        eraseTitle.setText(R.string.erase);
        eraseLayout.setOnTouchListener((v, evt) -> onEraseTouch(v, evt));
    }

    private void setupMoveButton() {
        moveIcon = moveLayout.findViewById(R.id.icon);
        moveTitle = moveLayout.findViewById(R.id.title);
        moveIcon.setImageResource(R.drawable.icon_move);
        moveTitle.setText(R.string.move);
        moveLayout.setOnClickListener(v -> onMoveClick(v));
    }

    /**
     * Reuses the move slot's layout and fields, so only one of move and rotate can occupy the
     * slot; both end in onTransformSelected.
     */
    private void setupRotateButton() {
        moveIcon = moveLayout.findViewById(R.id.icon);
        moveTitle = moveLayout.findViewById(R.id.title);
        moveIcon.setImageResource(R.drawable.icon_rotate);
        moveTitle.setText(R.string.rotate);
        moveLayout.setOnClickListener(v -> onRotateClick(v));
    }

    /**
     * For RESHAPE the erase slot becomes the strong reshape option, reported through
     * onEraseSelected.
     */
    private void setupReshapeButton() {
        eraseIcon = eraseLayout.findViewById(R.id.icon);
        eraseTitle = eraseLayout.findViewById(R.id.title);
        eraseIcon.setImageResource(R.drawable.icon_reshape_strong);
        eraseTitle.setText(context.getString(R.string.strong));
        eraseLayout.setOnClickListener(v -> onReshapeClick(v));
    }

    private void setupToolButton() {
        toolIcon = toolLayout.findViewById(R.id.icon);
        toolTitle = toolLayout.findViewById(R.id.title);
        // mutate gives this drawable its own state, so later changes to it do not affect other
        // drawables loaded from the same resource.
        Drawable icon = ContextCompat.getDrawable(context, toolSpec.getToolIconRes());
        if(icon != null) {
            icon.mutate();
        }
        toolIcon.setImageDrawable(icon);
        String text = context.getString(toolSpec.getToolNameRes());
        // Renames by comparing localized strings while ignoring case: the face skin tool shows as
        // tone, and reshape shows as soft with the soft icon, pairing with the strong option in
        // the erase slot.
        if(text.equalsIgnoreCase(context.getString(R.string.face_skin))) {
            text = context.getString(R.string.tone);
        } else if(text.equalsIgnoreCase(context.getString(R.string.reshape))) {
            text = context.getString(R.string.soft);
            toolIcon.setImageResource(R.drawable.icon_reshape_soft);
        }
        toolTitle.setText(text);
        toolLayout.setOnClickListener(v -> onToolClick(v));
    }

    private void setupTutorialButton() {
        ImageView ic = tutorialLayout.findViewById(R.id.icon);
        TextView tv = tutorialLayout.findViewById(R.id.title);
        ic.setImageResource(R.drawable.icon_help);
        tv.setText(R.string.help);
        tutorialLayout.setOnClickListener(v -> onTutorialClick(v));
        tutorialLayout.setOnLongClickListener(v -> onTutorialLongClick(v));
    }

    /**
     * Returns true to consume the gesture, so later events, including the release, arrive here.
     */
    private boolean onEraseTouch(View v, MotionEvent event) {
        handleEraseTouch(event);
        return true;
    }

    private void onMoveClick(View v) {
        startMove();
    }

    private void onRotateClick(View v) {
        startRotate();
    }

    private void onReshapeClick(View v) {
        setButtonActive(eraseTitle, eraseIcon, true);
        setButtonActive(toolTitle, toolIcon, false);
        setButtonActive(moveTitle, moveIcon, false);
        if(callback != null) {
            callback.onEraseSelected();
        }
    }

    private void onToolClick(View v) {
        activateTool();
    }

    private void onTutorialClick(View v) {
        if(callback != null) {
            callback.onHelpClick();
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the normal click handler can still run
     * when the finger lifts.
     */
    private boolean onTutorialLongClick(View v)  {
        if(callback != null) {
            callback.onHelpLongClick();
        }
        return false;
    }

    public ToolMenuController(Context ctx, View root, ToolObject spec, ToolMenuCallback call) {
        context = ctx;
        rootView = root;
        toolSpec = spec;
        callback = call;
    }

    /**
     * Every touch event highlights erase; only ACTION_DOWN reports true and ACTION_UP reports
     * false, while moves and cancels send nothing.
     */
    private void handleEraseTouch(MotionEvent event) {
        setButtonActive(eraseTitle, eraseIcon, true);
        setButtonActive(moveTitle, moveIcon, false);
        setButtonActive(toolTitle, toolIcon, false);

        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(callback != null) {
                callback.onEraseTouchChanged(false);
            }
        } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(callback != null) {
                callback.onEraseTouchChanged(true);
            }
        }
    }

    private void startMove() {
        setButtonActive(moveTitle, moveIcon, true);
        setButtonActive(toolTitle, toolIcon, false);
        setButtonActive(eraseTitle, eraseIcon, false);
        if(callback != null) {
            callback.onTransformSelected();
        }
    }

    private void startRotate() {
        setButtonActive(moveTitle, moveIcon, true);
        setButtonActive(toolTitle, toolIcon, false);
        setButtonActive(eraseTitle, eraseIcon, false);
        if(callback != null) {
            callback.onTransformSelected();
        }
    }

    /**
     * Highlights the tool directly through ViewHelper, the same call that setButtonActive makes
     * with true.
     */
    private void activateTool() {
        ViewHelper.setSelectedColor(context, true, toolTitle, toolIcon);
        setButtonActive(moveTitle, moveIcon, false);
        setButtonActive(eraseTitle, eraseIcon, false);
        if(callback != null) {
            callback.onToolActivated();
        }
    }

    /**
     * Hiding uses GONE, so the menu frees its layout space.
     */
    public void setVisible(boolean flag) {
        if(flag) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void bindViews() {
        toolLayout = rootView.findViewById(R.id.button_tool);
        eraseLayout = rootView.findViewById(R.id.button_erase);
        moveLayout = rootView.findViewById(R.id.button_move);
        tutorialLayout = rootView.findViewById(R.id.button_tutorial);

        setupToolButton();
        // Move is wired for every type except BLUR and CROP, and CROP wires rotate into the same
        // slot. The listed lip, eye, blur and crop types then hide that slot entirely, so a CROP
        // menu keeps rotate wired but not visible.
        if(toolSpec.getToolType() != ToolType.BLUR && toolSpec.getToolType() != ToolType.CROP) {
            setupMoveButton();
        }

        if(toolSpec.getToolType() == ToolType.CROP) {
            setupRotateButton();
        }

        if(toolSpec.getToolType() == ToolType.BLUR || toolSpec.getToolType() == ToolType.LIP_COLOR ||
                toolSpec.getToolType() == ToolType.EYE_LASH || toolSpec.getToolType() == ToolType.EYE_LINER ||
                toolSpec.getToolType() == ToolType.EYE_SHADOW || toolSpec.getToolType() == ToolType.EYE_DOUBLE_LID ||
                toolSpec.getToolType() == ToolType.EYE_BAG || toolSpec.getToolType() == ToolType.EYE_BRIGHTEN ||
                toolSpec.getToolType() == ToolType.EYE_RED || toolSpec.getToolType() == ToolType.EYE_COLOR ||
                toolSpec.getToolType() == ToolType.EYE_BROW || toolSpec.getToolType() == ToolType.CROP) {
            moveLayout.setVisibility(View.GONE);
        }


        // RELIGHT hides the help button, although setupTutorialButton still wires its listeners
        // below.
        if(toolSpec.getToolType() == ToolType.RELIGHT) {
            tutorialLayout.setVisibility(View.GONE);
        }

        setupTutorialButton();

        // The erase slot shows only for types with ERASE_MODE; RESHAPE then replaces it with the
        // strong button and makes it visible regardless.
        if(toolSpec.getToolType().hasMode(EditMode.ERASE_MODE)) {
            setupEraseButton();
        } else {
            eraseLayout.setVisibility(View.GONE);
        }
        if(toolSpec.getToolType() == ToolType.RESHAPE) {
            setupReshapeButton();
            eraseLayout.setVisibility(View.VISIBLE);
        }
        // Starting state: the tool is highlighted and move is dimmed, while erase is not changed
        // here.
        setButtonActive(moveTitle, moveIcon, false);
        setButtonActive(toolTitle, toolIcon, true);
    }

    public void setButtonActive(TextView tv, ImageView ic, boolean flag) {
        ViewHelper.setSelectedColor(context, flag, tv, ic);
    }

    /**
     * Callbacks for menu choices; onEraseTouchChanged reports true on the press and false on the
     * release of the erase button.
     */
    public interface ToolMenuCallback {
        void onEraseSelected();

        void onToolActivated();

        void onEraseTouchChanged(boolean flag);

        void onTransformSelected();

        void onHelpClick();

        void onHelpLongClick();
    }
}
