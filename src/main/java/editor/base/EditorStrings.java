/*
 * Holds string resource IDs for the editor library.
 */
package editor.base;

import com.velvoro.fix.R;

/**
 * The editor library's texts.
 */
public final class EditorStrings {
    public static final int shareVia = R.string.collage_share_via;
}
