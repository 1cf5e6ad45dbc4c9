// Stand-in for Huawei's ML Kit (not served): segmentation settings; exact asks for more passes.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    final boolean exact;

    private MLImageSegmentationSetting(boolean exact) {
        this.exact = exact;
    }

    public static class Factory {
        private boolean exact;

        public Factory setAnalyzerType(int type) {
            // Ignored here; in ML Kit the type picks what is segmented.
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(exact);
        }
    }
}
