// Stand-in for the Matisse gallery picker (a modified fork, not served): the picker's options and
// its start.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Locale;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec = SelectionSpec.get();

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator showSingleMediaType(boolean value) {
        spec.showSingleMediaType = value;
        return this;
    }

    public SelectionCreator capture(boolean value) {
        spec.capture = value;
        return this;
    }

    public SelectionCreator countable(boolean value) {
        spec.countable = value;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        spec.captureStrategy = strategy;
        return this;
    }

    /**
     * Any value is stored unchecked; Matisse's builder throws IllegalArgumentException for a value
     * below one.
     */
    public SelectionCreator maxSelectable(int max) {
        spec.maxSelectable = max;
        return this;
    }

    /**
     * Stored unchecked; Matisse throws IllegalArgumentException for a scale outside (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        spec.imageEngine = engine;
        return this;
    }

    public SelectionCreator locale(Locale locale) {
        spec.locale = locale;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        spec.onCheckedListener = listener;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator title(int titleRes) {
        spec.titleRes = titleRes;
        return this;
    }

    public SelectionCreator multiTitle(int titleRes, int pluralsRes) {
        spec.multiTitleRes = titleRes;
        spec.multiTitlePluralsRes = pluralsRes;
        return this;
    }

    public SelectionCreator serviceMaxSelectable(int max) {
        spec.serviceMaxSelectable = max;
        return this;
    }

    public SelectionCreator serviceMode(boolean value) {
        spec.serviceMode = value;
        return this;
    }

    /**
     * Always starts from the activity; Matisse starts from the fragment when it was created from
     * one.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.activity.get();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
        }
    }
}
