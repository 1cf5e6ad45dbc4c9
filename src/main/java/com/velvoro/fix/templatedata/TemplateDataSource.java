/*
 * Builds the collage editor's template groups, color swatches and gradient swatches from app
 * assets and resources, and computes each list once on first access through a Kotlin Lazy
 * delegate. Template names come from listing the asset folders under talmenia/collage/templates/
 * whose names start with collage; folders and their files are both sorted by name length, then by
 * name. Groups pair each icon id from the group-icons array with one sorted folder, in order, and
 * turn every file into a CollageTemplate. Colors start with a custom-color icon followed by one
 * circle per parsed color, and gradients take the parsed colors two at a time. The companion looks
 * up a group's template items by cell count.
 */
package com.velvoro.fix.templatedata;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zensalin.photocollage.model.TemplateItem;
import com.torlerix.library.extensions.PathExtKt;
import com.photocollage.frame.image.utils.FrameImageUtils;
import com.velvoro.fix.R;
import com.velvoro.fix.features.collage.model.CollageTemplate;
import com.velvoro.fix.features.collage.model.ColorItem;
import com.velvoro.fix.features.collage.model.GradientItem;
import com.velvoro.fix.features.collage.model.GroupItem;
import com.velvoro.fix.util.BitmapHelper;
import com.velvoro.fix.util.ByteUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.IntIterator;
import kotlin.collections.ArraysKt;

public final class TemplateDataSource {
    /**
     * Holds findTemplateItems, which needs no instance state.
     */
    public static final TemplateDataCompanion Companion = new TemplateDataCompanion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    private final Context context;
    /**
     * Each delegate comes from LazyKt.lazy in its default synchronized mode, so its loader runs at
     * most once per instance even across threads, and a loader that throws is run again on the
     * next access.
     */
    private final Lazy colors$delegate;
    private final Lazy gradients$delegate;
    private final Lazy groups$delegate;
    private final Lazy templateNames$delegate;

    /**
     * Item 0 is the custom-color icon with color value 0; the remaining items follow the
     * text-feature color array in its order.
     */
    private final class ColorsLoader extends Lambda<List<? extends ColorItem>> implements kotlin.jvm.functions.Function0<List<? extends ColorItem>> {
        ColorsLoader() {
            super(0);
        }

        @Override
        public final List<ColorItem> invoke() {
            Bitmap customColorBitmap = ByteUtil.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(TemplateDataSource.this.getContext(), R.drawable.icon_custom_color));
            Intrinsics.checkNotNullExpressionValue(customColorBitmap, "bitmapCustomColor");
            List customColor = kotlin.collections.CollectionsKt.listOf(new ColorItem(customColorBitmap, 0));
            String[] stringArray = TemplateDataSource.this.getContext().getResources().getStringArray(TemplateResources.INSTANCE.getTextFeatureColorsRes());
            Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026urces.getColorsOptions())");
            ArrayList colorValues = new ArrayList(stringArray.length);
            for (String colorString : stringArray) {
                // Color.parseColor throws IllegalArgumentException for any entry it cannot parse,
                // and that aborts the whole load.
                colorValues.add(Color.parseColor(colorString));
            }
            Collection colorItems = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(colorValues, 10));
            Iterator iterator = colorValues.iterator();
            while (iterator.hasNext()) {
                int color = ((Number) iterator.next()).intValue();
                Bitmap circleBitmap = BitmapHelper.createCircleBitmap(color);
                Intrinsics.checkNotNullExpressionValue(circleBitmap, "MyDrawableUtils.getColoredCircle(it)");
                colorItems.add(new ColorItem(circleBitmap, color));
            }
            // plus returns a new list with the custom icon first, e.g. three array colors give
            // four items.
            return kotlin.collections.CollectionsKt.plus(customColor, colorItems);
        }
    }

    public static final class TemplateDataCompanion {
        private TemplateDataCompanion() {
        }

        public TemplateDataCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the template items of the first group whose getCells() equals cells, in that
         * group's order, e.g. cells 3 against groups with cells 2, 3, 3 uses the first group with
         * 3. It returns null when groups is empty, when no group matches, or when the matched
         * group has no template list.
         */
        public final List<TemplateItem> findTemplateItems(List<GroupItem> groups, int cells) {
            ArrayList<TemplateItem> templateItems;
            Intrinsics.checkNotNullParameter(groups, "groups");
            if (!groups.isEmpty()) {
                GroupItem groupItem = null;
                Iterator<GroupItem> iterator = groups.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    GroupItem next = iterator.next();
                    if (next.getCells() == cells) {
                        groupItem = next;
                        break;
                    }
                }
                if (groupItem == null) {
                    return null;
                }
                List<CollageTemplate> collageTemplates = groupItem.getCollageTemplates();
                if (collageTemplates == null) {
                    return null;
                }
                templateItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(collageTemplates, 10));
                for (CollageTemplate collageTemplate : collageTemplates) {
                    templateItems.add(collageTemplate.getTemplateItem());
                }
            } else {
                templateItems = null;
            }
            return templateItems;
        }
    }

    private final class GradientsLoader extends Lambda<List<? extends GradientItem>> implements kotlin.jvm.functions.Function0<List<? extends GradientItem>> {
        GradientsLoader() {
            super(0);
        }

        @Override
        public final List<GradientItem> invoke() {
            // The gradient array must hold an even number of colors, because each consecutive pair
            // becomes one gradient.
            String[] stringArray = TemplateDataSource.this.getContext().getResources().getStringArray(TemplateResources.INSTANCE.getCollageGradientColorsRes());
            Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr\u2026es.getGradientsOptions())");
            ArrayList colorValues = new ArrayList(stringArray.length);
            for (String colorString : stringArray) {
                colorValues.add(Color.parseColor(colorString));
            }
            // Consecutive colors form the start and end of one gradient
            Iterable colorChunks = kotlin.collections.CollectionsKt.chunked(colorValues, 2);
            ArrayList colorPairs = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(colorChunks, 10));
            for (List chunk : (Iterable<List>) colorChunks) {
                // With an odd count, the last chunk holds a single color and get(1) throws
                // IndexOutOfBoundsException; four colors give two pairs.
                colorPairs.add(TuplesKt.to(chunk.get(0), chunk.get(1)));
            }
            List<GradientItem> gradientItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(colorPairs, 10));
            for (Pair pair : (ArrayList<Pair>) colorPairs) {
                Bitmap gradientCircleBitmap = BitmapHelper.createGradientCircleBitmap(((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue());
                Intrinsics.checkNotNullExpressionValue(gradientCircleBitmap, "MyDrawableUtils.getGradi\u2026rcle(it.first, it.second)");
                // Each item keeps both end colors beside its preview bitmap, so the colors can be
                // read back without the bitmap.
                gradientItems.add(new GradientItem(gradientCircleBitmap, ((Number) pair.getFirst()).intValue(), ((Number) pair.getSecond()).intValue()));
            }
            return gradientItems;
        }
    }

    private final class GroupsLoader extends Lambda<List<? extends GroupItem>> implements kotlin.jvm.functions.Function0<List<? extends GroupItem>> {
        GroupsLoader() {
            super(0);
        }

        @Override
        public final List<GroupItem> invoke() {
            // Calling getTemplateNames() below forces the template-name lazy to load, so asset
            // listing happens during the first getGroups() call.
            TypedArray groupIcons = TemplateDataSource.this.getContext().getResources().obtainTypedArray(TemplateResources.INSTANCE.getTemplateGroupIconsRes());
            Intrinsics.checkNotNullExpressionValue(groupIcons, "context.resources.obtain\u2026rces.getTemplateGroups())");
            int length = groupIcons.length();
            int index = 0;
            Iterable range = kotlin.ranges.RangesKt.until(0, length);
            Collection iconIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();
            while (iterator.hasNext()) {
                // getResourceId returns 0 for an entry that is not a resource reference.
                iconIds.add(groupIcons.getResourceId(((IntIterator) iterator).nextInt(), 0));
            }
            // zip stops at the shorter list, so surplus icons or surplus folders are dropped, e.g.
            // 5 icons and 4 folders give 4 groups.
            Iterable iconsWithTemplates = kotlin.collections.CollectionsKt.zip(iconIds, TemplateDataSource.this.getTemplateNames());
            ArrayList<GroupItem> groupItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iconsWithTemplates, 10));
            for (Object element : iconsWithTemplates) {
                // Group numbers start at 1, so the first zipped pair is group 1, while the
                // templates inside keep their own 0-based index.
                int groupNumber = index + 1;
                // index is negative only after int overflow, so this check cannot fire for any
                // realistic list size.
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Pair groupPair = (Pair) element;
                int iconId = ((Number) groupPair.component1()).intValue();
                Iterable templatePaths = (List) groupPair.component2();
                ArrayList<CollageTemplate> collageTemplates = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(templatePaths, 10));
                for (Pair templatePair : (Iterable<Pair>) templatePaths) {
                    String path = (String) templatePair.getSecond();
                    int templateIndex = ((Number) templatePair.getFirst()).intValue();
                    // createTemplateItem receives the path after removePathOfFile, while the
                    // CollageTemplate keeps the unmodified asset path.
                    TemplateItem templateItem = FrameImageUtils.createTemplateItem(PathExtKt.removePathOfFile(path));
                    Intrinsics.checkNotNullExpressionValue(templateItem, "FrameImageUtils.createTe\u2026(path.removePathOfFile())");
                    collageTemplates.add(new CollageTemplate(path, groupNumber, templateIndex, templateItem));
                }
                groupItems.add(new GroupItem(iconId, groupNumber, collageTemplates));
                index = groupNumber;
            }
            // recycle must come after the last getResourceId call, because a recycled TypedArray
            // cannot be read again.
            groupIcons.recycle();
            return groupItems;
        }
    }

    private final class TemplateNamesLoader extends Lambda<List<? extends List<? extends Pair<? extends Integer, ? extends String>>>>
            implements kotlin.jvm.functions.Function0<List<? extends List<? extends Pair<? extends Integer, ? extends String>>>> {
        TemplateNamesLoader() {
            super(0);
        }

        /**
         * Returns one list per collage folder in sorted order, each holding pairs of a file's
         * position within its folder and its full asset path.
         */
        @Override
        public final List<List<Pair<Integer, String>>> invoke() {
            try {
                AssetManager assets = TemplateDataSource.this.getContext().getAssets();
                String[] folderNames = assets.list("talmenia/collage/templates/");
                // A null listing is treated as no folders, so the result is an empty list instead
                // of an exception.
                if (folderNames == null) {
                    folderNames = new String[0];
                }
                ArrayList collageFolders = new ArrayList();
                for (Object next : ArraysKt.toList(folderNames)) {
                    String folderName = (String) next;
                    Intrinsics.checkNotNullExpressionValue(folderName, "it");
                    // The comparison is case-sensitive, so only names that begin with lowercase
                    // collage are kept.
                    if (kotlin.text.StringsKt.startsWith(folderName, "collage", false)) {
                        collageFolders.add(next);
                    }
                }
                // Length first keeps numbered folders in numeric order when they share the prefix:
                // collage2, collage10 rather than collage10, collage2.
                List sortedFolders = kotlin.collections.CollectionsKt.sortedWith(collageFolders, kotlin.comparisons.ComparisonsKt.compareBy(NameLengthSelector.INSTANCE, NameIdentitySelector.INSTANCE));
                ArrayList foldersWithFiles = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sortedFolders, 10));
                for (String folder : (List<String>) sortedFolders) {
                    // The prefix already ends with a slash, so the folder name is appended
                    // directly.
                    String[] fileNames = assets.list("talmenia/collage/templates/" + folder);
                    if (fileNames == null) {
                        fileNames = new String[0];
                    }
                    foldersWithFiles.add(new Pair(folder, kotlin.collections.CollectionsKt.sortedWith(ArraysKt.toList(fileNames), kotlin.comparisons.ComparisonsKt.compareBy(NameLengthKeySelector.INSTANCE, NameIdentityKeySelector.INSTANCE))));
                }
                ArrayList templateNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(foldersWithFiles, 10));
                for (Pair folderPair : (ArrayList<Pair>) foldersWithFiles) {
                    String folder = (String) folderPair.component1();
                    Iterable<String> files = (List) folderPair.component2();
                    ArrayList indexedPaths = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(files, 10));
                    // The index restarts at 0 for each folder, so it is a position within the
                    // folder, not across all templates.
                    int index = 0;
                    for (String file : files) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // Example: file 1.png in folder collage2 gives index 0 and the path
                        // talmenia/collage/templates/collage2/1.png.
                        indexedPaths.add(new Pair(Integer.valueOf(index), "talmenia/collage/templates/" + folder + File.separator + file));
                        index = nextIndex;
                    }
                    templateNames.add(indexedPaths);
                }
                return templateNames;
            } catch (Throwable error) {
                throw sneakyThrow(error);
            }
        }

        // Rethrows the asset listing's checked exceptions unchanged
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public TemplateDataSource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Creating the delegates does no I/O; each loader runs on the calling thread the first
        // time its getter is used, and it reaches other lists only through getters, so their
        // creation order does not matter.
        this.templateNames$delegate = LazyKt.lazy(new TemplateNamesLoader());
        this.groups$delegate = LazyKt.lazy(new GroupsLoader());
        this.colors$delegate = LazyKt.lazy(new ColorsLoader());
        this.gradients$delegate = LazyKt.lazy(new GradientsLoader());
    }

    /**
     * Used by GroupsLoader to pair each group icon with one folder's templates.
     */
    private final List<List<Pair<Integer, String>>> getTemplateNames() {
        return (List) this.templateNames$delegate.getValue();
    }

    public final List<ColorItem> getColors() {
        return (List) this.colors$delegate.getValue();
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<GradientItem> getGradients() {
        return (List) this.gradients$delegate.getValue();
    }

    /**
     * The first call lists assets and builds every template item, which can be slow on the calling
     * thread.
     */
    public final List<GroupItem> getGroups() {
        return (List) this.groups$delegate.getValue();
    }
}
