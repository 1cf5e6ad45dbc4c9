/*
 * Shows a full-screen consent dialog fragment with a branded title and logo, a two-line disclaimer
 * whose second line links to the privacy policy, and up to three buttons. Callers create it with
 * newInstance, set the button actions through the chained setters, then call showIn. onCreateView
 * inflates the layout, binds the views and fills the header, the disclaimer and the buttons in
 * that order, because each setup step writes into views that bindViews looks up. onStart then
 * sizes and dims the window, once the dialog exists.
 */
package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.velvoro.fix.R;
import com.velvoro.fix.util.PrivacyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-button dialog with back press ignored. Each visible button runs its action first and then
 * dismiss().
 */
public class AppseeConsentDialog extends AppCompatDialogFragment {

    /**
     * These view references stay null until bindViews runs from onCreateView; every setup method
     * reads them and needs that call to have happened first.
     */
    private TextView titleView;
    private TextView thirdButton;
    private ImageView logoView;
    private TextView firstButton;
    private TextView secondButton;
    private TextView secondLineView;

    /**
     * A null action hides its button, and a null firstAction makes onCreateView dismiss the dialog
     * instead of showing it.
     */
    private ButtonAction firstAction;
    private ButtonAction secondAction;
    private ButtonAction thirdAction;

    /**
     * Maps each on-screen slot to a button index from 1 to 3; in this class only setupButtons
     * assigns it, with the default order from getButtonIndices.
     */
    private List<Integer> buttonOrder;

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.title);
        logoView = v.findViewById(R.id.logo);
        secondLineView = v.findViewById(R.id.text_second);
        firstButton = v.findViewById(R.id.first_button);
        secondButton = v.findViewById(R.id.second_button);
        thirdButton = v.findViewById(R.id.third_button);
    }

    /**
     * Sets no arguments, so everything the dialog shows comes from the setters called afterwards.
     */
    public static AppseeConsentDialog newInstance() {
        return new AppseeConsentDialog();
    }

    /**
     * Each setter returns this for chaining; the actions must be set before the view is created,
     * since setupButtons reads them there once.
     */
    public AppseeConsentDialog setFirstAction(ButtonAction action) {
        firstAction = action;
        return this;
    }

    public AppseeConsentDialog setSecondAction(ButtonAction action) {
        secondAction = action;
        return this;
    }

    public AppseeConsentDialog setThirdAction(ButtonAction action) {
        thirdAction = action;
        return this;
    }

    /**
     * Index 1 gives the OK label, 2 the no label and 3 the pay label; any other index returns -1.
     */
    private static @StringRes
    int getButtonText(int idx) {
        switch (idx) {
            case 1:
                return R.string.appsee_ok_btn;
            case 2:
                return R.string.appsee_no_btn;
            case 3:
                return R.string.appsee_pay_btn;
        }
        return -1;
    }

    /**
     * Uses the same index scheme as getButtonText; an unknown index, or an index whose action was
     * never set, gives null.
     */
    private @Nullable
    ButtonAction getActionForIndex(int idx) {
        switch (idx) {
            case 1:
                return firstAction;
            case 2:
                return secondAction;
            case 3:
                return thirdAction;
        }
        return null;
    }

    /**
     * Default order: slot 1 shows index 1, slot 2 index 2 and slot 3 index 3.
     */
    private List<Integer> getButtonIndices() {
        List<Integer> res = new ArrayList<>();
        res.add(1);
        res.add(2);
        res.add(3);
        return res;
    }

    private void setupHeader(Context ctx) {
        // ConsentBranding receives the application context rather than the inflated view's
        // context.
        ctx = ctx.getApplicationContext();
        String appseeName = ConsentBranding.getTitle(ctx);
        titleView.setText(appseeName);
        Bitmap icon = ConsentBranding.getLogo(ctx);
        logoView.setImageBitmap(icon);
    }

    private void setupButtons() {
        if (buttonOrder == null) {
            buttonOrder = getButtonIndices();
        }
        // toArray fills this array in place because the list holds three entries; order[i] is the
        // button index shown in slot i.
        Integer[] order = new Integer[3];
        buttonOrder.toArray(order);
        firstButton.setText(getButtonText(order[0]));
        // This local shadows the field. A null action sets the button to GONE, so it takes no
        // space in the layout.
        ButtonAction firstAction = getActionForIndex(order[0]);
        if (firstAction != null) {
            // The lambda parameter named Void is the clicked View; it is passed through to the
            // handler.
            firstButton.setOnClickListener((Void) -> onFirstButtonClick(firstAction, Void));
        } else {
            firstButton.setVisibility(View.GONE);
        }
        secondButton.setText(getButtonText(order[1]));
        ButtonAction secondAction = getActionForIndex(order[1]);
        if (secondAction != null) {
            secondButton.setOnClickListener((Void) -> onSecondButtonClick(secondAction, Void));
        } else {
            secondButton.setVisibility(View.GONE);
        }
        thirdButton.setText(getButtonText(order[2]));
        ButtonAction thirdAction = getActionForIndex(order[2]);
        if (thirdAction != null) {
            thirdButton.setOnClickListener((Void) -> onThirdButtonClick(thirdAction, Void));
        } else {
            thirdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onStart, after the dialog window exists: it stretches the window to full screen,
     * dims what is behind it to 0.7 and clears the window background so only the inflated layout
     * is drawn.
     */
    private void setDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Each handler runs the action before dismiss(), so the action executes while the fragment is
     * still added.
     */
    private void onFirstButtonClick(ButtonAction action, View v) {
        action.onClick();
        dismiss();
    }

    private void onSecondButtonClick(ButtonAction action, View v) {
        action.onClick();
        dismiss();
    }

    private void onThirdButtonClick(ButtonAction action, View v) {
        action.onClick();
        dismiss();
    }

    /**
     * Marks the range from linkStart up to, but not including, linkEnd as clickable and tints it
     * with colorAccent; a tap opens the privacy policy through PrivacyHelper with this fragment.
     */
    private Spannable makeLink(String fullString, final int linkStart, int linkEnd, Context ctx) {
        Spannable result = new SpannableString(fullString);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyHelper.openPrivacyPolicyFromFragment(AppseeConsentDialog.this);
            }
        };
        result.setSpan(span, linkStart, linkEnd, 0);
        int accent = ContextCompat.getColor(ctx, R.color.colorAccent);
        result.setSpan(new ForegroundColorSpan(accent), linkStart, linkEnd, 0);
        return result;
    }

    private void setupSecondLine(Context ctx) {
        String part1 = ctx.getString(R.string.appsee_second_line_start);
        String part2 = ctx.getString(R.string.appsee_second_line_end);
        String part3 = ctx.getString(R.string.privacy_policy_link);
        // The text is part1, a newline, then part3 formatted with part2, and the link covers
        // everything after the newline. Example: a part1 of 10 characters puts the link start at
        // 11 and its end at the full text length.
        String disclaimerText = part1 + "\n" + String.format(part3, part2);
        Spannable spannable = makeLink(disclaimerText, part1.length() + 1, disclaimerText.length(), ctx);
        secondLineView.setText(spannable);
        secondLineView.setTextIsSelectable(true);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        secondLineView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // предотвратим закрытие окна назад
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // Requests immersive full screen: the status and navigation bars are hidden and the
            // layout extends behind them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
        dialog.supportRequestWindowFeature(1);
        return dialog;
    }

    public void showIn(androidx.fragment.app.FragmentActivity act) {
        // The fragment is added without a container under a fixed tag; commitAllowingStateLoss
        // lets the add go through even after the activity has saved its state.
        FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(this, "appsee_consent");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The actions are not kept in the saved state, so a recreated dialog closes.
        if (firstAction == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // bindViews must come before the three setup calls, which write into the bound views.
        View v = inflater.inflate(R.layout.fmt_appsee_consent_dialog, container, false);
        bindViews(v);
        setupHeader(v.getContext());
        setupSecondLine(v.getContext());
        setupButtons();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set again on every start, after the dialog has been created.
        setDialogWindow();
    }

    /**
     * Run when its button is tapped, just before the dialog dismisses.
     */
    public interface ButtonAction {
        void onClick();
    }

}
