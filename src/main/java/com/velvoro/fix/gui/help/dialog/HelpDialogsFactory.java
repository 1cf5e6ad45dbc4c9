/*
 * Entry point that passes every argument unchanged to HelpDialogFragment.showDialog.
 */
package com.velvoro.fix.gui.help.dialog;

import android.app.Activity;

import com.velvoro.fix.gui.model.FilterModel;

public class HelpDialogsFactory {

    public static void show(Activity activity, FilterModel model, boolean delayed, boolean enableDismiss){
        HelpDialogFragment.showDialog(activity, model, delayed, enableDismiss);
    }
}
