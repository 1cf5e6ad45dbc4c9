/*
 * Checks that the filters tool opens FiltersActivity with four filter groups, and that its done
 * button returns RESULT_OK, after which the editor's photo is FaceState's source bitmap.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.activities.FiltersActivity;
import com.velvoro.fix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersScreenTest {

    /** The filters icon opens the filters screen with the catalogue's filters, and done hands the photo back. */
    @Test
    public void listsTheCatalogueAndReturnsThePhoto() throws Exception {
        MainActivity editor = Editor.open();
        Editor.tapTool(editor, R.string.filters);
        Activity filters = Editor.next(editor);
        assertTrue(filters instanceof FiltersActivity);
        // The settle lets the category list bind its adapter before the list is counted.
        Editor.settle();
        RecyclerView categories = filters.findViewById(R.id.hrv_categories_container);
        assertEquals("the catalogue's groups with a filter for this platform", 4, categories.getAdapter().getItemCount());

        filters.findViewById(R.id.footer_ib_done).performClick();
        Editor.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        Editor.returnResult(filters, editor);
        // Bitmap does not override equals, so this checks that the editor holds the very source
        // bitmap, not a copy with the same pixels.
        assertEquals(FaceState.getInstance().getSourceBitmap(), editor.getImage());
    }
}
