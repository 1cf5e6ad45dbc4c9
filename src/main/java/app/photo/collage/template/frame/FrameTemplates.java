/*
 * Walks the template asset folder two levels deep, one group folder and then its files, and turns
 * each file into a TemplateItem. The cell layout comes from FrameImageUtils parsing the file name;
 * this class then attaches that file's asset URI and the shared frame overlay.
 */
package app.photo.collage.template.frame;

import android.content.Context;

import com.photocollage.frame.image.utils.FrameImageUtils;
import com.zensalin.photocollage.model.TemplateItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The collage templates that come with the app (assets talmenia/collage/templates, one folder per
 * photo count, as the editor's collage tool has them), fewest photos first. Their overlay is the
 * plain frame talmenia/collage/frame.png.
 */
public class FrameTemplates {
    private static final String FOLDER = "talmenia/collage/templates";

    public static List<TemplateItem> load(Context context) {
        List<TemplateItem> templates = new ArrayList<>();
        try {
            String[] groups = context.getAssets().list(FOLDER);
            // The order of an asset listing is not specified, so the groups are sorted here; the
            // sort compares strings, so a group "10" would come before "2".
            Arrays.sort(groups);
            for (String group : groups) {
                String[] names = context.getAssets().list(FOLDER + "/" + group);
                Arrays.sort(names);
                for (String name : names) {
                    // Only the photo list of this parsed item is kept. A file whose name doesn't
                    // start with a number throws NumberFormatException, which is not caught here
                    // and leaves load.
                    TemplateItem cells = FrameImageUtils.createTemplateItem(name);
                    templates.add(new TemplateItem(name, cells.getPhotoItemList(),
                            "file:///android_asset/" + FOLDER + "/" + group + "/" + name, "file:///android_asset/talmenia/collage/frame.png"));
                }
            }
        } catch (IOException e) {
            // A failed listing is rethrown as an unchecked exception, so callers never receive a
            // partial list.
            throw new IllegalStateException(e);
        }
        return templates;
    }
}
