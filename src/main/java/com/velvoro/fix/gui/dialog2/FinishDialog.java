/*
 * A dialog fragment whose done button dismisses it and then runs an optional Runnable set through
 * setOnDone; show adds it under a fixed tag.
 */
package com.velvoro.fix.gui.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

/**
 * Shown when the first-edit tutorial ends. Closing it runs the done action.
 */
public class FinishDialog extends AppCompatDialogFragment {
    /**
     * Kept only in a field and not in the arguments, so it is null if the system recreates the
     * fragment.
     */
    private Runnable onDone;

    public static FinishDialog create() {
        FinishDialog dialog = new FinishDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setOnDone(Runnable onDone) {
        this.onDone = onDone;
    }

    public void show(FragmentManager fm) {
        // commitAllowingStateLoss lets show work after the host's state is saved, at the cost that
        // the add may be lost on restore.
        fm.beginTransaction().add(this, "finish_dialog").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_finish, container, false);
        view.findViewById(R.id.btn_finish_done).setOnClickListener(v -> {
            // Dismissal also allows state loss, and it runs before onDone is called.
            dismissAllowingStateLoss();
            if (onDone != null) {
                onDone.run();
            }
        });
        return view;
    }
}
