/*
 * A dialog fragment that builds a single text: the intro string, then one line per provider, then
 * the app's policy URL after a blank line. The providers and the URL are read when the view is
 * created, so their setters must run before the dialog is shown.
 */
package com.rennetec.consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.ads.consent.AdProvider;
import com.velvoro.fix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ad providers, each with its privacy policy, then the app's own privacy policy. Close
 * runs the close listener and dismisses the dialog.
 */
public class ProvidersDialog extends AppCompatDialogFragment {

    private String privacyPolicyUrl;
    /**
     * The list starts empty, so without setProviders only the intro and the app's policy appear.
     */
    private List<AdProvider> providers = new ArrayList<>();
    private OnCloseListener onCloseListener;

    public static ProvidersDialog newInstance() {
        return new ProvidersDialog();
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setProviders(List<AdProvider> providers) {
        // The given list itself is kept and read when the view is built; a null list makes the
        // loop in onCreateView throw.
        this.providers = providers;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rennetec_providers_dialog, container, false);
        StringBuilder text = new StringBuilder(getString(R.string.rennetec_providers_text));
        for (AdProvider provider : providers) {
            // For example, a provider named A with policy URL u adds the line "A: u".
            text.append('\n').append(provider.getName()).append(": ").append(provider.getPrivacyPolicyUrlString());
        }
        // If privacyPolicyUrl was never set, StringBuilder appends the text "null".
        text.append("\n\n").append(privacyPolicyUrl);
        TextView textView = v.findViewById(R.id.rennetec_providers_text);
        textView.setText(text);
        // Close always dismisses the dialog; the listener is optional and runs first.
        v.findViewById(R.id.rennetec_providers_close).setOnClickListener(clicked -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            dismiss();
        });
        return v;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
