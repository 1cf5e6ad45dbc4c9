/*
 * Builds a new GPUImage filter for each FilterType constant, with fixed starting settings.
 * createFilter is the only public entry point: a switch picks the filter class and its constructor
 * arguments. Most two-input blend cases delegate to createLookupFilter, which creates the filter
 * by reflection and attaches a second input bitmap decoded from app resources. The lookup-table
 * constants share one branch that loads the image named by the constant's own resource id. The
 * class keeps no fields, so each call allocates a new filter and decodes again any bitmap it
 * needs.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.velvoro.fix.R;
import com.velvoro.fix.tools.filter.FilterType;
import com.velvoro.fix.brush.instafilter.AbigailFilter;
import com.velvoro.fix.brush.instafilter.AmeliaFilter;
import com.velvoro.fix.brush.instafilter.AvaFilter;
import com.velvoro.fix.brush.instafilter.AveryFilter;
import com.velvoro.fix.brush.instafilter.CharlotteFilter;
import com.velvoro.fix.brush.instafilter.ElizabethFilter;
import com.velvoro.fix.brush.instafilter.EllaFilter;
import com.velvoro.fix.brush.instafilter.EmilyFilter;
import com.velvoro.fix.brush.instafilter.EmmaFilter;
import com.velvoro.fix.brush.instafilter.EvelynFilter;
import com.velvoro.fix.brush.instafilter.HarperFilter;
import com.velvoro.fix.brush.instafilter.IsabellaFilter;
import com.velvoro.fix.brush.instafilter.MadisonFilter;
import com.velvoro.fix.brush.instafilter.MiaFilter;
import com.velvoro.fix.brush.instafilter.NeutralFilter;
import com.velvoro.fix.brush.instafilter.OliviaFilter;
import com.velvoro.fix.brush.instafilter.SofiaFilter;
import com.velvoro.fix.brush.instafilter.SophiaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class FilterFactory {

  /**
   * Creates a two-input blend filter of the given class through its no-argument constructor, then
   * sets its second input to the bitmap decoded from R.drawable.ic_launcher. Any exception, such
   * as a class without an accessible no-argument constructor, is logged and becomes a null return.
   * Callers of createFilter must therefore handle null for the blend types routed here.
   */
  private static GPUImageFilter createLookupFilter(
      Context context, Class<? extends GPUImageTwoInputFilter> lookupFilterClass) {
    try {
      // Class.newInstance needs a public no-argument constructor; both reflection failures and
      // exceptions thrown by the constructor end up in the catch below.
      GPUImageTwoInputFilter lookupFilter = lookupFilterClass.newInstance();
      // The bitmap is decoded again on every call, and nothing here shares it between filters.
      lookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

      return lookupFilter;
    } catch (Exception e) {
      Timber.e(e);

      return null;
    }
  }

  /**
   * Returns a new filter for the given type. Most cases pass fixed starting parameters to the
   * constructor, and the blend types that go through createLookupFilter may yield null. A type
   * with no case label throws IllegalStateException, and a null type throws NullPointerException
   * from the enum switch.
   */
  public static GPUImageFilter createFilter(Context context, FilterType type) {
    switch (type) {
      // In these single-constructor cases the numeric argument only sets the starting value of the
      // filter's parameter.
      case CONTRAST:
        return new GPUImageContrastFilter(2.0f);

      case INVERT:
        return new GPUImageColorInvertFilter();

      case PIXELATION:
        return new GPUImagePixelationFilter();

      case HUE:
        return new GPUImageHueFilter(90.0f);

      case GAMMA:
        return new GPUImageGammaFilter(2.0f);

      case BRIGHTNESS:
        return new GPUImageBrightnessFilter(1.5f);

      case SEPIA:
        return new GPUImageSepiaToneFilter();

      case GRAYSCALE:
        return new GPUImageGrayscaleFilter();

      case SHARPEN:
        // The no-argument constructor gives the library default, and setSharpness replaces it with
        // 2.0f before the filter is returned.
        GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
        sharpness.setSharpness(2.0f);
        return sharpness;

      case SOBEL_EDGE_DETECTION:
        return new GPUImageSobelEdgeDetectionFilter();

      case EMBOSS:
        return new GPUImageEmbossFilter();

      case POSTERIZE:
        return new GPUImagePosterizeFilter();

      case THREE_X_THREE_CONVOLUTION:
        GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
        // The nine values fill the 3x3 kernel row by row: -1 0 1, then -2 0 2, then -1 0 1. Each
        // output pixel is its right column minus its left column, with the middle row weighted
        // twice, so it responds to horizontal brightness changes. Because the weights sum to 0, a
        // flat area maps to 0.
        convolution.setConvolutionKernel(new float[]{-1.0f,  0.0f, 1.0f, -2.0f,
            0.0f,  2.0f, -1.0f, 0.0f, 1.0f});

        return convolution;

      case FILTER_GROUP:
        // GPUImageFilterGroup runs its filters in list order and feeds each output into the next.
        // The order is contrast, then directional Sobel edge detection, then grayscale, so
        // reordering the add calls changes the result.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageContrastFilter());
        filters.add(new jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter());
        filters.add(new GPUImageGrayscaleFilter());

        return new GPUImageFilterGroup(filters);

      case SATURATION:
        return new GPUImageSaturationFilter(1.0f);

      case EXPOSURE:
        return new GPUImageExposureFilter(0.0f);

      case HIGHLIGHT_SHADOW:
        return new GPUImageHighlightShadowFilter(0.0f, 1.0f);

      case MONOCHROME:
        // The first argument is the intensity, and the array is an RGBA colour with each component
        // in the 0 to 1 range.
        return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});

      case OPACITY:
        return new GPUImageOpacityFilter(1.0f);

      case RGB:
        return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);

      case WHITE_BALANCE:
        // The arguments are temperature and tint, here starting at 5000.0f and 0.0f.
        return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);

      case VIGNETTE:
        // The centre uses normalized texture coordinates, so (0.5, 0.5) is the middle of the image
        // whatever its pixel size.
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // After the centre come the vignette colour (black, RGB 0,0,0), the distance from the
        // centre where darkening starts (0.3f) and the distance where it reaches full strength
        // (0.75f).
        return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

      case TONE_CURVE:
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        // A new stream is opened on each call and handed straight to the filter, which reads the
        // curve data from it.
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.tone_cuver_sample));

        return toneCurveFilter;

      case BLEND_COLOR_BURN:
        // Each blend type from here on, except BLEND_OVERLAY, uses createLookupFilter with its
        // ic_launcher second input, so each can return null.
        return createLookupFilter(context, GPUImageColorBurnBlendFilter.class);

      case BLEND_COLOR_DODGE:
        return createLookupFilter(context, GPUImageColorDodgeBlendFilter.class);

      case BLEND_DARKEN:
        return createLookupFilter(context, GPUImageDarkenBlendFilter.class);

      case BLEND_DIFFERENCE:
        return createLookupFilter(context, GPUImageDifferenceBlendFilter.class);

      case BLEND_DISSOLVE:
        return createLookupFilter(context, GPUImageDissolveBlendFilter.class);

      case BLEND_EXCLUSION:
        return createLookupFilter(context, GPUImageExclusionBlendFilter.class);

      case BLEND_SOURCE_OVER:
        return createLookupFilter(context, GPUImageSourceOverBlendFilter.class);

      case BLEND_HARD_LIGHT:
        return createLookupFilter(context, GPUImageHardLightBlendFilter.class);

      case BLEND_LIGHTEN:
        return createLookupFilter(context, GPUImageLightenBlendFilter.class);

      case BLEND_ADD:
        return createLookupFilter(context, GPUImageAddBlendFilter.class);

      case BLEND_DIVIDE:
        return createLookupFilter(context, GPUImageDivideBlendFilter.class);

      case BLEND_MULTIPLY:
        return createLookupFilter(context, GPUImageMultiplyBlendFilter.class);

      case BLEND_OVERLAY:
        // BLEND_OVERLAY is built directly instead of through createLookupFilter. Its second input
        // is lookup_amatorka rather than ic_launcher, and no exception is caught or turned into
        // null here.
        GPUImageTwoInputFilter overlayBlendFilter = new GPUImageOverlayBlendFilter();
        overlayBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));

        return overlayBlendFilter;

      case BLEND_SCREEN:
        return createLookupFilter(context, GPUImageScreenBlendFilter.class);

      case BLEND_ALPHA:
        return createLookupFilter(context, GPUImageAlphaBlendFilter.class);

      case BLEND_COLOR:
        return createLookupFilter(context, GPUImageColorBlendFilter.class);

      case BLEND_HUE:
        return createLookupFilter(context, GPUImageHueBlendFilter.class);

      case BLEND_SATURATION:
        return createLookupFilter(context, GPUImageSaturationBlendFilter.class);

      case BLEND_LUMINOSITY:
        return createLookupFilter(context, GPUImageLuminosityBlendFilter.class);

      case BLEND_LINEAR_BURN:
        return createLookupFilter(context, GPUImageLinearBurnBlendFilter.class);

      case BLEND_SOFT_LIGHT:
        return createLookupFilter(context, GPUImageSoftLightBlendFilter.class);

      case BLEND_SUBTRACT:
        return createLookupFilter(context, GPUImageSubtractBlendFilter.class);

      case BLEND_CHROMA_KEY:
        return createLookupFilter(context, GPUImageChromaKeyBlendFilter.class);

      case BLEND_NORMAL:
        return createLookupFilter(context, GPUImageNormalBlendFilter.class);

      case LOOKUP_AMATORKA:
        // This case loads lookup_amatorka as its lookup image.
        GPUImageTwoInputFilter amatorka = new GPUImageLookupFilter();
        // Unlike the shared LUT branch below, the lookup image here is fixed rather than taken
        // from type.getResId().
        amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));

        return amatorka;

      case GPU_SKETCH:
        return new GPUImageSketchFilter();

      case I_NEUTRAL:
        // Each I_ constant maps to its own filter class, which receives the Context; no parameters
        // are set at this point.
        return new NeutralFilter(context);

      case I_EMMA:
        return new EmmaFilter(context);

      case I_OLIVIA:
        return new OliviaFilter(context);

      case I_AVA:
        return new AvaFilter(context);

      case I_ISABELLA:
        return new IsabellaFilter(context);

      case I_SOPHIA:
        return new SophiaFilter(context);

      case I_MIA:
        return new MiaFilter(context);

      case I_CHARLOTTE:
        return new CharlotteFilter(context);

      case I_AMELIA:
        return new AmeliaFilter(context);

      case I_EVELYN:
        return new EvelynFilter(context);

      case I_ABIGAIL:
        return new AbigailFilter(context);

      case I_HARPER:
        return new HarperFilter(context);

      case I_EMILY:
        return new EmilyFilter(context);

      case I_ELIZABETH:
        return new ElizabethFilter(context);

      case I_AVERY:
        return new AveryFilter(context);

      case I_SOFIA:
        return new SofiaFilter(context);

      case I_ELLA:
        return new EllaFilter(context);

      case I_MADISON:
        return new MadisonFilter(context);

      // All of these constants fall through to one branch, and they differ only in the drawable
      // returned by type.getResId(). A new lookup-table constant added to FilterType needs its own
      // case label here, otherwise it reaches the IllegalStateException below.
      case LOOKUP_FILTER:
      case LUT_COLOR_FILM_01:
      case LUT_COLOR_FILM_02:
      case LUT_COLOR_FILM_03:
      case LUT_COLOR_FILM_04:
      case LUT_COLOR_FILM_05:
      case LUT_COLOR_FILM_06:
      case LUT_COLOR_FILM_07:
      case LUT_COLOR_FILM_08:
      case LUT_COLOR_FILM_09:
      case LUT_COLOR_FILM_10:
      case LUT_COLOR_FILM_11:
      case LUT_COLOR_FILM_12:
      case LUT_COLOR_FILM_13:
      case LUT_COLOR_FILM_14:
      case LUT_COLOR_FILM_15:

      case LUT_LOMOGRAPHY_01:
      case LUT_LOMOGRAPHY_02:
      case LUT_LOMOGRAPHY_03:
      case LUT_LOMOGRAPHY_04:
      case LUT_LOMOGRAPHY_05:
      case LUT_LOMOGRAPHY_06:
      case LUT_LOMOGRAPHY_07:
      case LUT_LOMOGRAPHY_08:

      case LUT_POLAROID_01:
      case LUT_POLAROID_02:
      case LUT_POLAROID_03:

      case LUT_VINTAGE_01:
      case LUT_VINTAGE_02:
      case LUT_VINTAGE_03:
      case LUT_VINTAGE_04:

      case LUT_N_SERIES_01:
      case LUT_N_SERIES_02:
      case LUT_N_SERIES_03:

      case LUT_BW_01:
      case LUT_BW_02:
      case LUT_BW_03:
      case LUT_BW_04:
      case LUT_BW_05:
      case LUT_BW_06:
      case LUT_BW_07:
      case LUT_BW_08:

      case LUT_CP_SERIES_01:
      case LUT_CP_SERIES_02:
      case LUT_CP_SERIES_03:
      case LUT_CP_SERIES_04:
      case LUT_CP_SERIES_05:
      case LUT_CP_SERIES_06:
      case LUT_CP_SERIES_07:

      case LUT_FADED_01:
      case LUT_FADED_02:
      case LUT_FADED_03:
      case LUT_FADED_04:
      case LUT_FADED_05:

      case LUT_IR_SERIES_01:
      case LUT_IR_SERIES_02:
      case LUT_IR_SERIES_03:
      case LUT_IR_SERIES_04:
      case LUT_IR_SERIES_05:

      case LUT_TECHNI_SERIES_01:
      case LUT_TECHNI_SERIES_02:
      case LUT_TECHNI_SERIES_03:
      case LUT_TECHNI_SERIES_04:
      case LUT_TECHNI_SERIES_05:
        GPUImageTwoInputFilter lookup = new GPUImageLookupFilter();
        // GPUImageLookupFilter takes the lookup image as its second input, decoded from the
        // constant's own resource id.
        lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), type.getResId()));

        return lookup;
    }

    // Reached only for a type with no case label, since every case above returns.
    throw new IllegalStateException("No filter of that type!");
  }
}
