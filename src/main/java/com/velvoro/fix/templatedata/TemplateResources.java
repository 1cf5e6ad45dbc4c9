/*
 * Gives the resource ids of the three array resources the template data source reads (text colors,
 * gradient color pairs and group icons) through one shared singleton.
 */
package com.velvoro.fix.templatedata;

import com.velvoro.fix.R;

public final class TemplateResources {
    public static final TemplateResources INSTANCE = new TemplateResources();

    private TemplateResources() {
    }

    public final int getTextFeatureColorsRes() {
        return R.array.text_feature_colors;
    }

    public final int getCollageGradientColorsRes() {
        return R.array.collage_gradient_colors;
    }

    public final int getTemplateGroupIconsRes() {
        return R.array.collage_template_group_icons;
    }
}
