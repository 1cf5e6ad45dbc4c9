/*
 * Lists the image filter kinds, pairing each lookup-table filter with a drawable resource id
 * through getResId. The procedural filters, such as the blend modes, adjustments, edge and
 * convolution effects and the I_ presets, are declared without an argument and keep resId at 0.
 * Android never assigns 0 as a resource id, so a caller can test getResId() != 0 to decide whether
 * a drawable needs to be loaded for a filter.
 */
package com.velvoro.fix.tools.filter;

import com.velvoro.fix.R;

public enum FilterType {
    /**
     * From BLEND_ADD through WHITE_BALANCE, no constant takes an argument, so getResId returns 0
     * for each of them.
     */
    BLEND_ADD,
    BLEND_ALPHA,
    BLEND_CHROMA_KEY,
    BLEND_COLOR,
    BLEND_COLOR_BURN,
    BLEND_COLOR_DODGE,
    BLEND_DARKEN,
    BLEND_DIFFERENCE,
    BLEND_DISSOLVE,
    BLEND_DIVIDE,
    BLEND_EXCLUSION,
    BLEND_HARD_LIGHT,
    BLEND_HUE,
    BLEND_LIGHTEN,
    BLEND_LINEAR_BURN,
    BLEND_LUMINOSITY,
    BLEND_MULTIPLY,
    BLEND_NORMAL,
    BLEND_OVERLAY,
    BLEND_SATURATION,
    BLEND_SCREEN,
    BLEND_SOFT_LIGHT,
    BLEND_SOURCE_OVER,
    BLEND_SUBTRACT,
    BRIGHTNESS,
    CONTRAST,
    EMBOSS,
    EXPOSURE,
    FILTER_GROUP,
    GAMMA,
    GPU_SKETCH,
    GRAYSCALE,
    HIGHLIGHT_SHADOW,
    HUE,
    INVERT,
    /**
     * The I_ presets are named constants with no resource attached; getResId returns 0 for every
     * one of them.
     */
    I_ABIGAIL,
    I_AMELIA,
    I_AVA,
    I_AVERY,
    I_CHARLOTTE,
    I_ELIZABETH,
    I_ELLA,
    I_EMILY,
    I_EMMA,
    I_EVELYN,
    I_HARPER,
    I_ISABELLA,
    I_MADISON,
    I_MIA,
    I_NEUTRAL,
    I_OLIVIA,
    I_SOFIA,
    I_SOPHIA,
    MONOCHROME,
    OPACITY,
    PIXELATION,
    POSTERIZE,
    RGB,
    SATURATION,
    SEPIA,
    SHARPEN,
    SOBEL_EDGE_DETECTION,
    THREE_X_THREE_CONVOLUTION,
    TONE_CURVE,
    VIGNETTE,
    WHITE_BALANCE,
    /**
     * Despite their names, LOOKUP_AMATORKA and LOOKUP_FILTER are built with the no-argument
     * constructor, so they carry no drawable and report 0 like the filters above.
     */
    LOOKUP_AMATORKA,
    LOOKUP_FILTER,

    /**
     * Each LUT_ constant from here to the end is passed a drawable id through the int constructor,
     * so getResId returns that nonzero id.
     */
    LUT_COLOR_FILM_01(R.drawable.filter_lut_color_film_800t),
    LUT_COLOR_FILM_02(R.drawable.filter_lut_color_film_astia_100f),
    LUT_COLOR_FILM_03(R.drawable.filter_lut_color_film_ektachrome_e100),
    LUT_COLOR_FILM_04(R.drawable.filter_lut_color_film_kodachrome_200),
    LUT_COLOR_FILM_05(R.drawable.filter_lut_color_film_kodachrome_25_a),
    LUT_COLOR_FILM_06(R.drawable.filter_lut_color_film_kodachrome_25_p),
    LUT_COLOR_FILM_07(R.drawable.filter_lut_color_film_kodachrome_64),
    LUT_COLOR_FILM_08(R.drawable.filter_lut_color_film_portra_160),
    LUT_COLOR_FILM_09(R.drawable.filter_lut_color_film_portra_400),
    LUT_COLOR_FILM_10(R.drawable.filter_lut_color_film_portra_800),
    LUT_COLOR_FILM_11(R.drawable.filter_lut_color_film_provia_100f),
    LUT_COLOR_FILM_12(R.drawable.filter_lut_color_film_provia_400x),
    LUT_COLOR_FILM_13(R.drawable.filter_lut_color_film_rsx_ii_100),
    LUT_COLOR_FILM_14(R.drawable.filter_lut_color_film_ultra_50),
    LUT_COLOR_FILM_15(R.drawable.filter_lut_color_film_velvia_50),
    LUT_LOMOGRAPHY_01(R.drawable.filter_lut_lomography_1000_rs),
    LUT_LOMOGRAPHY_02(R.drawable.filter_lut_lomography_centuria_aps_200),
    LUT_LOMOGRAPHY_03(R.drawable.filter_lut_lomography_color_implosion_y),
    LUT_LOMOGRAPHY_04(R.drawable.filter_lut_lomography_optima_100),
    LUT_LOMOGRAPHY_05(R.drawable.filter_lut_lomography_sakura_100),
    LUT_LOMOGRAPHY_06(R.drawable.filter_lut_lomography_sakura_sr_v),
    LUT_LOMOGRAPHY_07(R.drawable.filter_lut_lomography_super_xg_200),
    LUT_LOMOGRAPHY_08(R.drawable.filter_lut_lomography_vx_200),
    LUT_POLAROID_01(R.drawable.filter_lut_polaroid_600),
    LUT_POLAROID_02(R.drawable.filter_lut_polaroid_690),
    LUT_POLAROID_03(R.drawable.filter_lut_polaroid_990),

    LUT_VINTAGE_01(R.drawable.filter_lut_vintage_autochrome_lumierre),
    LUT_VINTAGE_02(R.drawable.filter_lut_vintage_kodachrome_1930),
    LUT_VINTAGE_03(R.drawable.filter_lut_vintage_kodachrome_1930_sf),
    LUT_VINTAGE_04(R.drawable.filter_lut_vintage_neu),

    LUT_N_SERIES_01(R.drawable.filter_lut_n_series_n_01),
    LUT_N_SERIES_02(R.drawable.filter_lut_n_series_n_02),
    LUT_N_SERIES_03(R.drawable.filter_lut_n_series_n_03),

    /**
     * The numeric suffix gives a constant's position within its group and is not taken from the
     * drawable's file name; for example, LUT_BW_05 maps to filter_lut_bw_02_lc.
     */
    LUT_BW_01(R.drawable.filter_lut_bw_01_c),
    LUT_BW_02(R.drawable.filter_lut_bw_01_r),
    LUT_BW_03(R.drawable.filter_lut_bw_01_s),
    LUT_BW_04(R.drawable.filter_lut_bw_01_y),
    LUT_BW_05(R.drawable.filter_lut_bw_02_lc),
    LUT_BW_06(R.drawable.filter_lut_bw_02_mc),
    LUT_BW_07(R.drawable.filter_lut_bw_02_sc),
    LUT_BW_08(R.drawable.filter_lut_bw_1930),
    LUT_CP_SERIES_01(R.drawable.filter_lut_cp_01),
    LUT_CP_SERIES_02(R.drawable.filter_lut_cp_02),
    LUT_CP_SERIES_03(R.drawable.filter_lut_cp_03),
    LUT_CP_SERIES_04(R.drawable.filter_lut_cp_04),
    LUT_CP_SERIES_05(R.drawable.filter_lut_cp_05),
    LUT_CP_SERIES_06(R.drawable.filter_lut_cp_06),
    LUT_CP_SERIES_07(R.drawable.filter_lut_cp_07),

    LUT_FADED_01(R.drawable.filter_lut_faded_990),
    LUT_FADED_02(R.drawable.filter_lut_faded_astia_100f),
    LUT_FADED_03(R.drawable.filter_lut_faded_ektachrome_e100),
    LUT_FADED_04(R.drawable.filter_lut_faded_kodachrome_200),
    LUT_FADED_05(R.drawable.filter_lut_faded_provia_100f),

    LUT_IR_SERIES_01(R.drawable.filter_lut_ir_series_ir_01_landscape),
    LUT_IR_SERIES_02(R.drawable.filter_lut_ir_series_ir_02_landscape),
    LUT_IR_SERIES_03(R.drawable.filter_lut_ir_series_ir_03_landscape),
    LUT_IR_SERIES_04(R.drawable.filter_lut_ir_series_ir_04_landscape),
    LUT_IR_SERIES_05(R.drawable.filter_lut_ir_series_ir_05_skin),

    LUT_TECHNI_SERIES_01(R.drawable.filter_lut_techni_series_01),
    LUT_TECHNI_SERIES_02(R.drawable.filter_lut_techni_series_02),
    LUT_TECHNI_SERIES_03(R.drawable.filter_lut_techni_series_03),
    LUT_TECHNI_SERIES_04(R.drawable.filter_lut_techni_series_04),
    /**
     * The semicolon here ends the constant list; the field and constructors that follow apply to
     * every constant above.
     */
    LUT_TECHNI_SERIES_05(R.drawable.filter_lut_techni_series_ir);

    /**
     * The initializer runs before either constructor body, so 0 remains the value for any constant
     * that does not pass an id.
     */
    private int resId = 0;

    /**
     * Returns the drawable id for LUT constants and 0 for all other constants; there is no
     * exception or null case to handle.
     */
    public int getResId() {
        return resId;
    }

    /**
     * Leaves resId at its initial value of 0.
     */
    FilterType(){
    }
    /**
     * Stores the given id without checking it, so passing 0 here would make the filter look the
     * same as one without a resource.
     */
    FilterType(int resId){
        this.resId = resId;
    }
}
