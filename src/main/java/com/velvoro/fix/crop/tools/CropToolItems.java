/*
 * Builds the lists of crop, rotate and mirror menu models from Android array resources. loadItems
 * pairs each label with the icon at the same index and, when a ratio array is given, with the
 * ratio at that index. The two icon-only lists pass the -1 sentinel, so every model they build
 * gets a null ratio. Each model also carries the CropTool passed in, which later decides how a
 * click on it is handled.
 */
package com.velvoro.fix.crop.tools;

import android.content.Context;
import android.content.res.TypedArray;

import com.velvoro.fix.R;
import com.velvoro.fix.crop.model.CropModel;
import com.velvoro.fix.crop.tool.CropTool;

import java.util.ArrayList;

public class CropToolItems {
    protected static ArrayList<CropModel> loadItems(Context context, int labelsResId,
                                                    int ratiosResId, int iconsResId,
                                                    CropTool cropTool) {
        ArrayList<CropModel> imageItems = new ArrayList<>();

        String[] labels = context.getResources().getStringArray(labelsResId);
        // -1 means the items have no ratios
        String[] ratios = ratiosResId != -1 ? context.getResources().getStringArray(ratiosResId) : null;
        TypedArray icons = context.getResources().obtainTypedArray(iconsResId);

        // The label array sets the count, so the ratio array needs at least as many entries or
        // ratios[i] throws. An icon index missing from the TypedArray yields resource id 0.
        for (int i = 0; i < labels.length; ++i) {
            String ratio = ratios == null ? null : ratios[i];
            imageItems.add(new CropModel(labels[i], ratio, icons.getResourceId(i, 0), cropTool));
        }

        // A TypedArray must be recycled after reading, and every id has already been copied into
        // the models by this point.
        icons.recycle();

        return imageItems;
    }

    protected static ArrayList<CropModel> loadIconItems(Context context,
                                                        int labelsResId,
                                                        int iconsResId,
                                                        CropTool crop) {
        return loadItems(context, labelsResId, -1, iconsResId, crop);
    }

    public static ArrayList<CropModel> getCropItems(Context context) {
        return loadItems(context, R.array.crop_labels, R.array.crop_ratios_new, R.array.crop_icons_new, CropTool.CROP);
    }

    public static ArrayList<CropModel> getMirrorItems(Context context) {
        return loadIconItems(context, R.array.mirror_labels, R.array.mirror_icons, CropTool.MIRROR);
    }

    public static ArrayList<CropModel> getRotateItems(Context context) {
        return loadIconItems(context, R.array.rotate_labels, R.array.rotate_icons, CropTool.ROTATE);
    }
}
