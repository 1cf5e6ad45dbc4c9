/*
 * A plain AppCompatTextView subclass with only the attribute constructor, so it can be inflated
 * from layout XML.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The rate button: a text view whose compound drawable the dialog swaps.
 */
public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
