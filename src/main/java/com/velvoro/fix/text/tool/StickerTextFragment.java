/*
 * Lets the user type text and turn it into text stickers, then restyle the current one.
 * onViewCreated wires the views, takes fontIds[0] as the default typeface and loads sample phrases
 * from an asset. Tapping the sticker container toggles the input: openTextInputWith shows it and
 * locks the sticker view, and hideTextInput reverses that. submitText then either adds a new
 * sticker or, when the input was opened with existing text, sends the text through updateSticker.
 * updateSticker is also the single entry point for color, font, style and alignment changes,
 * picking the branch by the value's runtime type.
 */
package com.velvoro.fix.text.tool;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.R;
import com.velvoro.fix.sticker.ui.StickerFragment;
import com.velvoro.fix.font.FontLoader;
import com.velvoro.fix.text.model.CustomTextSticker;
import com.velvoro.fix.text.model.TextStyleState;
import com.velvoro.fix.text.style.TextStyleApplier;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.util.AssetReader;
import com.velvoro.fix.util.JsonListParser;
import com.velvoro.fix.util.KeyboardUtils;
import com.velvoro.fix.util.ViewHelper;
import com.xiaopo.flying.sticker.Sticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;


public class StickerTextFragment extends StickerFragment {
    /**
     * Receives false once the done button has finished showing and true once it has finished
     * hiding, so outside code can follow whether the input is open.
     */
    private Consumer<Boolean> visibilityListener;
    /**
     * Set at the end of openTextInputWith: true only when it was opened with non-empty text.
     * submitText reads it to choose between updating the current sticker and adding a new one.
     */
    private boolean isEditing = false;

    private EditText textInput;
    private FloatingActionButton doneButton;
    private FloatingActionButton magicButton;
    private View textBackground;

    private String currentText;

    /**
     * Replaced by the parsed list in onViewCreated; if the asset read fails it stays empty and
     * cycleSample does nothing.
     */
    private ArrayList<String> textSamples = new ArrayList<>();
    /**
     * Index of the next sample to show. It wraps to 0 after the last one and is never reset when
     * the input reopens.
     */
    private int sampleIndex = 0; // tracks current position

    private void onDoneClick(final Typeface font, View v) {
        // Debounces the view before submitting, so a fast double tap does not add two stickers.
        ViewHelper.debounceClick(v);
        submitText(font);
    }

    private void onBackgroundClick(View v) {
        // performClick runs the done button's own listener, so a background tap takes the same
        // debounced path with the same default font.
        doneButton.performClick(); // Reuse same logic as done button
    }

    private void onStickersContainerClick(final Typeface font, View v) {
        // The done button's visibility stands for whether the text input is open, since
        // openTextInputWith and hideTextInput show and hide them together.
        if (doneButton.isShown()) {
            // Button is visible — check input
            if (TextUtils.isEmpty(textInput.getText().toString())) {
                // Empty input — hide it
                hideTextInput();
            } else {
                // Non-empty input — submit
                submitText(font);
            }
        } else {
            // Button is hidden — show input
            openTextInput();
        }
        Timber.e("stickers_container");
    }

    private void cycleSample(View v) {
        int size = textSamples.size();
        // With an empty list size is 0, so the check fails and nothing happens. With 3 samples and
        // index 2, sample 2 is shown and the index wraps to (2 + 1) % 3 = 0.
        if (sampleIndex >= 0 && sampleIndex < size) {
            currentText = textSamples.get(sampleIndex);
            sampleIndex = (sampleIndex + 1) % size; // ↩️ Reset after last element
            textInput.setText(currentText);
            // Puts the cursor at the end of the inserted sample.
            textInput.setSelection(textInput.getText().length());
        }
    }

    private void showKeyboard(FragmentActivity activity) {
        KeyboardUtils.showKeyboard(activity, textInput);
    }

    /**
     * Passes bgColor and a bundle with TRANSPARENT_BACKGROUND set to true to
     * BaseImageFragment.create, and casts the result back to this type.
     */
    public static StickerTextFragment newInstance2(int bgColor) {
        Bundle args = new Bundle();
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (StickerTextFragment) BaseImageFragment.create(StickerTextFragment::new, bgColor, args);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        this.stickerView = view.findViewById(R.id.sticker_view);
        this.textInput = view.findViewById(R.id.text_input);
        this.doneButton = view.findViewById(R.id.button_done);
        this.magicButton = view.findViewById(R.id.button_magic_text);
        this.textBackground = view.findViewById(R.id.text_background);

        // Loaded once and captured by the done and container listeners, so every new sticker gets
        // this typeface. It matches the font index 0 that addTextSticker records.
        final Typeface font = ResourcesCompat.getFont(this.context, FontLoader.fontIds[0]);

        textInput.setTypeface(font);

        ViewHelper.attachHintToast(doneButton, context.getString(R.string.done), context);
        ViewHelper.attachHintToast(magicButton, context.getString(R.string.generate_text), context);

        (doneButton).setOnClickListener(v -> onDoneClick(font, v));
        (textBackground).setOnClickListener(StickerTextFragment.this::onBackgroundClick);

        // The sticker operation listener is attached only when a supplier has been set.
        if (stickerSupplier != null) {
            stickerView.setOnStickerOperationListener(stickerSupplier.get());
        }
        View stickersContainer = view.findViewById(R.id.stickers_container);

        (stickersContainer).setOnClickListener(v -> onStickersContainerClick(font, v));
        // Returning true consumes long clicks on the container, so they trigger nothing else.
        stickersContainer.setOnLongClickListener(v -> true); // true prevents fallback

        // A failed read is only logged; the fragment still works, but the magic button has no
        // samples.
        try {
            final String json = AssetReader.readAsset(context, "talmenia/text/text_samples.json");
            textSamples = JsonListParser.parseStringList(json);
        } catch (IOException e) {
            Timber.e(e);
        }

        (magicButton).setOnClickListener(this::cycleSample);
    }

    /**
     * Builds a sticker with a 120f size cap, then calls resizeText after text, color, font and
     * alignment are set, so the fit is computed with the final values.
     */
    public void addTextSticker(Context context, String text, int textColor, Typeface font, Layout.Alignment alignment) {
        CustomTextSticker sticker = new CustomTextSticker(context);
        sticker.setText(text);
        sticker.setMaxTextSize(120f);
        sticker.setTextColor(textColor);
        sticker.setTypeface(font);
        sticker.setTextAlign(alignment);
        sticker.resizeText();

        // Records the menu indices for the new sticker, with font index 0 matching fontIds[0],
        // before resetStyles clears any styling.
        sticker.setFontIndex(0);
        sticker.setColorIndex(1);
        sticker.setAlignmentIndex(1);
        sticker.resetStyles();

        stickerView.addSticker(sticker);
    }

    protected void submitText(Typeface typeface) {
        final String text = textInput.getText().toString();

        // On empty text the input stays open and only a toast is shown.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, "Please write something...", Toast.LENGTH_SHORT).show();
        } else {
            hideTextInput();
            // The -1 index is ignored, because the String branch of updateSticker stores no index.
            if (isEditing) updateSticker(text, -1);
            else addTextSticker(context, text, Color.WHITE, typeface, Layout.Alignment.ALIGN_CENTER);
        }
    }

    public String getCurrentText() {
        return currentText;
    }

    /**
     * Undoes openTextInputWith step by step: keyboard, buttons, input, sticker lock and
     * background.
     */
    protected void hideTextInput() {
        FragmentActivity activity = getActivity();
        // The keyboard is hidden only while the fragment is attached to an activity.
        if (activity != null) KeyboardUtils.hideKeyboard(activity);

        doneButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                if (visibilityListener != null) visibilityListener.accept(true);
            }
        });
        magicButton.hide();

        textInput.setVisibility(View.GONE);
        textInput.clearFocus();

        // Reverses the lock set in openTextInputWith, so stickers can be handled again once typing
        // ends.
        stickerView.setLocked(false);
        ViewAnimations.fadeOut(textBackground, 300);
    }

    public void clearStickers2() {
        stickerView.removeCurrentSticker();
    }

    public void openTextInput() {
        // Opens empty and in white; the null font keeps whatever typeface the input already has.
        // The empty text leaves isEditing false, so submitting adds a new sticker.
        openTextInputWith("", null, Color.WHITE);
    }

    public void openTextInputWith(String text, Typeface font, int textColor) {
        doneButton.show(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                if (visibilityListener != null) visibilityListener.accept(false);
            }
        });
        magicButton.show();

        textInput.setVisibility(View.VISIBLE);
        textInput.setText(text);
        // A null font leaves the input's current typeface in place.
        if (font != null) textInput.setTypeface(font);
        textInput.setTextColor(textColor);
        textInput.requestFocus();
        // Puts the cursor after any prefilled text, so an edit continues at the end.
        textInput.setSelection(textInput.getText().length());

        ViewAnimations.fadeIn(textBackground, 300);
        stickerView.setLocked(true);

        // The activity may be null when the fragment is detached; it is handed to ShowFragmentTask
        // as it is.
        FragmentActivity activity = getActivity();
        // Show the keyboard once the current message has been handled.
        new android.os.Handler()
                .postDelayed(new ShowFragmentTask(this, activity), 0);
        // Any non-empty starting text marks this as an edit of an existing sticker for submitText.
        isEditing = !TextUtils.isEmpty(text);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stickers_text;
    }

    public void setVisibilityListener(Consumer<Boolean> listener) {
        visibilityListener = listener;
    }

    /**
     * Uses the selected sticker, or falls back to the most recently added one. With no stickers,
     * lastIndex is -1 and nothing changes. Non-text stickers are also left alone.
     */
    public void updateSticker(Object value, int index) {
        Sticker sticker = stickerView.getCurrentSticker();
        Timber.d("getCurrentSticker %s", sticker);
        if (sticker == null) {
            int lastIndex = stickerView.getStickerCount() - 1;
            Timber.d("lastIndex %s", lastIndex);
            if (lastIndex >= 0) {
                sticker = stickerView.getStickers().get(lastIndex);
            }
        }

        if (sticker instanceof CustomTextSticker) {
            // Makes the target visible again before applying the change.
            sticker.setVisible(true);
            final CustomTextSticker textSticker = (CustomTextSticker) sticker;

            // The branch is picked by runtime type. The index is stored for color, font and
            // alignment but ignored for style and text. A value of any other type only sets
            // visibility and redraws.
            if (value instanceof Integer) {
                textSticker.setTextColor((Integer) value);
                textSticker.setColorIndex(index);
            } else if (value instanceof Typeface) {
                textSticker.setTypeface((Typeface) value);
                textSticker.setFontIndex(index);
            } else if (value instanceof TextStyleState) {
                final TextStyleState state = (TextStyleState) value;
                // Applies the style to the sticker first, then records the same state on it with
                // applyStyleState.
                TextStyleApplier.applyStyle(state.getTextStyle(), textSticker, state.getStyleState().getState());
                textSticker.applyStyleState((TextStyleState) value);
            } else if (value instanceof Layout.Alignment) {
                textSticker.setTextAlign((Layout.Alignment) value);
                // resizeText follows text and alignment changes, as in addTextSticker.
                textSticker.resizeText();
                textSticker.setAlignmentIndex(index);
            } else if (value instanceof String) {
                textSticker.setText((String) value);
                // Text changes alter the sticker's size needs, so the text is refitted right away.
                textSticker.resizeText();
            }

            // Redraws the sticker view so the change shows at once.
            stickerView.invalidate();
        }
    }

    /**
     * Run by ShowFragmentTask after openTextInputWith posts it.
     */
    public void onEditorReady(FragmentActivity activity) {
        showKeyboard(activity);
    }
}
