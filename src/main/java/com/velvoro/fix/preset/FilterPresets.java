/*
 * Builds a catalogue of GPUImage filters keyed by display name, each paired with the FilterType
 * constant that tags it. All behaviour lives in the nested Companion, reached through the static
 * Companion field, and createFilterMap is its one public method. Lookup-table entries pass through
 * three private helpers in a chain: createLutFilterPair takes a FilterType's resource id,
 * createLutFilter wraps a fresh GPUImageLookupFilter around the image, and decodeBitmap turns the
 * id into a Bitmap. Nothing is cached, so each map owns its own filters.
 */
package com.velvoro.fix.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.instafilter.AbigailFilter;
import com.velvoro.fix.brush.instafilter.AmeliaFilter;
import com.velvoro.fix.brush.instafilter.AvaFilter;
import com.velvoro.fix.brush.instafilter.AveryFilter;
import com.velvoro.fix.brush.instafilter.CharlotteFilter;
import com.velvoro.fix.brush.instafilter.ElizabethFilter;
import com.velvoro.fix.brush.instafilter.EllaFilter;
import com.velvoro.fix.brush.instafilter.EmilyFilter;
import com.velvoro.fix.brush.instafilter.EvelynFilter;
import com.velvoro.fix.brush.instafilter.HarperFilter;
import com.velvoro.fix.brush.instafilter.IsabellaFilter;
import com.velvoro.fix.brush.instafilter.MadisonFilter;
import com.velvoro.fix.brush.instafilter.MiaFilter;
import com.velvoro.fix.brush.instafilter.NeutralFilter;
import com.velvoro.fix.brush.instafilter.OliviaFilter;
import com.velvoro.fix.brush.instafilter.SofiaFilter;
import com.velvoro.fix.brush.instafilter.SophiaFilter;
import com.velvoro.fix.tools.filter.FilterType;

import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;

/**
 * Keys and filter classes do not always share a name: "Addison" holds a SofiaFilter tagged
 * I_SOFIA, "Emma" a NeutralFilter tagged I_EMMA, "Ela" an EllaFilter and "Issabella" an
 * IsabellaFilter. Code that derives a key from a class or FilterType name will therefore miss
 * these entries.
 */
public final class FilterPresets {
    /**
     * Created once when the class initialises. The null argument selects the public marker
     * constructor, which ignores it and delegates to the private one. Typical call:
     * FilterPresets.Companion.createFilterMap(context).
     */
    public static final Companion Companion = new Companion(null);

    /**
     * createFilterMap hands its pair array to Kotlin's mapOf, whose map iterates in array order.
     * Moving an entry in the array therefore moves it in iteration order, and if a key were
     * repeated, the later pair would replace the earlier one.
     */
    public static final class Companion {
        /**
         * Turns a drawable resource id into a Bitmap. decodeResource returns null when the
         * resource cannot be decoded, and that null flows on to the lookup filter unchanged.
         */
        private final Bitmap decodeBitmap(Context context, int resId) {
            // The conditional only avoids calling getResources on a null context; decodeResource
            // still receives null Resources in that case.
            return BitmapFactory.decodeResource(context != null ? context.getResources() : null, resId);
        }

        /**
         * Each call allocates a new lookup filter and decodes its table image at once. No Bitmap
         * is reused between calls, so two filters built from the same resource id each get their
         * own decoded copy.
         */
        private final GPUImageLookupFilter createLutFilter(Context context, int resId) {
            // The no-argument constructor leaves the intensity at the library default; nothing in
            // this class sets an intensity.
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            // When decodeBitmap yields null, the filter is still returned and carries that null.
            filter.setBitmap(decodeBitmap(context, resId));
            return filter;
        }

        /**
         * Reads the drawable id from the FilterType itself, so one constant fixes both the image
         * and the tag in the pair. Example: LUT_COLOR_FILM_01 decodes LUT_COLOR_FILM_01.getResId()
         * and yields (lookup filter, LUT_COLOR_FILM_01), which the map stores under "A01". The
         * "LUT" entry skips this helper and calls createLutFilter with R.drawable.lookup_amatorka
         * directly, so its image is not taken from FilterType.LOOKUP_AMATORKA.
         */
        private final Pair<GPUImageLookupFilter, FilterType> createLutFilterPair(Context context, FilterType filterType) {
            // TuplesKt.to builds a Kotlin Pair. Its first element is typed GPUImageLookupFilter
            // here and lands in the map under the wider GPUImageFilter type through the untyped
            // Pair array in createFilterMap.
            return TuplesKt.to(this.createLutFilter(context, filterType.getResId()), filterType);
        }

        /**
         * Builds a new map on every call: every filter is constructed fresh, so no filter instance
         * is shared between two maps. Because of the eager LUT decoding, each call also decodes
         * all 64 LUT bitmaps, and this cost grows with every LUT entry added. The keys are display
         * strings that are written out by hand and are not derived from the FilterType names.
         * Renaming a key therefore leaves the filter and its FilterType unchanged, and any code
         * that looks filters up by name must use these exact strings, including spaces and case.
         */
        public final Map<String, Pair<GPUImageFilter, FilterType>> createFilterMap(Context context) {
            // The array holds 89 pairs in three groups. The first 17 are named effect filters that
            // take the context. The next 9 are GPUImage built-ins, LUT on the lookup_amatorka image
            // and the rest with fixed starting values:
            // brightness 1.0, white balance 5000 with tint 0, and a vignette centred at (0.5, 0.5)
            // with black colour, start 0.3 and end 0.75. The last 63 are LUT filters in lettered
            // series: A01–A15, B01–B08, C01–C03, D01–D04, E01–E03, F01–F08, G01–G07, H01–H05,
            // I01–I05 and J01–J05. Adding a LUT needs both a FilterType constant with a resource
            // id and a new key here. Every key in the array is distinct, and a new key must not
            // repeat an existing one. The same context flows into every named filter and into
            // every LUT decode, so a null context reaches all of them.
            return MapsKt.mapOf(new Pair[]{TuplesKt.to((Object)"Emma", (Object)TuplesKt.to((Object) new NeutralFilter(context), (Object)FilterType.I_EMMA)), TuplesKt.to((Object)"Olivia", (Object)TuplesKt.to((Object) new OliviaFilter(context), (Object)FilterType.I_OLIVIA)), TuplesKt.to((Object)"Ava", (Object)TuplesKt.to((Object) new AvaFilter(context), (Object)FilterType.I_AVA)), TuplesKt.to((Object)"Issabella", (Object)TuplesKt.to((Object) new IsabellaFilter(context), (Object)FilterType.I_ISABELLA)), TuplesKt.to((Object)"Sophia", (Object)TuplesKt.to((Object) new SophiaFilter(context), (Object)FilterType.I_SOPHIA)), TuplesKt.to((Object)"Mia", (Object)TuplesKt.to((Object) new MiaFilter(context), (Object)FilterType.I_MIA)), TuplesKt.to((Object)"Charlotte", (Object)TuplesKt.to((Object) new CharlotteFilter(context), (Object)FilterType.I_CHARLOTTE)), TuplesKt.to((Object)"Amelia", (Object)TuplesKt.to((Object) new AmeliaFilter(context), (Object)FilterType.I_AMELIA)), TuplesKt.to((Object)"Evelyn", (Object)TuplesKt.to((Object) new EvelynFilter(context), (Object)FilterType.I_EVELYN)), TuplesKt.to((Object)"Abigail", (Object)TuplesKt.to((Object) new AbigailFilter(context), (Object)FilterType.I_ABIGAIL)), TuplesKt.to((Object)"Harper", (Object)TuplesKt.to((Object) new HarperFilter(context), (Object)FilterType.I_HARPER)), TuplesKt.to((Object)"Emily", (Object)TuplesKt.to((Object) new EmilyFilter(context), (Object)FilterType.I_EMILY)), TuplesKt.to((Object)"Elizabeth", (Object)TuplesKt.to((Object) new ElizabethFilter(context), (Object)FilterType.I_ELIZABETH)), TuplesKt.to((Object)"Avery", (Object)TuplesKt.to((Object) new AveryFilter(context), (Object)FilterType.I_AVERY)), TuplesKt.to((Object)"Addison", (Object)TuplesKt.to((Object) new SofiaFilter(context), (Object)FilterType.I_SOFIA)), TuplesKt.to((Object)"Ela", (Object)TuplesKt.to((Object) new EllaFilter(context), (Object)FilterType.I_ELLA)), TuplesKt.to((Object)"Madison", (Object)TuplesKt.to((Object) new MadisonFilter(context), (Object)FilterType.I_MADISON)), TuplesKt.to((Object)"Sketch", (Object)TuplesKt.to((Object) new GPUImageSketchFilter(), (Object)FilterType.GPU_SKETCH)), TuplesKt.to((Object)"Convolution3x3", (Object)TuplesKt.to((Object) new GPUImage3x3ConvolutionFilter(), (Object)FilterType.THREE_X_THREE_CONVOLUTION)), TuplesKt.to((Object)"Pixelation", (Object)TuplesKt.to((Object) new GPUImagePixelationFilter(), (Object)FilterType.PIXELATION)), TuplesKt.to((Object)"ColorInvert", (Object)TuplesKt.to((Object) new GPUImageColorInvertFilter(), (Object)FilterType.INVERT)), TuplesKt.to((Object)"Brightness", (Object)TuplesKt.to((Object) new GPUImageBrightnessFilter(1.0F), (Object)FilterType.BRIGHTNESS)), TuplesKt.to((Object)"Blend Overlay", (Object)TuplesKt.to((Object) new GPUImageOverlayBlendFilter(), (Object)FilterType.BLEND_OVERLAY)), TuplesKt.to((Object)"LUT", (Object)TuplesKt.to((Object) this.createLutFilter(context, R.drawable.lookup_amatorka), (Object)FilterType.LOOKUP_AMATORKA)), TuplesKt.to((Object)"Temperature", (Object)TuplesKt.to((Object) new GPUImageWhiteBalanceFilter(5000.0F, 0.0F), (Object)FilterType.WHITE_BALANCE)), TuplesKt.to((Object)"Vignette", (Object)TuplesKt.to((Object) new GPUImageVignetteFilter(new PointF(0.5F, 0.5F), new float[]{0.0F, 0.0F, 0.0F}, 0.3F, 0.75F), (Object)FilterType.VIGNETTE)), TuplesKt.to((Object)"A01", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_01)), TuplesKt.to((Object)"A02", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_02)), TuplesKt.to((Object)"A03", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_03)), TuplesKt.to((Object)"A04", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_04)), TuplesKt.to((Object)"A05", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_05)), TuplesKt.to((Object)"A06", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_06)), TuplesKt.to((Object)"A07", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_07)), TuplesKt.to((Object)"A08", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_08)), TuplesKt.to((Object)"A09", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_09)), TuplesKt.to((Object)"A10", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_10)), TuplesKt.to((Object)"A11", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_11)), TuplesKt.to((Object)"A12", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_12)), TuplesKt.to((Object)"A13", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_13)), TuplesKt.to((Object)"A14", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_14)), TuplesKt.to((Object)"A15", (Object)this.createLutFilterPair(context, FilterType.LUT_COLOR_FILM_15)), TuplesKt.to((Object)"B01", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_01)), TuplesKt.to((Object)"B02", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_02)), TuplesKt.to((Object)"B03", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_03)), TuplesKt.to((Object)"B04", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_04)), TuplesKt.to((Object)"B05", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_05)), TuplesKt.to((Object)"B06", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_06)), TuplesKt.to((Object)"B07", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_07)), TuplesKt.to((Object)"B08", (Object)this.createLutFilterPair(context, FilterType.LUT_LOMOGRAPHY_08)), TuplesKt.to((Object)"C01", (Object)this.createLutFilterPair(context, FilterType.LUT_POLAROID_01)), TuplesKt.to((Object)"C02", (Object)this.createLutFilterPair(context, FilterType.LUT_POLAROID_02)), TuplesKt.to((Object)"C03", (Object)this.createLutFilterPair(context, FilterType.LUT_POLAROID_03)), TuplesKt.to((Object)"D01", (Object)this.createLutFilterPair(context, FilterType.LUT_VINTAGE_01)), TuplesKt.to((Object)"D02", (Object)this.createLutFilterPair(context, FilterType.LUT_VINTAGE_02)), TuplesKt.to((Object)"D03", (Object)this.createLutFilterPair(context, FilterType.LUT_VINTAGE_03)), TuplesKt.to((Object)"D04", (Object)this.createLutFilterPair(context, FilterType.LUT_VINTAGE_04)), TuplesKt.to((Object)"E01", (Object)this.createLutFilterPair(context, FilterType.LUT_N_SERIES_01)), TuplesKt.to((Object)"E02", (Object)this.createLutFilterPair(context, FilterType.LUT_N_SERIES_02)), TuplesKt.to((Object)"E03", (Object)this.createLutFilterPair(context, FilterType.LUT_N_SERIES_03)), TuplesKt.to((Object)"F01", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_01)), TuplesKt.to((Object)"F02", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_02)), TuplesKt.to((Object)"F03", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_03)), TuplesKt.to((Object)"F04", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_04)), TuplesKt.to((Object)"F05", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_05)), TuplesKt.to((Object)"F06", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_06)), TuplesKt.to((Object)"F07", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_07)), TuplesKt.to((Object)"F08", (Object)this.createLutFilterPair(context, FilterType.LUT_BW_08)), TuplesKt.to((Object)"G01", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_01)), TuplesKt.to((Object)"G02", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_02)), TuplesKt.to((Object)"G03", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_03)), TuplesKt.to((Object)"G04", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_04)), TuplesKt.to((Object)"G05", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_05)), TuplesKt.to((Object)"G06", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_06)), TuplesKt.to((Object)"G07", (Object)this.createLutFilterPair(context, FilterType.LUT_CP_SERIES_07)), TuplesKt.to((Object)"H01", (Object)this.createLutFilterPair(context, FilterType.LUT_FADED_01)), TuplesKt.to((Object)"H02", (Object)this.createLutFilterPair(context, FilterType.LUT_FADED_02)), TuplesKt.to((Object)"H03", (Object)this.createLutFilterPair(context, FilterType.LUT_FADED_03)), TuplesKt.to((Object)"H04", (Object)this.createLutFilterPair(context, FilterType.LUT_FADED_04)), TuplesKt.to((Object)"H05", (Object)this.createLutFilterPair(context, FilterType.LUT_FADED_05)), TuplesKt.to((Object)"I01", (Object)this.createLutFilterPair(context, FilterType.LUT_IR_SERIES_01)), TuplesKt.to((Object)"I02", (Object)this.createLutFilterPair(context, FilterType.LUT_IR_SERIES_02)), TuplesKt.to((Object)"I03", (Object)this.createLutFilterPair(context, FilterType.LUT_IR_SERIES_03)), TuplesKt.to((Object)"I04", (Object)this.createLutFilterPair(context, FilterType.LUT_IR_SERIES_04)), TuplesKt.to((Object)"I05", (Object)this.createLutFilterPair(context, FilterType.LUT_IR_SERIES_05)), TuplesKt.to((Object)"J01", (Object)this.createLutFilterPair(context, FilterType.LUT_TECHNI_SERIES_01)), TuplesKt.to((Object)"J02", (Object)this.createLutFilterPair(context, FilterType.LUT_TECHNI_SERIES_02)), TuplesKt.to((Object)"J03", (Object)this.createLutFilterPair(context, FilterType.LUT_TECHNI_SERIES_03)), TuplesKt.to((Object)"J04", (Object)this.createLutFilterPair(context, FilterType.LUT_TECHNI_SERIES_04)), TuplesKt.to((Object)"J05", (Object)this.createLutFilterPair(context, FilterType.LUT_TECHNI_SERIES_05))});
        }

        /**
         * Private; code outside Companion must create instances through the marker constructor
         * below.
         */
        private Companion() {
        }

        /**
         * The DefaultConstructorMarker parameter is never read. It only gives this public
         * constructor a signature distinct from the private one, and FilterPresets passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
