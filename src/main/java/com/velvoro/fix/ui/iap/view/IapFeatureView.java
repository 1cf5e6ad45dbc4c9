/*
 * A linear layout that inflates a feature row with an icon and a title into itself, then fills
 * both from XML attributes of the IapFeatureView styleable. The binding is kept so callers can
 * change the views later.
 */
package com.velvoro.fix.ui.iap.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velvoro.fix.Styleable;

import databinding.ViewIapFeatureBinding;

public final class IapFeatureView extends LinearLayout {

    private final ViewIapFeatureBinding binding;

    public IapFeatureView(Context context) {
        this(context, null, 0, 6, null);
    }

    public IapFeatureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public IapFeatureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflated with this as parent before the attributes are read, so the title and icon views
        // exist to receive them.
        ViewIapFeatureBinding featureBinding = ViewIapFeatureBinding.inflate(LayoutInflater.from(context), this);
        this.binding = featureBinding;
        // Index 1 is the title text, index 0 the icon.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, Styleable.IapFeatureView);
        String string = attributes.getString(1);
        Drawable drawable = attributes.getDrawable(0);
        // An absent attribute yields null, which leaves the title empty and the icon cleared.
        featureBinding.title.setText(string);
        featureBinding.icon.setImageDrawable(drawable);
        // Returns the TypedArray for reuse; this call must come after both reads.
        attributes.recycle();
    }

    /**
     * Bit 2 of mask drops attributeSet to null and bit 4 drops defStyleAttr to 0.
     */
    public IapFeatureView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final ViewIapFeatureBinding getBinding() {
        return this.binding;
    }
}
