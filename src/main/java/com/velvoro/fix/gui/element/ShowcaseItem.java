/*
 * Compound view that inflates a layout holding a title and an icon into itself and fills them from
 * XML attributes, with setters and a text getter for code. All three constructors route through
 * init, so the attributes read there apply however the view is created.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.FaceResourceIds;
import com.velvoro.fix.R;

public class ShowcaseItem extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;

    public ShowcaseItem(Context context) {
        super(context);
        init(null);
    }

    public String getShowcaseItemText() {
        return this.titleView.getText().toString();
    }

    public ShowcaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShowcaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet set) {
        inflate(getContext(), R.layout.showcase_item, this);
        titleView = (TextView)findViewById(R.id.tv_showcase);
        iconView = (ImageView)findViewById(R.id.iv_showcase);
        if (set != null) {
            // Reads the ShowcaseItem styleable. Looping up to getIndexCount visits only the
            // attributes actually set in XML, so unset ones leave the layout's own text and icon
            // untouched.
            TypedArray a = getContext().obtainStyledAttributes(set, FaceResourceIds.ShowcaseItem);

            try {
                int count = a.getIndexCount();

                for(int i = 0; i < count; ++i) {
                    int attr = a.getIndex(i);
                    // attribute index 1 holds the item text, index 0 the item icon
                    if (attr == 1) {
                        String text = a.getString(attr);
                        if (text != null) {
                            this.setShowcaseItemText(text);
                        }
                    } else if (attr == 0) {
                        // If the icon attribute is not a resource reference, the pinch icon is
                        // used instead.
                        int ic = a.getResourceId(attr, R.drawable.ic_showcase_pinch);
                        this.setShowcaseItemIcon(ic);
                    }
                }
            } finally {
                // The TypedArray is recycled in finally, so it is released even if a setter
                // throws.
                a.recycle();
            }
        }

    }

    public void setShowcaseItemIcon(int res) {
        this.iconView.setImageResource(res);
    }

    public void setShowcaseItemText(String text) {
        this.titleView.setText(text);
    }
}
