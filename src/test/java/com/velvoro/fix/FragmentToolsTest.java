package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Each tool that the editor hosts in its own fragments: it opens on the photo, its control changes
 * it, and its done button hands the photo back. Adjust's filters run on the GPU, which the host
 * lacks (README), so its photo comes back as it was.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentToolsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> tools() {
        return Arrays.asList(new Object[][]{
                {"crop 16:9", R.string.tools, 0, new int[]{5}, NONE, true}, {"adjust", R.string.adjust, 0, new int[]{0}, NONE, false},
                {"stickers", R.string.stickers, 0, NONE, NONE, false},
                {"text", R.string.text, 0, NONE, new int[]{R.id.stickers_container, R.id.button_magic_text, R.id.button_done}, true},
                {"collage: two photos, second layout", R.string.collage, 0, new int[]{1, 2}, NONE, true}, {"light fx", R.string.lighting, 0, new int[]{0}, NONE, true},
                {"hair colour", R.string.hair_color, 0, new int[]{0}, NONE, true}, {"background removal", R.string.background_removal_str, 0, new int[]{1}, NONE, true},
                {"eraser", R.string.eraser_plus, R.id.inpainting_mask, NONE, NONE, true}, {"artbot", R.string.artbot, 0, new int[]{1}, NONE, true},
                {"cartoon", R.string.tool_cartoon, 0, new int[]{0}, NONE, true}});
    }

    private static final int[] NONE = {};
    private final int titleRes;
    private final int strokeView;
    private final int[] items;
    private final int[] taps;
    private final boolean changes;

    /**
     * {@code strokeView}: the view of the tool's image that a finger marks and applies, or 0;
     * {@code items}: the positions in the menu's list that are tapped in turn; {@code taps}: views
     * tapped in turn; {@code changes}: whether the photo comes back changed.
     */
    public FragmentToolsTest(String name, int titleRes, int strokeView, int[] items, int[] taps, boolean changes) {
        this.titleRes = titleRes;
        this.strokeView = strokeView;
        this.items = items;
        this.taps = taps;
        this.changes = changes;
    }

    @Test
    public void opensOnThePhotoAndReturnsIt() throws Exception {
        MainActivity editor = Editor.open();
        Bitmap before = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        Editor.tapTool(editor, titleRes);
        Fragment menu = editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        assertNotNull("the tool's menu shows", menu);
        assertNotNull("the tool's image shows", editor.getSupportFragmentManager().findFragmentById(R.id.image_fragment_container));

        Editor.settle();
        if (strokeView != 0) {
            Editor.stroke(editor.findViewById(strokeView));
            ((android.view.View) editor.findViewById(R.id.tool_control_bar_container)).findViewById(R.id.btnApply).performClick();
            Editor.settle();
        }
        for (int item : items) {
            RecyclerView list = menu.requireView().findViewById(R.id.collage_templates_container);
            View itemView = list.findViewHolderForAdapterPosition(item).itemView;
            (itemView.hasOnClickListeners() ? itemView : ((ViewGroup) itemView).getChildAt(0)).performClick();
            Editor.settle();
        }
        assertNotEquals("no server error shows", editor.getString(R.string.server_error_variant2), ShadowToast.getTextOfLatestToast());
        for (int id : taps) {
            editor.findViewById(id).performClick();
            Editor.settle();
        }
        menu.requireView().findViewById(R.id.footer_ib_done).performClick();
        Editor.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container) == null);
        assertNull("the tool closes", editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container));
        assertEquals("the editor shows the changed photo", changes, !editor.getImage().sameAs(before));
    }
}
