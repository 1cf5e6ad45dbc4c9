/*
 * Drives the text tool's bottom menu. A tab strip switches one horizontal option list between
 * colors, fonts, styles and alignments. Each pick is sent through applyFunctionToImage to the
 * StickerTextFragment as an updateSticker call, and the chosen index is stored so the tab
 * reselects it when rebuilt. As the sticker listener, touching a text sticker moves the current
 * tab's selection to that sticker's values, and double-tapping reopens text input with its text,
 * font and color. onViewCreated must run first, because it creates the toolbar and option list
 * that the later callbacks use.
 */
package com.velvoro.fix.text.tool;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.ColorPickerDialog;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.font.FontLoader;
import com.velvoro.fix.text.color.ColorPaletteLoader;
import com.velvoro.fix.text.menu.FontMenuItem;
import com.velvoro.fix.text.menu.TextAlignmentMenuItem;
import com.velvoro.fix.text.menu.TextColorMenuItem;
import com.velvoro.fix.text.menu.TextStyleMenuItem;
import com.velvoro.fix.text.model.CustomTextSticker;
import com.velvoro.fix.text.model.TextAlignment;
import com.velvoro.fix.text.model.TextStyle;
import com.velvoro.fix.text.model.TextStyleState;
import com.velvoro.fix.util.KeyboardUtils;
import com.velvoro.fix.util.ScrollArrowUtils;
import com.velvoro.fix.util.VibrationHelper;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

/**
 * Bottom-menu fragment for the text tool, with color, font, style and alignment tabs. It also acts
 * as the StickerView.OnStickerOperationListener listener that StickerTextFragment receives through the supplier.
 */
public class TextToolFragment extends BaseMenuFragment<StickerTextFragment> implements StickerView.OnStickerOperationListener {
    /**
     * Option list whose adapter is replaced on every tab change; onStickerTouchedDown inspects its
     * current adapter to learn which tab is showing.
     */
    private HorizontalRecyclerView optionsRecycler;
    private int fontIndex = 0;
    /**
     * Starts at 1 because position 0 of the color list opens the custom picker in setColor, so 1
     * is the first real palette color.
     */
    private int colorIndex = 1;
    /**
     * Position in the LEFT, CENTER, RIGHT list built in onTabSelected, so the default 1 selects
     * CENTER.
     */
    private int alignmentIndex = 1;

    /**
     * Like every callback passed to applyFunctionToImage in this class, it does its work on the
     * StickerTextFragment and returns a label string.
     */
    private String resetText(StickerTextFragment stickerTextFragment) {
        resetTextToDefault(stickerTextFragment);
        return "resetEditText";
    }

    /**
     * Lets the StickerTextFragment report when the toolbar add button should be shown or hidden.
     */
    private String bindFabVisibility(StickerTextFragment stickerTextFragment) {
        stickerTextFragment.setVisibilityListener(this::updateFabVisibility);
        return "setFabVisibilityChangedListener";
    }
    /**
     * The adapter reports a position, which is used both to look up the color and as the stored
     * index; position 0 reaches setColor and opens the picker instead of applying a color.
     */
    private void onColorSelected(ArrayList<TextColorMenuItem> items, Integer index) {
        setColor(index, items.get(index).getColor());
    }
    private void onFontSelected(ArrayList<FontMenuItem> items, Integer index) {
        setFont(index, items.get(index).getTypeface());
    }
    private void onAlignmentSelected(ArrayList<TextAlignmentMenuItem> items, Integer index) {
        setAlignment(index, items.get(index).getAlignment());
    }
    private void onStyleSelected(ArrayList<TextStyleMenuItem> items, Integer index) {
        toggleTextStyle(items.get(index));
    }
    /**
     * Relies on toolPanel, which initToolbar assigns before it registers this method.
     */
    private void updateFabVisibility(Boolean visible) {
        if (visible) {
            toolPanel.showAddButton();
        } else {
            toolPanel.hideAddButton();
        }
    }

    /**
     * Passes INVALID_POSITION (-1) as the index, so setColor skips its index-0 picker branch and
     * colorIndex records no palette position for a custom color.
     */
    private void onCustomColorPicked(int color) {
        setColor(AdapterView.INVALID_POSITION, color);
    }

    /**
     * Renders the stickers onto the receiver's current image and view, then replaces the
     * receiver's image with the returned bitmap.
     */
    private String saveTextBitmap(StickerTextFragment stickerTextFragment) {
        Bitmap bitmap = stickerTextFragment.captureStickerBitmap(bitmapReceiver.getImage(), bitmapReceiver.getImageView());
        bitmapReceiver.setImage(bitmap);
        return "save_text";
    }

    /**
     * Calls clearStickers2 on the fragment first, then reopens text input prefilled with the
     * tapped sticker's values.
     */
    private String applyStickerText(String text, Typeface typeface, int color, StickerTextFragment stickerTextFragment) {
        stickerTextFragment.clearStickers2();
        applyTextProperties(text,typeface,color,stickerTextFragment);
        return "empty_text";
    }

    /**
     * The supplier is evaluated lazily, so the StickerTextFragment gets this fragment as its
     * listener whenever it asks for one.
     */
    private String bindStickerListener(StickerTextFragment stickerTextFragment) {
        stickerTextFragment.setStickerSupplier(() -> getStickerListener());
        return "StickerOperationListenerSupplier";
    }

    /**
     * Returns false only when there is no context; otherwise every tab builds a fresh item list
     * and ToolMenuAdapter, installs it, then scrolls to and selects the stored index for that tab.
     * A tab id outside the four known ones clears the list and hides the scroll arrows inside
     * tabsLayout.
     */
    private boolean onTabSelected(View tabsLayout, int position, String tabText, int tabStringId, boolean selected) {
        if (context == null) {
            return false;
        }
        boolean handled = true;
        if (tabStringId == R.string.text_tab_color) {
            // Palette entries from R.array.text_feature_colors become menu items in array order,
            // so adapter positions match array positions.
            ArrayList<TextColorMenuItem> colors = ColorPaletteLoader.loadColors(context, R.array.text_feature_colors)
                    .stream().map(TextColorMenuItem::new).collect(Collectors.toCollection(ArrayList::new));
            ToolMenuAdapter<TextColorMenuItem> adapter = new ToolMenuAdapter<>(context, TextColorMenuItem.class, colors, isPremium(), index -> onColorSelected(colors,index));
            optionsRecycler.setAdapter(adapter);
            optionsRecycler.smoothScrollToPosition(colorIndex);
            adapter.setSelectedPosition(colorIndex);
        } else if (tabStringId == R.string.text_tab_font) {
            ArrayList<FontMenuItem> fonts = FontLoader.loadFonts(context);
            ToolMenuAdapter<FontMenuItem> adapter = new ToolMenuAdapter<>(context, FontMenuItem.class, fonts, isPremium(), index -> onFontSelected(fonts,index));
            adapter.setLayoutRes(R.layout.item_text_font_container_new);
            optionsRecycler.setAdapter(adapter);
            optionsRecycler.smoothScrollToPosition(fontIndex);
            adapter.setSelectedPosition(fontIndex);
        } else if (tabStringId == R.string.text_tab_alignment) {
            // The insertion order fixes positions 0, 1 and 2, which alignmentIndex and the
            // sticker's getAlignmentIndex are compared against.
            ArrayList<TextAlignmentMenuItem> alignments = new ArrayList<TextAlignmentMenuItem>() {{
                add(new TextAlignmentMenuItem(TextAlignment.LEFT));
                add(new TextAlignmentMenuItem(TextAlignment.CENTER));
                add(new TextAlignmentMenuItem(TextAlignment.RIGHT));
            }};
            ToolMenuAdapter<TextAlignmentMenuItem> adapter = new ToolMenuAdapter<>(context, TextAlignmentMenuItem.class, alignments, isPremium(), index -> onAlignmentSelected(alignments,index));
            adapter.setLayoutRes(R.layout.item_tool_menu_rounded_10);
            optionsRecycler.setAdapter(adapter);
            optionsRecycler.smoothScrollToPosition(alignmentIndex);
            adapter.setSelectedPosition(alignmentIndex);
        } else if (tabStringId == R.string.text_tab_style) {
            ArrayList<TextStyleMenuItem> tabStyles = new ArrayList<>();
            // Each style is inserted at its own getIndex(), so list position equals style index;
            // onStickerTouchedDown reads the toggles back by that index. ArrayList.add(index,
            // item) needs index to be at most the current size, so the indexes must allow
            // insertion in this loop order or it throws IndexOutOfBoundsException.
            TextStyle[] textStyles = new TextStyle[]{TextStyle.BOLD,TextStyle.ITALIC,TextStyle.UNDERLINE,TextStyle.STRIKETHROUGH};
            for (int i = 0; i < 4; i++) {
                tabStyles.add(textStyles[i].getIndex(),new TextStyleMenuItem(textStyles[i]));
            }
            ToolMenuAdapter<TextStyleMenuItem> adapter = new ToolMenuAdapter<>(context, TextStyleMenuItem.class, tabStyles, isPremium(), index -> onStyleSelected(tabStyles,index));
            adapter.setLayoutRes(R.layout.item_tool_menu_rounded_10);
            optionsRecycler.setAdapter(adapter);
            optionsRecycler.smoothScrollToPosition(alignmentIndex);
            adapter.setSelectedPosition(alignmentIndex);
        } else {
            // Unknown tab: the list is emptied and the arrow views found under the root view are
            // hidden.
            optionsRecycler.setAdapter(null);
            ScrollArrowUtils.hideViews(tabsLayout, R.id.iv_arrow_left_collage, R.id.iv_arrow_right_collage);
        }

        return handled;
    }

    /**
     * Builds the instance through createWithTool with the constructor reference and an empty
     * argument Bundle.
     */
    public static TextToolFragment newInstance(int displayOptions, boolean backButtonHidden, ToolObject toolObject) {
        Bundle args = new Bundle();
        return (TextToolFragment) createWithTool(TextToolFragment::new, displayOptions, backButtonHidden, toolObject, args);
    }
    /**
     * The item's current on/off state becomes a TextStyleState; the index is -1 because style
     * toggles have no single selected position.
     */
    private void toggleTextStyle(TextStyleMenuItem menuItem) {
        Timber.d("textStyleMenuItem: %s", menuItem);
        TextStyle textStyle = menuItem.getTextStyle();
        boolean isOn = menuItem.isOn();
        TextStyleState textStyleState = new TextStyleState(textStyle,isOn);
        applyFunctionToImage(stickerTextFragment -> {
            stickerTextFragment.updateSticker(textStyleState,-1);
            return "TextStickerStyle: " + textStyle;
        });
    }

    /**
     * Only text stickers are synced, and only while a ToolMenuAdapter is installed; its item class
     * tells which tab is showing. For example, with the font tab open, touching a sticker whose
     * font index is 2 selects font position 2.
     */
    @Override
    public void onStickerTouchedDown(Sticker stickerView) {
        Timber.d("onStickerTouchedDown_: %s", stickerView);
        if(stickerView instanceof CustomTextSticker){
            CustomTextSticker customTextSticker = (CustomTextSticker) stickerView;
            RecyclerView.Adapter<?> adapter = optionsRecycler.getAdapter();
            if(adapter instanceof ToolMenuAdapter){
                ToolMenuAdapter<?> toolMenuAdapter = (ToolMenuAdapter<?>) adapter;
                Class<?> itemClass = toolMenuAdapter.getItemClass();
                Timber.d("adapter: %s", adapter.getClass().getSimpleName());
                Timber.d("customTextSticker: %s", customTextSticker);
                Timber.d("typeClass: %s", itemClass.getSimpleName());
                int index = AdapterView.INVALID_POSITION;
                if(itemClass == FontMenuItem.class){
                    index = customTextSticker.getFontIndex();
                } else if(itemClass == TextColorMenuItem.class){
                    index = customTextSticker.getColorIndex();
                } else if(itemClass == TextAlignmentMenuItem.class){
                    index = customTextSticker.getAlignmentIndex();
                }
                else if(itemClass == TextStyleMenuItem.class) {
                    // if they are on/off then update them on/off as well in the list
                    boolean boldOn = customTextSticker.isStyleBold();
                    boolean italicOn = customTextSticker.isStyleItalic();
                    boolean underlineOn = customTextSticker.isStyleUnderline();
                    boolean strikeThroughOn = customTextSticker.isStyleStrikethrough();
                    // The filter and cast give a typed copy of the adapter's items; the items
                    // themselves are shared, so setSelected changes what the adapter shows.
                    ArrayList<TextStyleMenuItem> menuItems = (ArrayList<TextStyleMenuItem>) toolMenuAdapter
                            .getItems()
                            .stream()
                            .filter(menuItem -> menuItem instanceof TextStyleMenuItem)
                            .map(menuItem -> (TextStyleMenuItem) menuItem)
                            .collect(Collectors.toCollection(ArrayList::new));
                    menuItems.get(TextStyle.BOLD.getIndex()).setSelected(boldOn);
                    menuItems.get(TextStyle.ITALIC.getIndex()).setSelected(italicOn);
                    menuItems.get(TextStyle.UNDERLINE.getIndex()).setSelected(underlineOn);
                    menuItems.get(TextStyle.STRIKETHROUGH.getIndex()).setSelected(strikeThroughOn);
                    // setSelected changes item state without the adapter being told, so a full
                    // refresh is needed to redraw the toggles.
                    toolMenuAdapter.notifyDataSetChanged();
                    Timber.d("TextStyleMenuItem_ items: %s", menuItems);
                }
                toolMenuAdapter.selectPosition(index);
            }

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup order matters: initToolbar assigns toolPanel before bindFabVisibility and text
        // input use it, and optionsRecycler must exist before any tab callback or sticker touch
        // reaches it.
        super.onViewCreated(view, savedInstanceState);
        startToolSetup();
        initToolbar(getActivity());
        HorizontalRecyclerView hrvTabs = view.findViewById(R.id.hrv_tabs);
        optionsRecycler = initTemplatesView(view);
        applyFunctionToImage(stickerTextFragment -> bindStickerListener(stickerTextFragment));

        // Tab order shown in the strip: color, font, style, alignment.
        ArrayList<Integer> tabTexts = new ArrayList<Integer>() {{
            add(R.string.text_tab_color);
            add(R.string.text_tab_font);
            add(R.string.text_tab_style);
            add(R.string.text_tab_alignment);
        }};

        // The root view is passed so onTabSelected can hide the scroll arrows for unknown tabs.
        TabAdapter tabAdapter = new TabAdapter(getContext(), tabTexts, true, hrvTabs, (position, tabText, tabStringId, selected) -> onTabSelected(view, position, tabText, tabStringId, selected));


        hrvTabs.setAdapter(tabAdapter);
        tabAdapter.scrollToStart();
    }

    public ArrayList<String> getColorNames() {
        ArrayList<String> colorTexts = new ArrayList<>();
        ArrayList<String> colorNames = new ArrayList<>();
        Context context = getContext();
        // Without a context no resources can be read, so an empty list is returned.
        if (context == null) {
            return colorTexts;
        }
        Resources resources = context.getResources();
        String[] colorHex = resources.getStringArray(R.array.text_feature_colors);
        colorNames.add("custom");
        colorNames.addAll(new ArrayList<>(Arrays.asList(colorHex)));
        Timber.d("onSaveText_colors: %s", colorTexts);
        return colorTexts;
    }

    @Override
    protected void showHelpTutorial() {
        // After the base tutorial is shown, the text input is reset to empty text, the first font
        // and white.
        super.showHelpTutorial();
        applyFunctionToImage(stickerTextFragment -> resetText(stickerTextFragment));
    }

    public ArrayList<String> getFontNames() {
        ArrayList<String> fontTexts = new ArrayList<>();
        Timber.d("onSaveText_fonts: %s", fontTexts);
        return fontTexts;
    }

    protected void initToolbar(Activity activity) {
        View controlBar = inflateControlBar(activity);
        // Reset clears all stickers, then reopens an empty input with the default font and color
        // through resetTextToDefault.
        EditToolbarController toolPanel = new EditToolbarController(activity, controlBar, new EditorListener() {

            @Override
            public void onReset() {
                Timber.d("onActionPlus");
                applyFunctionToImage(stickerTextFragment -> {
                    stickerTextFragment.clearStickers();
                    resetTextToDefault(stickerTextFragment);
                    return "empty_text";
                });
            }
        });
        // Stored in the field before bindFabVisibility so updateFabVisibility and
        // applyTextProperties find it.
        this.toolPanel = toolPanel;
        toolPanel.showButtonsAsync(toolPanel.getBackwardButton());
        applyFunctionToImage(stickerTextFragment -> bindFabVisibility(stickerTextFragment));

    }

    @Override
    protected LinkedHashMap<String, String> getSaveParams() {
        LinkedHashMap<String, String> saveParams = new LinkedHashMap<>();
        ArrayList<String> fontNames = getFontNames();
        ArrayList<String> colorNames = getColorNames();
        // Font and color entries are written in pairs up to the shorter list; for example 3 fonts
        // and 5 colors give keys text_font_#0 to #2 and text_color_#0 to #2, and an empty list
        // from either source adds none.
        int minSize = Math.min(fontNames.size(),colorNames.size());
        for (int i = 0; i < minSize; i++) {
            saveParams.put("text_font_#" + i, fontNames.get(i));
            saveParams.put("text_color_#" + i, colorNames.get(i));
        }
        applyFunctionToImage(stickerTextFragment -> {
            String sampleText = stickerTextFragment.getCurrentText();
            // The sample text key is added only for non-empty text.
            if(!TextUtils.isEmpty(sampleText)){
                saveParams.put("sample_text", sampleText);
            }
            return "sampleText" +
                    ": " + sampleText;
        });
        return saveParams;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.text);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    public void onStickerAdded(Sticker stickerView) {
        // A sticker being added triggers a vibration of 50, while deletion uses 70.
        VibrationHelper.vibrate(getContext(), 50);
    }

    @Override
    public void onStickerDragFinished(Sticker stickerView) {
        Timber.d("sticker_moved %s", stickerView);
    }

    @Override
    public void onStickerZoomFinished(Sticker stickerView) {
    }

    @Override
    protected void finishWithResult(View v) {
        // The base finish runs first; the text bitmap is saved only when a receiver is attached.
        super.finishWithResult(v);
        if (bitmapReceiver != null) {
            applyFunctionToImage(stickerTextFragment -> saveTextBitmap(stickerTextFragment));
        }
    }

    @Override
    public void onStickerDoubleTapped(Sticker stickerView) {
        // Only text stickers can be re-edited; their text, typeface and color are read before the
        // callback runs.
        if(stickerView instanceof CustomTextSticker){
            CustomTextSticker customTextSticker = (CustomTextSticker) stickerView;
            String text = customTextSticker.getText();
            Typeface typeface = customTextSticker.getTypeface();
            int color = customTextSticker.getColor();
            applyFunctionToImage(fragment -> applyStickerText(text,typeface,color,fragment));
        }
    }

    @Override
    public void onStickerFlipped(Sticker stickerView) {

    }

    @Override
    public void onStickerMoved(Sticker stickerView) {

    }

    @Override
    public void onStickerDeleted(Sticker stickerView) {
        VibrationHelper.vibrate(getContext(), 70);
    }

    @Override
    protected void hideAndSave(View v, boolean toastMessage) {
        // After the base save, the keyboard is hidden if the fragment still has an activity.
        super.hideAndSave(v, toastMessage);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onStickerTouchedUp(Sticker stickerView) {

    }

    @Override
    public void onStickerClicked(Sticker stickerView) {
        Timber.d("onStickerClicked_: %s", stickerView);
    }


    public void setAlignment(int index, Layout.Alignment alignment) {
        // The index is stored before the sticker update so the alignment tab reselects it when
        // rebuilt.
        alignmentIndex = index;
        applyFunctionToImage(stickerTextFragment -> {
            stickerTextFragment.updateSticker(alignment,index);
            return "alignment: " + alignment;
        });
    }

    public void setColor(int index, int color) {
        Context context = getContext();
        // The first color entry opens the custom color picker.
        if(index == 0 && context != null){
            // Returns before colorIndex changes; the picked color comes back through
            // onCustomColorPicked with index -1.
            ColorPickerDialog.showPicker(context, color1 -> onCustomColorPicked(color1));
            return;
        }
        colorIndex = index;
        applyFunctionToImage(stickerTextFragment -> {
            stickerTextFragment.updateSticker(color,index);
            return "color: " + color;
        });
    }

    @Override
    protected void onTutorialClosed() {
        // Closing the tutorial shows the help tutorial again through showHelpTutorial, which also
        // resets the text input.
        super.onTutorialClosed();
        showHelpTutorial();
    }

    public void setFont(int index, Typeface typeface) {
        // Stored so the font tab reselects this position when rebuilt.
        fontIndex = index;
        applyFunctionToImage(stickerTextFragment -> {
            stickerTextFragment.updateSticker(typeface,index);
            return "typeface: " + typeface;
        });
    }

    @Override
    public ToolType getToolType() {
        return ToolType.TEXT;
    }

    private StickerView.OnStickerOperationListener asStickerListener() {
        return this;
    }

    /**
     * @return this fragment as the listener for sticker operations.
     */
    public StickerView.OnStickerOperationListener getStickerListener() {
        asStickerListener();
        return this;
    }

    protected void resetTextToDefault(StickerTextFragment textFragment) {
        // Defaults are empty text, the font of the first id in FontLoader.fontIds and white; the
        // font lookup needs the fragment's context to be set.
        applyTextProperties("", ResourcesCompat.getFont(context, FontLoader.fontIds[0]), Color.WHITE, textFragment);
    }

    protected void applyTextProperties(String text, Typeface typeface, int color, StickerTextFragment stickerTextFragment) {
        // Hides the add button while input is open; toolPanel must already be assigned by
        // initToolbar.
        toolPanel.hideAddButton();
        stickerTextFragment.openTextInputWith(text, typeface, color);
    }
}
