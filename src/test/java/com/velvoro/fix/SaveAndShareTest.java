/*
 * Drives the save flow end to end on a MainActivity opened by Editor. The save button first offers
 * the purchase screen, and the save-and-share dialog then writes the photo to external storage. A
 * rate-us dialog follows, and the more-apps item launches a share chooser. Editor.settle and
 * Editor.idle run the main looper between steps so that dialogs and fragments are attached before
 * they are read.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.share.SaveAndShareDialog;
import com.velvoro.fix.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    /** Save offers the purchase screen to an unpaid user, who stays unpaid after closing it; then the photo goes to the pictures, rate-us follows and share opens a chooser. */
    @Test
    public void savesTheEditedPhotoAsksForARatingAndShares() throws Exception {
        MainActivity editor = Editor.open();
        // Kept so its size can be compared with the file read back after saving.
        Bitmap edited = editor.getImage();
        editor.findViewById(R.id.btnSave).performClick();
        Editor.idle(500);
        assertNotNull("an unpaid user is offered the purchase", Editor.showing(PurchaseDialog.class));
        Editor.closePurchaseScreen();
        assertFalse(AppPrefs.isUserPremium(editor));

        Dialog share = Editor.showing(SaveAndShareDialog.class);
        assertNotNull(share);
        Editor.settle();
        share.findViewById(R.id.share_app_item_save).performClick();
        // Saved files go into a Talmenia folder under external storage, named with the app name
        // and an underscore. The last name in sorted order is taken as the file just written.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Talmenia")
                .listFiles((dir, name) -> name.startsWith(editor.getString(R.string.app_name) + "_"));
        java.util.Arrays.sort(saved);
        Bitmap written = BitmapFactory.decodeFile(saved[saved.length - 1].getPath());
        // Only the dimensions are compared; pixel values are not checked.
        assertEquals("the saved file reads back as the edited photo", edited.getWidth(), written.getWidth());
        assertEquals(edited.getHeight(), written.getHeight());

        Editor.settle();
        assertNotNull("rate-us follows a save", editor.getSupportFragmentManager().findFragmentByTag("rate_us_dialog"));

        share.findViewById(R.id.share_app_item_more_apps).performClick();
        // The chooser wraps the share intent under EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
