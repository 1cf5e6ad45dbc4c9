/*
 * Kotlin Function0 that builds an image-segmentation analyzer with the same settings the fragment
 * uses. ForegroundSegmenter hands the shared INSTANCE to LazyKt.lazy, so each segmenter builds one
 * analyzer on first use.
 */
package com.velvoro.fix.segmentation;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnalyzerSupplier extends Lambda<MLImageSegmentationAnalyzer>
        implements Function0<MLImageSegmentationAnalyzer> {

    public static final AnalyzerSupplier INSTANCE = new AnalyzerSupplier();

    AnalyzerSupplier() {
        super(0);
    }

    @Override
    public final MLImageSegmentationAnalyzer invoke() {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .setExact(true)
                .create();

        return MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
    }
}
