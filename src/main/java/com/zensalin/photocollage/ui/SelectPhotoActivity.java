package com.zensalin.photocollage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;

/**
 * Picks the photos of a template: the app's gallery picker, for at most "imageCount" photos; their
 * paths go back under "selectedImages".
 */
public class SelectPhotoActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Matisse.from(this).choose(MimeType.ofImage(), true)
                    .maxSelectable(Math.max(1, getIntent().getIntExtra("imageCount", 1)))
                    .forResult(REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putExtra("selectedImages", new ArrayList<>(Matisse.obtainPathResult(data))));
        }
        finish();
    }
}
