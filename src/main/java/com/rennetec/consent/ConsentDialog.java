/*
 * A dialog fragment whose setters must run before its view is built: onCreateView reads the
 * listeners, the provider count and the button order once. Each button is then bound, hidden or
 * wired to its action, and all three are added back to their container in the chosen order. Any
 * setter call made after the view exists has no effect on it.
 */
package com.rennetec.consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.velvoro.fix.R;

/**
 * Asks for ad consent with three buttons: 1 personalized ads, 2 non-personalized ads, 3 pay to
 * remove ads, shown in the order setButtonOrder gives. A choice runs its listener and closes the
 * dialog; the pay button shows only with a listener.
 */
public class ConsentDialog extends AppCompatDialogFragment {

    private Runnable onPersonalizedListener;
    private Runnable onNonPersonalizedListener;
    private OnPayClickListener onPayClickListener;
    private int providersCount;
    /**
     * Entries are button numbers from 1 to 3. A value outside that range makes buttons[index - 1]
     * throw, and a repeated value adds the same view twice, which ViewGroup rejects.
     */
    private int[] buttonOrder = {1, 2, 3};

    public static ConsentDialog newInstance() {
        return new ConsentDialog();
    }

    public void setProvidersCount(int providersCount) {
        this.providersCount = providersCount;
    }

    public void setOnPersonalizedListener(Runnable listener) {
        onPersonalizedListener = listener;
    }

    public void setOnNonPersonalizedListener(Runnable listener) {
        onNonPersonalizedListener = listener;
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        onPayClickListener = listener;
    }

    public void setButtonOrder(int first, int second, int third) {
        buttonOrder = new int[]{first, second, third};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rennetec_consent_dialog, container, false);
        TextView text = v.findViewById(R.id.rennetec_consent_text);
        // The provider count fills the consent text's format argument, and it stays 0 unless
        // setProvidersCount ran first.
        text.setText(getString(R.string.rennetec_consent_text, providersCount));

        // The pay listener is adapted to a Runnable, and a null pay listener stays null, so its
        // button is hidden.
        View[] buttons = {
                bindButton(v, R.id.rennetec_consent_personalized, onPersonalizedListener),
                bindButton(v, R.id.rennetec_consent_non_personalized, onNonPersonalizedListener),
                bindButton(v, R.id.rennetec_consent_pay,
                        onPayClickListener == null ? null : onPayClickListener::onClick)};
        ViewGroup buttonsView = v.findViewById(R.id.rennetec_consent_buttons);
        // The container is cleared so the loop below can rebuild it in the sequence buttonOrder
        // gives.
        buttonsView.removeAllViews();
        for (int index : buttonOrder) {
            // For example, setButtonOrder(3, 1, 2) places pay first, then personalized, then
            // non-personalized.
            buttonsView.addView(buttons[index - 1]);
        }
        return v;
    }

    private View bindButton(View root, int id, Runnable action) {
        View button = root.findViewById(id);
        if (action == null) {
            // A hidden button is still returned and added by the loop, but it takes no space while
            // GONE.
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(clicked -> {
                // The action runs before dismiss, while the dialog is still attached.
                action.run();
                dismiss();
            });
        }
        return button;
    }

    public interface OnPayClickListener {
        void onClick();
    }
}
