// Stand-in for the StickerView library (not served): a sticker showing text, laid out at the
// largest size up to the maximum that fits its width.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final int WIDTH = 600;
    protected final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float maxTextSize = 60f;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    /**
     * The context is not used here; the library's TextSticker loads its default transparent
     * background drawable from it.
     */
    public TextSticker(Context context) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(maxTextSize);
        resizeText();
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setMaxTextSize(float size) {
        // Taken as pixels here, and applied only by the next resizeText; the library reads this
        // size as sp and converts it to pixels at once.
        maxTextSize = size;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Shrinks the text from the maximum size until its longest line fits the sticker's width. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        while (size > 8f && longestLine() > WIDTH) {
            size -= 2f;
            textPaint.setTextSize(size);
        }
        layout = new StaticLayout(text, textPaint, WIDTH, alignment, 1f, 0f, false);
        return this;
    }

    private float longestLine() {
        float longest = 0f;
        for (String line : text.split("\n")) {
            longest = Math.max(longest, textPaint.measureText(line));
        }
        return longest;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        canvas.concat(matrix);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return layout == null ? 1 : Math.max(1, layout.getHeight());
    }
}
