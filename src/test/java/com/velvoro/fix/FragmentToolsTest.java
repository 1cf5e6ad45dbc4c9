package com.velvoro.fix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.velvoro.fix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Each tool that the editor hosts in its own fragments: it opens on the photo and its done button hands the photo back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentToolsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> tools() {
        return Arrays.asList(new Object[][]{
                {"crop", R.string.tools, 0}, {"adjust", R.string.adjust, 0}, {"stickers", R.string.stickers, 0},
                {"text", R.string.text, 0}, {"collage", R.string.collage, 0}, {"light fx", R.string.lighting, 0},
                {"hair colour", R.string.hair_color, 0}, {"background removal", R.string.background_removal_str, 0},
                {"eraser", R.string.eraser_plus, R.id.inpainting_mask}, {"artbot", R.string.artbot, 0},
                {"cartoon", R.string.tool_cartoon, 0}});
    }

    private final int titleRes;
    private final int strokeView;

    /** {@code strokeView}: the view of the tool's image that a finger marks and applies before done, or 0. */
    public FragmentToolsTest(String name, int titleRes, int strokeView) {
        this.titleRes = titleRes;
        this.strokeView = strokeView;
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
        menu.requireView().findViewById(R.id.footer_ib_done).performClick();
        Editor.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container) == null);
        assertNull("the tool closes", editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container));
        if (strokeView != 0) {
            assertFalse("the editor shows the changed photo", editor.getImage().sameAs(before));
        }
    }
}
