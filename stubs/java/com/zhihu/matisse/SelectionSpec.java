// Stand-in for the Matisse gallery picker (not served): the settings of the picker being opened.
package com.zhihu.matisse;

import android.view.View;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.AlbumListener;
import com.zhihu.matisse.listener.CameraHook;
import com.zhihu.matisse.listener.FaceFilter;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.listener.PremiumChecker;
import com.zhihu.matisse.listener.UiEventListener;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public FaceFilter faceFilter;
    public int[] demoPictures = new int[0];
    public View.OnClickListener closeListener;
    public View.OnClickListener settingsListener;
    public UiEventListener uiEventListener;
    public AlbumListener albumListener;
    public CameraHook cameraHook;
    public PremiumChecker premiumChecker;
    public Serializable extra;
    public boolean showSingleMediaType;
    public boolean capture;
    public boolean countable;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public float thumbnailScale = 0.5f;
    /**
     * Null by default, unlike Matisse, whose spec starts with its Glide engine.
     */
    public ImageEngine imageEngine;
    public Locale locale = Locale.getDefault();
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;
    /**
     * Zero by default, which keeps the activity's own theme; Matisse's spec starts with its Zhihu
     * theme.
     */
    public int themeId;
    public int titleRes;
    public int multiTitleRes;
    public int multiTitlePluralsRes;
    public int serviceMaxSelectable = 1;
    public boolean serviceMode;

    public static SelectionSpec get() {
        return instance;
    }

    static void reset() {
        instance = new SelectionSpec();
    }

    public int limit() {
        return serviceMode ? serviceMaxSelectable : maxSelectable;
    }
}
