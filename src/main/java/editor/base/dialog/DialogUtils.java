/*
 * Builds the gallery's two dialogs. The options dialog is made once per listener. The caller sets
 * the image on the OptionListener before each show, and the button handlers read that image
 * through getItem when tapped. The confirm dialog is a plain AlertDialog, built and shown in one
 * call.
 */
package editor.base.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.velvoro.fix.R;

import dauroi.photoeditor.model.ImageInfo;

/**
 * The gallery's dialogs: the options of one image, and a confirmation.
 */
public class DialogUtils {
    /**
     * Acts on the image it is given before its dialog opens.
     */
    public abstract static class OptionListener {
        /**
         * Null until setItem runs; holds whichever image the next option acts on.
         */
        private ImageInfo item;

        public void setItem(ImageInfo item) {
            this.item = item;
        }

        public ImageInfo getItem() {
            return item;
        }

        public abstract void onDelete();

        public abstract void onEdit();

        public abstract void onShare();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A dialog of the options Delete, Edit (unless hideEdit) and Share; it is built once and shown
     * for each image.
     */
    public static Dialog createOptionsDialog(Context context, final OptionListener listener, boolean hideEdit) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.collage_options_dialog);
        dialog.findViewById(R.id.optionDelete).setOnClickListener(v -> listener.onDelete());
        dialog.findViewById(R.id.optionEdit).setOnClickListener(v -> listener.onEdit());
        // GONE rather than INVISIBLE, so the hidden option takes no space. No option click
        // dismisses the dialog here; the listener must do that.
        dialog.findViewById(R.id.optionEdit).setVisibility(hideEdit ? android.view.View.GONE : android.view.View.VISIBLE);
        dialog.findViewById(R.id.optionShare).setOnClickListener(v -> listener.onShare());
        return dialog;
    }

    /**
     * title and message are string resource IDs. The buttons reach onConfirm or onCancel, while
     * dismissing the dialog with Back or an outside tap calls neither.
     */
    public static void showConfirmDialog(Context context, int title, int message, final ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
