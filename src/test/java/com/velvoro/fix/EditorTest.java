/*
 * Robolectric tests that drive the photo editor through its screens: each opens a MainActivity
 * with the Editor helper, taps a control, takes the activity that the tap started with Editor.next
 * and hands its result back with Editor.returnResult. Face detection finishes later than the
 * launch, so tests poll the shared FaceState singleton with Editor.until before reading faces, and
 * call Editor.settle or Editor.idle after clicks so that queued work runs. FaceState carries the
 * face count and the chosen face from the face selection screen back to the editor. Photos are
 * copied with Bitmap.copy before an edit so that later edits cannot alter the snapshot that sameAs
 * compares against.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.activities.FaceSelectActivity;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.ToolActivity;
import com.velvoro.fix.gui.tutorials.TutorialDialogFragment;
import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes the host draw and decode real pixels, which the sameAs comparisons
 * and face detection depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** A photo shared to the app opens in the editor; with two faces, a face tool first asks which face, then opens on it. */
    @Test
    public void sharedPhotoWithTwoFacesAsksForTheFace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap face = BitmapFactory.decodeResource(context.getResources(), R.drawable.face0);
        // The canvas is twice the face's width, and the face is drawn at x 0 and again at x equal
        // to its width: a 300-pixel-wide face gives a 600-pixel image with copies at 0 and 300.
        Bitmap two = Bitmap.createBitmap(face.getWidth() * 2, face.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(two).drawBitmap(face, 0, 0, null);
        new Canvas(two).drawBitmap(face, face.getWidth(), 0, null);
        File shared = new File(context.getCacheDir(), "two.png");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            // PNG is lossless and ignores the quality value, so the shared file decodes back to
            // the same 2-face pixels.
            two.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The launch intent already targets the app's entry activity, and switching it to
        // ACTION_SEND with a file URI in EXTRA_STREAM makes the launch look like a share from
        // another app.
        Intent send = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        com.velvoro.fix.util.AppPrefs.setFirstEditImage(context, false);
        MainActivity editor = Editor.launch(send, MainActivity.class);
        // until returns false if the condition never holds, which makes this assertion fail rather
        // than hang.
        assertTrue(Editor.until(() -> FaceState.getInstance().isReady()));
        Editor.idle(1000);
        // A matching width shows that the editor loaded the shared picture and not some other
        // image.
        assertEquals(two.getWidth(), editor.getImage().getWidth());
        assertEquals(2, FaceState.getInstance().getFaceCount());

        // With two faces found, a face tool first starts FaceSelectActivity and not the tool
        // itself.
        Editor.tapTool(editor, R.string.lip_color);
        Activity select = Editor.next(editor);
        assertTrue(select instanceof FaceSelectActivity);
        RecyclerView tabs = select.findViewById(R.id.hrv_tabs_faces);
        // Settling first lets the tab list lay out, because findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out yet.
        Editor.settle();
        assertTrue("the editor shows through", select.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        int[] at = new int[2];
        tabs.getLocationOnScreen(at);
        // at[1] is the top of the tab list on screen, so adding its height gives its bottom edge,
        // which must not pass the window's height.
        assertTrue("the tabs lie on screen", at[1] + tabs.getHeight() <= select.getWindow().getDecorView().getHeight());
        View second = tabs.findViewHolderForAdapterPosition(1).itemView;
        second.getLocationOnScreen(at);
        // The same check along x: the right edge of the second tab, at[0] plus its width, must fit
        // inside the window's width.
        assertTrue("the second face tab lies on screen", at[0] + second.getWidth() <= select.getWindow().getDecorView().getWidth());
        second.findViewById(R.id.tv_tab).performClick();
        Editor.idle(500);
        // Choosing a face ends the selection screen with RESULT_OK, and that result is what makes
        // the editor go on to the tool.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Editor.returnResult(select, editor);
        // After the result comes back, the editor has stored a face index, where a negative value
        // would mean no face was chosen.
        assertTrue(FaceState.getInstance().getSelectedFaceIndex() >= 0);
        assertEquals(ToolActivity.class, Editor.next(editor).getClass());
    }

    /** An applied edit can be undone and redone. */
    @Test
    public void undoesAndRedoesAnEdit() throws Exception {
        MainActivity editor = Editor.open();
        // Snapshot taken before the tool opens, so it holds the untouched photo.
        Bitmap original = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        ToolActivity tool = smoothMore(editor);
        tool.findViewById(R.id.btnApply).performClick();
        Editor.returnResult(tool, editor);
        Bitmap edited = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(edited.sameAs(original));

        // The backward history button undoes the applied edit, and the forward one re-applies it,
        // each followed by a settle so that the image is redrawn before it is compared.
        editor.findViewById(R.id.history_btn_backward).performClick();
        Editor.settle();
        assertTrue("undo brings the photo back", editor.getImage().sameAs(original));
        editor.findViewById(R.id.history_btn_forward).performClick();
        Editor.settle();
        assertTrue("redo brings the edit back", editor.getImage().sameAs(edited));
    }

    /** Cancelling a tool after changing the preview leaves the editor's photo as it was. */
    @Test
    public void cancellingAToolLeavesThePhoto() throws Exception {
        MainActivity editor = Editor.open();
        Bitmap original = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        ToolActivity tool = smoothMore(editor);
        tool.findViewById(R.id.tool_cancel).performClick();
        // Cancel still ends the tool with a result, RESULT_CANCELED, which is handed to the editor
        // so that the test can check the editor ignores the preview.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
        Editor.returnResult(tool, editor);
        assertTrue(editor.getImage().sameAs(original));
    }

    /** Opens the smooth tool from the editor's tool bar and turns its intensity up. */
    private static ToolActivity smoothMore(MainActivity editor) throws Exception {
        Editor.tapTool(editor, R.string.smooth);
        ToolActivity tool = (ToolActivity) Editor.next(editor);
        // Raising the intensity to 85 changes the preview, and the idle that follows gives that
        // preview time to render before the test applies or cancels it.
        tool.getControlBarView().getIntensityBar().setProgress(85);
        Editor.idle(500);
        return tool;
    }

    /** A photo picked in the picker replaces the one in the editor. */
    @Test
    public void pickedPhotoReplacesThePhoto() throws Exception {
        MainActivity editor = Editor.open();
        Bitmap before = editor.getImage().copy(Bitmap.Config.ARGB_8888, false);
        // The back button in the editor starts the photo picker, not a close.
        editor.findViewById(R.id.btnBack).performClick();
        Activity picker = Editor.next(editor);
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's grid is the last child of the root view in the activity's content frame.
        GridView grid = (GridView) page.getChildAt(page.getChildCount() - 1);
        Editor.settle();
        // Picking position 1, the second photo, with id 1 passes through the grid's own item click
        // path, so the picker returns that photo as its result.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Editor.returnResult(picker, editor);
        // A newly picked photo starts face detection again, so the test waits for FaceState before
        // comparing.
        assertTrue(Editor.until(() -> FaceState.getInstance().isReady()));
        Editor.settle();
        assertFalse(editor.getImage().sameAs(before));
    }

    /** A tool's help button opens the tutorials feed, which lists the tools' tutorial videos. */
    @Test
    public void helpOpensTheTutorialsFeed() throws Exception {
        MainActivity editor = Editor.open();
        // The help button is in the footer that the text tool shows, so a tool is opened before
        // the button is clicked.
        Editor.tapTool(editor, R.string.text);
        editor.findViewById(R.id.footer_iv_help).performClick();
        Activity feed = Editor.next(editor);
        assertTrue(feed instanceof TutorialsFeedActivity);
        RecyclerView videos = feed.findViewById(R.id.feed_recycler_view);
        // More than five entries shows that the feed loaded the tutorial list and not an empty
        // adapter.
        assertTrue(videos.getAdapter().getItemCount() > 5);
    }

    /** A returning user is offered a tool's tutorial once a day after the face is found; "try it" opens that tool. */
    @Test
    public void returningUserIsOfferedATool() throws Exception {
        MainActivity editor = Editor.open();
        // The offer dialog is added under the tag "tutorial_dialog" once faces are ready, so the
        // test polls until that fragment is present.
        assertTrue(Editor.until(() -> editor.getSupportFragmentManager().findFragmentByTag("tutorial_dialog") != null));
        TutorialDialogFragment offer = (TutorialDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("tutorial_dialog");
        offer.requireView().findViewById(R.id.tutorial_try).performClick();
        Editor.settle();
        // A tool may open either as a fragment in the bottom container or as a started activity,
        // and either one counts as the offered tool opening.
        boolean toolOpened = editor.getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container) != null
                || shadowOf(editor).peekNextStartedActivity() != null;
        assertTrue("the offered tool opens", toolOpened);
    }
}
