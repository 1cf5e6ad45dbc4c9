/*
 * Shows one tool's tutorial as a dialog fragment that must get its feature provider before it is
 * shown; the tool's name, description and video resource are read from it when the view is built.
 * The video plays in a loop from an android.resource URI. The close listener runs only for "Try
 * it", while the dismiss listener runs from onDestroyView, whichever button closed the dialog.
 */
package com.velvoro.fix.gui.tutorials;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.tools.ToolObject;

/**
 * A tool's tutorial: its video, name and description. "Try it" closes the dialog and runs the
 * close action; the close button, when shown, just dismisses it.
 */
public class TutorialDialogFragment extends AppCompatDialogFragment {
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Kept only in a field, not in the arguments, so a fragment the system recreates has none and
     * closes itself in onCreateView.
     */
    private ToolTutorialDialogs featureProvider;
    private DismissListener dismissListener;
    private ActionCallback closeListener;

    public static TutorialDialogFragment newInstance(boolean showClose) {
        TutorialDialogFragment dialog = new TutorialDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_close", showClose);
        dialog.setArguments(args);
        return dialog;
    }

    public void setFeatureProvider(ToolTutorialDialogs featureProvider) {
        this.featureProvider = featureProvider;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCloseListener(ActionCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void show(FragmentManager fm) {
        // commitAllowingStateLoss lets the dialog be shown even after the host has saved its
        // state, at the cost of the transaction being lost if that state is later restored.
        fm.beginTransaction().add(this, "tutorial_dialog").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a provider there is nothing to show, so the dialog removes itself and builds no
        // view.
        if (featureProvider == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_tool_tutorial, container, false);
        ToolObject tool = featureProvider.getToolObject();
        ((TextView) view.findViewById(R.id.tutorial_title)).setText(tool.getToolNameRes());
        ((TextView) view.findViewById(R.id.tutorial_description)).setText(tool.getToolDescriptionRes());
        VideoView video = view.findViewById(R.id.tutorial_video);
        video.setVideoURI(Uri.parse("android.resource://" + requireContext().getPackageName() + "/" + tool.getToolVideoRes()));
        video.setOnPreparedListener(player -> player.setLooping(true));
        // VideoView holds this start until the video is prepared, and the prepared listener then
        // turns on looping.
        video.start();
        view.findViewById(R.id.tutorial_try).setOnClickListener(v -> {
            // Dismisses first, then runs the action, so the action happens with the dialog already
            // closing.
            dismissAllowingStateLoss();
            if (closeListener != null) {
                closeListener.onAction();
            }
        });
        View close = view.findViewById(R.id.tutorial_close);
        // requireArguments throws unless the instance came from newInstance.
        close.setVisibility(requireArguments().getBoolean("show_close") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called when the view is torn down, whichever button caused it.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
