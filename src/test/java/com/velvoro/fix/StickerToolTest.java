/*
 * Opens the sticker tool from the editor's footer, picks the first sticker of the first category
 * and confirms with done. It then checks that the editor's image has changed.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolTest {

    /** A sticker picked from the catalogue is drawn on the photo, and done hands the photo back with it. */
    @Test
    public void placesAStickerOnThePhoto() throws Exception {
        MainActivity editor = Editor.open();
        // A copy, so the comparison still holds if the editor draws the sticker into the same
        // bitmap that getImage returned.
        Bitmap before = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        Editor.tapTool(editor, R.string.stickers);
        Fragment menu = editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        // Settling lets the list bind its view holders; findViewHolderForAdapterPosition returns
        // null for a row that is not bound.
        Editor.settle();
        RecyclerView categories = menu.requireView().findViewById(R.id.collage_templates_container);
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container).performClick();
        Editor.settle();
        RecyclerView stickers = editor.findViewById(R.id.grid_sticker_list);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Editor.settle();

        menu.requireView().findViewById(R.id.footer_ib_done).performClick();
        // Done removes the bottom fragment, and waiting for that lets the image be handed back
        // before it is compared.
        Editor.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container) == null);
        assertFalse("the sticker is on the photo", editor.getImage().sameAs(before));
    }
}
