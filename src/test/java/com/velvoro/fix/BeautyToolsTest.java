package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.ToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Each beauty tool of the tool bar: it opens on the photo, its controls change it, and applying hands the change to the editor. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyToolsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> tools() {
        return Arrays.asList(new Object[][]{
                {"patch", R.string.patch}, {"magic", R.string.magic}, {"face reshape", R.string.face_reshape}, {"smooth", R.string.smooth},
                {"whiten", R.string.whiten}, {"sharpen", R.string.sharpen}, {"skin tone", R.string.skin_tone},
                {"reshape", R.string.reshape}, {"lip colour", R.string.lip_color}, {"blur", R.string.blur},
                {"relight", R.string.relight}, {"eye scale", R.string.eye_scale}, {"eye bag", R.string.eye_bag},
                {"eye brighten", R.string.eye_brighten}, {"depth", R.string.depth}, {"eye colour", R.string.eye_color},
                {"eye lash", R.string.eyelash}, {"eye liner", R.string.eyeliner}, {"double lid", R.string.eye_lid},
                {"eye brow", R.string.eyebrow}, {"eye shadow", R.string.eye_shadow}});
    }

    private final int titleRes;

    public BeautyToolsTest(String name, int titleRes) {
        this.titleRes = titleRes;
    }

    @Test
    public void changesThePhotoAndAppliesIt() throws Exception {
        MainActivity editor = Editor.open();
        Bitmap before = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        Editor.tapTool(editor, titleRes);
        ToolActivity tool = (ToolActivity) Editor.next(editor);
        Editor.settle();
        android.view.ViewGroup strip = tool.findViewById(R.id.tool_items);
        for (int i = 0; i < strip.getChildCount(); i++) {
            assertTrue("a strip cell fits in the strip", strip.getChildAt(i).getWidth() < strip.getWidth());
        }

        Editor.stroke(tool.getTouchImageView());
        tool.getControlBarView().getIntensityBar().setProgress(85);
        Editor.idle(1000);
        tool.findViewById(R.id.btnApply).performClick();
        Editor.idle(1000);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(tool).getResultCode());
        Editor.returnResult(tool, editor);

        assertFalse("the editor shows the changed photo", editor.getImage().sameAs(before));
    }
}
