/*
 * Robolectric tests that start each collage screen from an intent, the way the app does, and check
 * the extras, views, toasts and files that come out. A screen's started activity is only recorded,
 * so a test reads it with getNextStartedActivity and either builds the next screen from it or
 * answers it with receiveResult, playing the photo picker or text editor. The tests that count
 * saved collages or gallery photos share AppPaths.imageFolder on disk, so they empty it first.
 * Helper methods at the end write 4 by 4 PNG files to stand for photos and package images.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zensalin.photocollage.ui.AddTextItemActivity;
import com.zensalin.photocollage.ui.BaseActivity;
import com.zensalin.photocollage.ui.DownloadedPackageActivity;
import com.zensalin.photocollage.ui.FrameDetailActivity;
import com.zensalin.photocollage.ui.SelectPhotoActivity;
import com.zensalin.photocollage.ui.TemplateActivity;
import com.zensalin.photocollage.ui.TemplateDetailActivity;
import com.zensalin.photocollage.template.ItemImageView;
import com.zensalin.photocollage.template.PhotoLayout;
import com.xiaopo.flying.sticker.StickerView;
import com.zensalin.photocollage.ui.frame.FrameChooserFragment;
import com.zensalin.photocollage.ui.frame.GalleryFragment;
import com.zensalin.photocollage.frame.FrameImageView;
import com.zensalin.photocollage.ui.frame.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import collage.app.core.util.AppPaths;
import dauroi.photoeditor.api.response.StoreItem;
import dauroi.photoeditor.model.ImageInfo;
import dauroi.photoeditor.model.ItemPackageInfo;
import dauroi.photoeditor.ui.activity.ImageProcessingActivity;
import dauroi.photoeditor.ui.activity.StoreItemDetailActivity;
import lib.core.data.table.DownloadedItemChecker;

/** The collage screens, each started as the collage app starts it. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /** README's example: the frame templates open the frame screen, whose saved collage the gallery then lists. */
    @Test
    public void readmeExample() throws Exception {
        // A bare AppCompatActivity is both the host of the gallery fragment and the activity that
        // starts the template screen, so its shadow records that intent.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The layout is used only because it supplies the fragmentContainer id that the gallery
        // fragment is added into further down.
        activity.setContentView(R.layout.collage_activity_downloaded_package); // a layout with a fragmentContainer
        // mkdirs must come first: listFiles returns null for a missing directory, and the loop
        // below would then throw. Emptying the folder is what lets the gallery's final count be
        // exactly one.
        new File(AppPaths.imageFolder).mkdirs();
        for (File old : new File(AppPaths.imageFolder).listFiles()) {
            old.delete();
        }

        // The frameImage extra set to true asks the template screen for frame templates. The
        // intent is only recorded, so the screen is created later from getNextStartedActivity.
        activity.startActivity(new Intent(activity, TemplateActivity.class).putExtra("frameImage", true));
        activity.getFragmentManager().beginTransaction().add(R.id.fragmentContainer, new GalleryFragment()).commit();

        TemplateActivity frames = (TemplateActivity) Editor.start(shadowOf(activity).getNextStartedActivity());
        RecyclerView list = frames.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
        // holders, so the looper is idled before the click.
        Editor.idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick(); // the one-photo frame
        // The click starts a photo picker. The test answers it with RESULT_OK and a selectedImages
        // list of one path, as the picker would.
        Intent pick = shadowOf(frames).getNextStartedActivity();
        File photo = packageFile(packageFolder("readme"), "p.png");
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedImages", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Receiving the picked photo makes the template screen start the frame detail screen, and
        // that intent is checked and reused to build it.
        Intent open = shadowOf(frames).getNextStartedActivity();
        assertEquals(FrameDetailActivity.class.getName(), open.getComponent().getClassName());
        FrameDetailActivity detail = Robolectric.buildActivity(FrameDetailActivity.class, open).setup().get();
        Editor.idle(100);
        // The photo cell is two levels down: containerLayout's first child is the frame, and the
        // frame's first child is the cell.
        FrameImageView cell = (FrameImageView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.containerLayout)).getChildAt(0)).getChildAt(0);
        assertTrue(cell.hasImage());
        // The save has to add exactly one file to the emptied image folder for the gallery count
        // below to reach 1. The picked photo lives in the files directory, not in that folder.
        shadowOf(detail).clickMenuItem(R.id.actionSave);

        // onResume is called by hand because the host activity never paused, and resuming is what
        // makes the gallery list the folder again.
        activity.getFragmentManager().findFragmentById(R.id.fragmentContainer).onResume(); // back on the gallery
        GridView gallery = activity.findViewById(R.id.gridView);
        assertTrue(Editor.until(() -> gallery.getAdapter().getCount() == 1));
    }

    /** The text screen opens on the text, colour and font it is given, and returns them as edited. */
    @Test
    public void editsATextItem() throws Exception {
        // The font goes in as the key FONT_JUNCTION. The spinner shows "junction", and the result
        // hands back "font_junction", so the case differs between what is given and what is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTextItemActivity.class)
                .putExtra("content", "Hello").putExtra("color", Color.RED).putExtra("font", "FONT_JUNCTION");
        AddTextItemActivity screen = Robolectric.buildActivity(AddTextItemActivity.class, intent).setup().get();
        Spinner fonts = screen.findViewById(R.id.fontSpinner);
        assertTrue(Editor.until(() -> fonts.getAdapter() != null));
        assertEquals("junction", ((TextView) fonts.getSelectedView()).getText().toString());
        EditText text = screen.findViewById(R.id.contentEditText);
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The spaces around the text are expected to be trimmed: "  Hi there " comes back as "Hi
        // there".
        text.setText("  Hi there ");
        // onColorSelected is called directly in place of a colour picker, and blue replaces the
        // red that came in with the intent.
        screen.onColorSelected(Color.BLUE);
        shadowOf(screen).clickMenuItem(R.id.actionDone);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Hi there", result.getStringExtra("content"));
        assertEquals(Color.BLUE, result.getIntExtra("color", 0));
        assertEquals("font_junction", result.getStringExtra("font"));
    }

    /** Stickers are picked from a downloaded package and returned in order; a removed package loses its files. */
    @Test
    public void picksItemsOfDownloadedPackages() throws Exception {
        // The folder gets a.png and b.png, whose paths are compared with the returned selection at
        // the end.
        File folder = packageFolder("hearts", "a.png", "b.png");
        DownloadedItemChecker checker = new DownloadedItemChecker(RuntimeEnvironment.getApplication());
        // The package is registered as type "sticker" with this folder, matching the packageType
        // extra below, so the package list shows it as its one row.
        checker.addItem(new ItemPackageInfo("p1", "sticker", "Hearts", "2 stickers", null, folder.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedPackageActivity.class).putExtra("packageType", "sticker");
        DownloadedPackageActivity screen = Robolectric.buildActivity(DownloadedPackageActivity.class, intent).setup().get();
        Editor.idle(100);

        ListView packages = screen.findViewById(R.id.packageList);
        assertEquals(1, packages.getAdapter().getCount());
        // A fresh row is built from the adapter with a null convertView, and the click on its
        // select button opens the package's image grid.
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.packageSelectButton).performClick();
        Editor.idle(100);
        // The fragment's root view is the GridView itself, so its view is cast directly.
        GridView images = (GridView) screen.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        // Clicks on positions 1, 0, 1 (b, a, b) leave a count of 2, and the result is [a, b].
        // Clicking b a second time neither adds a duplicate nor removes b.
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        TextView count = screen.findViewById(R.id.selectedCountText);
        assertEquals("Select images(2)", count.getText().toString());

        // Back leaves the image grid for the package list, so the list view is looked up again
        // rather than reusing the old reference.
        screen.onBackPressed();
        Editor.idle(100);
        packages = screen.findViewById(R.id.packageList);
        // Removing the package drops its row, deletes its folder on disk and removes its record
        // from the checker, as the next three assertions check.
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.packageRemoveButton).performClick();
        assertEquals(0, packages.getAdapter().getCount());
        assertFalse(folder.exists());
        assertFalse(checker.containsItem("p1", true));

        // The selection outlives the package's removal: both paths come back in the result even
        // though their files are gone.
        shadowOf(screen).clickMenuItem(R.id.actionDone);
        ArrayList<String> picked = shadowOf(screen).getResultIntent().getStringArrayListExtra("selectedImages");
        assertEquals(new File(folder, "a.png").getPath(), picked.get(0));
        assertEquals(new File(folder, "b.png").getPath(), picked.get(1));
    }

    /** A background takes exactly one image: a second is refused, and none can't be returned. */
    @Test
    public void aBackgroundTakesOneImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedPackageActivity.class).putExtra("packageType", "background");
        DownloadedPackageActivity screen = Robolectric.buildActivity(DownloadedPackageActivity.class, intent).setup().get();
        // With nothing selected, done shows a toast and the screen stays open, so no empty result
        // is returned.
        shadowOf(screen).clickMenuItem(R.id.actionDone);
        assertEquals("Select 1 images", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The second image is refused with a toast, and only the first path reaches the result.
        screen.onItemAdded("/x/a.png");
        screen.onItemAdded("/x/b.png");
        assertEquals("You can select up to 1 images", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.actionDone);
        assertEquals("[/x/a.png]", shadowOf(screen).getResultIntent().getStringArrayListExtra("selectedImages").toString());
    }

    /** The gallery lists the editor's saved photos: a tap shows one, and its options share, edit or delete it. */
    @Test
    public void galleryActsOnSavedPhotos() throws Exception {
        File folder = new File(AppPaths.imageFolder);
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // Only a.jpg is kept in a variable; b.jpg just makes the count two.
        File first = packageFile(folder, "a.jpg");
        packageFile(folder, "b.jpg");
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GalleryFragment gallery = new GalleryFragment();
        // commitNow attaches the fragment at once, so its grid can be found on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, gallery).commitNow();
        GridView grid = host.findViewById(R.id.gridView);
        assertTrue(Editor.until(() -> grid.getAdapter().getCount() == 2));

        // The test does not fix the adapter's order, so it looks up which position holds a.jpg
        // before tapping it.
        int index = ((ImageInfo) grid.getAdapter().getItem(0)).getFilePath().equals(first.getPath()) ? 0 : 1;
        grid.performItemClick(null, index, index);
        // A tap starts a viewer whose imageFile extra carries the tapped photo's path.
        assertEquals(first.getPath(), shadowOf(host).getNextStartedActivity().getStringExtra("imageFile"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, index, index);
        // The dialog from this first long press is the one whose buttons are clicked here and
        // again for edit and delete.
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.optionShare).performClick();
        // The share intent is wrapped in a chooser, whose EXTRA_INTENT holds the inner intent with
        // the file's Uri as EXTRA_STREAM.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, index, index);
        options.findViewById(R.id.optionEdit).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageProcessingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(first), edit.getParcelableExtra("imageUri"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, index, index);
        options.findViewById(R.id.optionDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle(100);
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // the last photo is deleted elsewhere: back in the gallery, the list is empty
        for (File left : folder.listFiles()) {
            // The remaining file is deleted directly on disk, without the gallery knowing, and
            // onResume must notice: the count goes from 1 to 0.
            left.delete();
        }
        gallery.onResume();
        assertTrue(Editor.until(() -> grid.getAdapter().getCount() == 0));
    }

    /** The store lists the service's packages by type; a long press downloads one for the package screens, a tap opens it. */
    @Test
    public void storeDownloadsPackages() throws Exception {
        // Editor.startHost is called before the store fragment is added, which starts its fetch as
        // it opens.
        Editor.startHost();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new StoreFragment()).commitNow();
        ListView list = host.findViewById(R.id.itemList);
        // The store opens on a tab with one package, titled "backgrounds". The sticker tab lists
        // two.
        assertTrue(Editor.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("backgrounds", ((StoreItem) list.getAdapter().getItem(0)).getTitle());

        host.findViewById(R.id.stickerTab).performClick();
        assertTrue(Editor.until(() -> list.getAdapter().getCount() == 2));
        View hearts = list.getAdapter().getView(0, null, list);
        assertEquals("hearts", ((TextView) hearts.findViewById(R.id.storeTitle)).getText().toString());
        // A long press downloads the package. Status 1 is what the row then shows as "Downloaded",
        // and the files land in the folder recorded for the sticker type.
        hearts.performLongClick();
        assertTrue(Editor.until(() -> ((StoreItem) list.getAdapter().getItem(0)).getStatus() == 1));
        assertEquals("Downloaded", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.storeStatus)).getText().toString());
        // File.list gives no set order, so the names are sorted before they are compared.
        String[] files = new File(new DownloadedItemChecker(host).getItems("sticker").get(0).getFolder()).list();
        Arrays.sort(files);
        assertEquals("[pink.png, red.png]", Arrays.toString(files));

        // The row built before the download still opens the detail screen, and the item's id is
        // its type and title joined by a hyphen.
        hearts.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sticker-hearts", ((StoreItem) detail.getSerializableExtra("storeItem")).getId());
    }

    /** The store keeps its lists when it closes: opened again with the service unreachable, it shows them and keeps them. */
    @Test
    public void storeShowsItsListsOffline() throws Exception {
        Editor.startHost();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StoreFragment store = new StoreFragment();
        Bundle stickers = new Bundle();
        stickers.putString("itemType", "sticker");
        store.setArguments(stickers);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        ListView list = host.findViewById(R.id.itemList);
        assertTrue(Editor.until(() -> list.getAdapter().getCount() == 2));
        // Removing the fragment is the close on which the store keeps its two sticker lists.
        host.getFragmentManager().beginTransaction().remove(store).commitNow();

        // The service address is read from the artbot.base.url system property. Port 9 on
        // localhost makes the fetch fail, and the old value is put back in finally so later tests
        // reach the service.
        String service = System.getProperty("artbot.base.url");
        System.setProperty("artbot.base.url", "http://localhost:9");
        try {
            StoreFragment again = new StoreFragment();
            again.setArguments(stickers);
            host.getFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
            ListView shown = host.findViewById(R.id.itemList);
            // The count is checked before the looper runs, so the two kept entries have to show at
            // once, before any fetch.
            assertEquals(2, shown.getAdapter().getCount());
            Editor.settle(); // the fetch fails
            // After the failed fetch the kept list is still shown unchanged, with "stars" as its
            // second entry.
            assertEquals("stars", ((StoreItem) shown.getAdapter().getItem(1)).getTitle());
        } finally {
            System.setProperty("artbot.base.url", service);
        }
    }

    /** Templates filter by photo count; a chosen one gets its photos picked, then the detail screen lays them out, adds a text and saves the collage. */
    @Test
    public void makesACollageFromATemplate() throws Exception {
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        // Filtering to "2 photos" leaves 3 rows: one header and two templates.
        assertEquals(12, list.getAdapter().getItemCount()); // 4 headers and 8 templates
        TextView category = templates.findViewById(R.id.categoryText);
        category.performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        assertEquals("2 photos", category.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        Editor.idle(100);
        // Adapter position 2 is the second two-photo template, and the detail intent carries it as
        // selectedTemplateIndex 1.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        Intent pick = shadowOf(templates).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("imageCount", 0));

        File photos = packageFolder("photos", "one.png");
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(new File(photos, "one.png").getPath()));
        shadowOf(templates).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedImages", picked));
        Intent open = shadowOf(templates).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("selectedTemplateIndex", -1));
        // Only one photo is returned for a template that asked for two, so the second slot is
        // filled with an empty path: "[path, ]".
        assertEquals("[" + picked.get(0) + ", ]", open.getStringArrayListExtra("imagePaths").toString());

        // The controller is kept so that the screen can be recreated further down.
        org.robolectric.android.controller.ActivityController<TemplateDetailActivity> screen = Robolectric.buildActivity(TemplateDetailActivity.class, open).setup();
        TemplateDetailActivity detail = screen.get();
        Editor.idle(100);
        // The guide dialog shown on the first visit is dismissed so that later dialogs are the
        // latest ones.
        ShadowDialog.getLatestDialog().dismiss(); // the first visit's guide
        RelativeLayout container = detail.findViewById(R.id.containerLayout);
        PhotoLayout layout = (PhotoLayout) container.getChildAt(0);
        ItemImageView first = (ItemImageView) layout.getChildAt(1);
        assertEquals(picked.get(0), first.getPhotoItem().imagePath);
        assertTrue(first.getImage() != null);

        shadowOf(detail).clickMenuItem(R.id.actionText);
        Intent text = shadowOf(detail).getNextStartedActivity();
        // The text result carries no font extra, yet one sticker is still added to the sticker
        // view, the container's second child.
        shadowOf(detail).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("content", "Hi").putExtra("color", Color.RED));
        assertEquals(1, ((StickerView) container.getChildAt(1)).getStickerCount());
        shadowOf(detail).clickMenuItem(R.id.actionSave);
        assertEquals("Collage saved", ShadowToast.getTextOfLatestToast());
        // Only files starting with "collage_" are counted, and exactly one is expected. The
        // decoded collage is 600 pixels wide.
        File[] saved = new File(AppPaths.imageFolder).listFiles((dir, name) -> name.startsWith("collage_"));
        assertEquals(1, saved.length);
        Bitmap collage = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(600, collage.getWidth());

        // a photo taken while the screen is recreated still arrives
        first.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quickCamera).performClick();
        int camera = shadowOf(detail).getNextStartedActivityForResult().requestCode;
        // The camera's request code is captured before recreation. The recreated activity then
        // gets the result with null data through reflection, since onActivityResult is protected.
        // The test passes if delivery does not throw.
        detail = screen.recreate().get();
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(detail, camera, Activity.RESULT_OK, null);
    }

    /** A frame chosen from the nine opens at the given size, takes a picked photo in the tapped cell, and is saved; going back returns to the choice. */
    @Test
    public void fillsAChosenFrame() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(host);
        // A FrameLayout with the fragmentContainer id stands in for a layout, so the chooser and
        // the frame screen it opens share one slot.
        container.setId(R.id.fragmentContainer);
        host.setContentView(container);
        FrameChooserFragment chooser = new FrameChooserFragment();
        Bundle size = new Bundle();
        size.putInt("width", 300);
        size.putInt("height", 200);
        chooser.setArguments(size);
        host.getFragmentManager().beginTransaction().add(R.id.fragmentContainer, chooser).commitNow();

        host.findViewById(R.id.frameThumbnail4).performClick();
        // The thumbnail click queues a transaction, and executePendingTransactions runs it so the
        // frame screen exists before it is inspected.
        host.getFragmentManager().executePendingTransactions();
        Editor.idle(100);
        assertEquals("Frames", host.getTitle().toString());
        ViewGroup frame = (ViewGroup) ((ViewGroup) host.findViewById(R.id.frameContainer)).getChildAt(0);
        assertEquals(300, frame.getWidth());
        assertEquals(3, frame.getChildCount()); // frame 4: three photos, stacked
        FrameImageView cell = (FrameImageView) frame.getChildAt(1);
        // Bounds are fractions of the frame: the second of three stacked cells starts at top 1/3,
        // about 66.7 px of the 200 px height, and at left 0.
        assertEquals(0f, cell.getPhotoItem().bound.left, 0f);
        assertEquals(1f / 3, cell.getPhotoItem().bound.top, 1e-6);

        // A down and an up 50 ms apart at the same point make a tap. The cell then starts the
        // photo picker, which is answered with one photo.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0);
        cell.dispatchTouchEvent(down);
        cell.dispatchTouchEvent(up);
        Editor.idle(500);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        File photo = packageFile(packageFolder("frame"), "p.png");
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedImages", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertTrue(cell.hasImage());

        host.findViewById(R.id.frameSave).performClick();
        assertEquals("Collage saved", ShadowToast.getTextOfLatestToast());
        // popBackStackImmediate returns true only if the frame screen was on the back stack, and
        // popping it shows the chooser again.
        assertTrue(host.getFragmentManager().popBackStackImmediate());
        assertTrue(host.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FrameChooserFragment);
    }

    /**
     * The folder is created under the app's files directory, and files already there are kept.
     * With no image names, it is returned empty.
     */
    static File packageFolder(String name, String... images) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        folder.mkdirs();
        for (String image : images) {
            packageFile(folder, image);
        }
        return folder;
    }

    /**
     * The file is always written as a 4 by 4 ARGB_8888 PNG, overwriting any file with that name.
     * The try-with-resources closes the stream even if compress fails.
     */
    static File packageFile(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
