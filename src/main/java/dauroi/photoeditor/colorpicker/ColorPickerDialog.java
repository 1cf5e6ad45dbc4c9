package dauroi.photoeditor.colorpicker;

import android.content.Context;

/**
 * The collage screens' colour dialog: the editor's bottom colour picker, opened at a given colour,
 * reporting each colour picked.
 */
public class ColorPickerDialog extends com.velvoro.fix.gui.element.ColorPickerDialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int color) {
        super(context);
        initPicker();
        setColor(color);
    }

    public void setColor(int color) {
        getPicker().setColor(color);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        getPicker().setOnColorChangedListener(listener::onColorSelected);
    }
}
