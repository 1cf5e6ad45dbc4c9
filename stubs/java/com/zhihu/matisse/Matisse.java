// Stand-in for the Matisse gallery picker (a modified fork, not served): the entry that the app
// configures and the reader of the picker's result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zhihu.matisse.listener.AlbumListener;
import com.zhihu.matisse.listener.CameraHook;
import com.zhihu.matisse.listener.FaceFilter;
import com.zhihu.matisse.listener.PremiumChecker;
import com.zhihu.matisse.listener.UiEventListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_DEMO = "extra_result_demo";
    public static final String EXTRA_RESULT_EXTRA = "extra_result_extra";

    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        SelectionSpec.reset();
        return new Matisse(activity);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public static boolean isDemoPicture(Intent data) {
        return data.getBooleanExtra(EXTRA_RESULT_DEMO, false);
    }

    public static Serializable obtainExtra(Intent data) {
        return data.getSerializableExtra(EXTRA_RESULT_EXTRA);
    }

    public Matisse faceFilter(FaceFilter filter) {
        SelectionSpec.get().faceFilter = filter;
        return this;
    }

    public Matisse demoPictures(int[] resIds) {
        SelectionSpec.get().demoPictures = resIds;
        return this;
    }

    public Matisse onCloseClick(View.OnClickListener listener) {
        SelectionSpec.get().closeListener = listener;
        return this;
    }

    public Matisse onSettingsClick(View.OnClickListener listener) {
        SelectionSpec.get().settingsListener = listener;
        return this;
    }

    public Matisse uiEventListener(UiEventListener listener) {
        SelectionSpec.get().uiEventListener = listener;
        return this;
    }

    public Matisse albumListener(AlbumListener listener) {
        SelectionSpec.get().albumListener = listener;
        return this;
    }

    public Matisse cameraHook(CameraHook hook) {
        SelectionSpec.get().cameraHook = hook;
        return this;
    }

    public Matisse premiumChecker(PremiumChecker checker) {
        SelectionSpec.get().premiumChecker = checker;
        return this;
    }

    public Matisse extra(Serializable extra) {
        SelectionSpec.get().extra = extra;
        return this;
    }

    /**
     * mediaTypeExclusive is ignored here; Matisse keeps it to decide whether images and videos may
     * be picked together.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        SelectionSpec.get().mimeTypes = mimeTypes;
        return new SelectionCreator(this);
    }
}
