/*
 * Builds the collage font list from FontLoader.fontIds, keeping each resource's entry name, and
 * turns such an entry name back into a Typeface.
 */
package app.collage.core.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.velvoro.fix.font.FontLoader;
import com.zensalin.photocollage.model.FontItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage screens' fonts are the editor's text fonts (FontLoader.fontIds), in the same order.
 */
public class FontUtils {
    /**
     * One item per font, named by its resource without the "font_" prefix, for example "bevan".
     */
    public static List<FontItem> loadFonts(Context context) {
        List<FontItem> fonts = new ArrayList<>();
        for (int fontId : FontLoader.fontIds) {
            String entry = context.getResources().getResourceEntryName(fontId);
            // The full entry name is stored too, because getTypeface resolves by entry name and
            // not by the shortened one; the ^ anchor removes the prefix only at the start.
            fonts.add(new FontItem(entry.replaceFirst("^font_", ""), entry));
        }
        return fonts;
    }

    /**
     * The typeface of a font resource entry name; the default typeface for a null or unknown name.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        // getIdentifier gives 0 when no font resource has that name, so the null case and the
        // unknown case meet in the same 0 check below.
        int id = fontName == null ? 0 : context.getResources().getIdentifier(fontName, "font", context.getPackageName());
        // A null from getFont also falls back to Typeface.DEFAULT, so this method never returns
        // null.
        Typeface typeface = id == 0 ? null : ResourcesCompat.getFont(context, id);
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
