/*
 * Starts the app as the launcher would and checks what the editor shows first. It also checks that
 * the gallery shortcut lands in the Matisse picker instead.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheDemoPhotoInTheEditorWithItsFaceFound() throws Exception {
        MainActivity editor = Editor.launch(MainActivity.class);
        // FaceState's shared instance becomes ready once the demo photo has been examined; exactly
        // one face is expected.
        assertTrue(Editor.until(() -> FaceState.getInstance().isReady()));
        assertEquals(1, FaceState.getInstance().getFaceCount());
        // Gives the footer menu time to fill before its adapter is counted.
        Editor.idle(1000);
        RecyclerView tools = editor.findViewById(R.id.footer_menu);
        assertTrue(tools.getAdapter().getItemCount() > 10);
        assertEquals(View.VISIBLE, tools.getVisibility());
    }

    /** The app's "gallery" shortcut opens the picker. */
    @Test
    public void galleryShortcutOpensThePicker() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The launch intent, with its data set to the bare string gallery, stands for the
        // shortcut.
        android.content.Intent shortcut = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setData(android.net.Uri.parse("gallery"));
        assertTrue(Editor.launch(shortcut, com.zhihu.matisse.ui.MatisseActivity.class) instanceof com.zhihu.matisse.ui.MatisseActivity);
    }
}
