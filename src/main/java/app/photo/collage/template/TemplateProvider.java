/*
 * Gives the template screen its collage templates by reading them again from the app's assets on
 * every call, with no caching.
 */
package app.photo.collage.template;

import app.photo.collage.template.frame.FrameTemplates;

import com.velvoro.fix.TalmeniaApp;
import com.zensalin.photocollage.model.TemplateItem;

import java.util.List;

/**
 * The templates of the template screen: the app's collage templates.
 */
public class TemplateProvider {
    public static List<TemplateItem> getTemplates() {
        return FrameTemplates.load(TalmeniaApp.getInstance());
    }
}
