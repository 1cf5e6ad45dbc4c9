/*
 * Lets the user pick one face out of several detected in the shared FaceState bitmap, either by
 * tapping an ellipse drawn over it or by tapping a numbered tab. computeFaceRects maps each face's
 * landmarks through mirroring, rotation and fit-to-view scaling into view coordinates, keeps only
 * faces that land fully inside the drawing area, and records which FaceState face each kept rect
 * came from. Both selection paths turn a rect position back into a FaceState face index through
 * faceIndices, store it, and finish with RESULT_OK. The view size is only read inside posted
 * callbacks, so layout has already run.
 */
package com.velvoro.fix.activities;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.element.FaceSelectView;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.EllipseUtils;
import com.velvoro.fix.util.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;

public class FaceSelectActivity extends PurchaseBaseActivity {

    /**
     * Draws the face rects and receives touches; its width and height define the canvas that the
     * rects are mapped into.
     */
    private FaceSelectView faceSelectView;
    /**
     * Kept faces in view coordinates; position i here matches position i in faceIndices.
     */
    private ArrayList<RectF> faceRects;
    /**
     * Maps a position in faceRects to the face's index in FaceState, since out-of-bounds faces are
     * dropped and positions shift.
     */
    private ArrayList<Integer> faceIndices = new ArrayList<>();

    private void disableViewTemporarily() {
        // Touches are ignored until the animation's end action re-enables the view, set to run
        // after 800 ms.
        faceSelectView.setEnabled(false);

        AnimUtils faceFade = new AnimUtils(faceSelectView, 8);
        faceFade.setDuration(800);
        faceFade.setEndAction(this::enableFaceView);
        faceFade.start();
    }

    /**
     * Replaces faceIndices as a side effect, so callers must store the returned list as faceRects
     * at the same time to keep the two aligned; a face count of zero yields empty lists.
     */
    private ArrayList<RectF> computeFaceRects() {
        int faceCount = FaceState.getInstance().getFaceCount();
        ArrayList<RectF> resultList = new ArrayList<>();
        ArrayList<Integer> indexList = new ArrayList<>();

        for (int i = 0; i < faceCount; i++) {

            boolean isMirror           = FaceState.getInstance().flipped;
            int     rotation           = FaceState.getInstance().rotateAngle;

            RectF face = new RectF();

            int canvasWidth   = faceSelectView.getWidth();
            int canvasHeight  = faceSelectView.getHeight();
                // Only the top 85% of the view's height is used as the canvas for fitting and
                // bounds checks.
                canvasHeight  = (int) ((float) canvasHeight * 0.85f);


            int bitmapWidth   = FaceState.getInstance().getSourceBitmap().getWidth();
            int bitmapHeight  = FaceState.getInstance().getSourceBitmap().getHeight();
            //A rotation by 90 or 270 degrees swaps the image's width and height
            int displayWidth  = ((rotation / 90) % 2 == 1) ? bitmapHeight : bitmapWidth;
            // Example: a 4000x3000 bitmap rotated 90 degrees is fitted as 3000x4000.
            int displayHeight = ((rotation / 90) % 2 == 1) ? bitmapWidth  : bitmapHeight;

            float ratioWidth  = (float) canvasWidth  / (float) displayWidth;
            float ratioHeight = (float) canvasHeight / (float) displayHeight;

            // Fits the whole image inside the canvas. Example: canvas 1080x1632 (1920 * 0.85),
            // display 3000x4000 gives ratios 0.36 and 0.408, so the scale is 0.36.
            float scaleFactorPreCrop = Math.min(ratioWidth, ratioHeight);

            float offsetWidth  = ((float) canvasWidth  - scaleFactorPreCrop * (float) displayWidth);
            float offsetHeight = ((float) canvasHeight - scaleFactorPreCrop * (float) displayHeight);

            offsetWidth  = (float) (offsetWidth)  / 2.0f;
            // Halving the leftover space centres the image; in the example above, 1632 - 1440 =
            // 192 gives a vertical offset of 96 and a horizontal offset of 0.
            offsetHeight = (float) (offsetHeight) / 2.0f;

            PointF[] landmarks = FaceState.getInstance().getFaceResult(i).m_FaceInfo.lands;

            float left    = landmarks[2].x;
            float right   = landmarks[14].x;
            float bottom  = landmarks[8].y;
            // The top edge is landmark 8's y reflected about landmark 29's y, so landmark 29 sits
            // halfway between top and bottom.
            float top     = landmarks[29].y * 2.0f - landmarks[8].y;

            face.set(left, top, right, bottom);

            if (isMirror) {
                // Mirroring happens before rotation, in unrotated bitmap coordinates.
                face = mirrorRect(face, bitmapWidth, bitmapHeight);
            }

            //Apply the image rotation
            face = rotateRect(face, bitmapWidth, bitmapHeight, rotation);

            //Scale and offset from image coordinates into view coordinates
            face.set(
                    (face.left   * scaleFactorPreCrop) + offsetWidth,
                    (face.top    * scaleFactorPreCrop) + offsetHeight,
                    (face.right  * scaleFactorPreCrop) + offsetWidth,
                    (face.bottom * scaleFactorPreCrop) + offsetHeight
            );

            // A face whose rect crosses any canvas edge gets no rect and no tab, and cannot be
            // selected.
            if (isRectInBounds(face,canvasWidth,canvasHeight)) {
                resultList.add(face);
                indexList.add(i);
            }
        }

        faceIndices = indexList;
        return resultList;
    }

    private void enableFaceView() {
        faceSelectView.setEnabled(true);
    }

    //Select face and return
    private boolean selectFaceAt(int position, String string, int position1, boolean b) {

        // Tab positions are remapped through the view's sorting map; SparseIntArray.get returns 0
        // for a missing key, which would select the first rect.
        SparseIntArray faceRectListSortingMap =   faceSelectView.getFaceRectListSortingMap();

        EventTracker.trackMultipleFacesViaNumbers(this, string);

        int num = faceRectListSortingMap.get(position);
        Timber.d(string +" position: "+position+", getFaceRectListSortingMap "+num);

        // Two lookups: tab position to faceRects position, then faceRects position to FaceState
        // face index.
        FaceState.getInstance().setSelectedFaceIndex(faceIndices.get(num));
        setResult(RESULT_OK);
        finish();
        Timber.d("face number pos %s",num);

        return true;
    }

    private void onInstructionClick(View view){
        disableViewTemporarily();
    }

    //Fills the tabs with one entry per face; picking a tab selects that face
    private void populateFaceTabs(HorizontalRecyclerView horizontalRecyclerView) {

        // Recomputes the rects here as well, so the tab count matches the rects currently drawn.
        faceRects = computeFaceRects();
        faceSelectView.setFaceRectList(faceRects);
        disableViewTemporarily();

        String[] facesItems = new String[faceRects.size()];

        for (int i = 0; i < faceRects.size(); i++) {
            // Labels are numbered from 1 in faceRects order, not by FaceState index.
            facesItems[i] = "Face " + (i + 1);
        }
        Timber.d("faces_items %s", Arrays.toString(facesItems));

        TabAdapter tabAdapter = new TabAdapter(FaceSelectActivity.this, new ArrayList<>(Arrays.asList(facesItems)), horizontalRecyclerView, (position, string, position1, b) -> selectFaceAt(position, string, position1, b));
        horizontalRecyclerView.setAdapter(tabAdapter);
    }

    public void setupTabs( HorizontalRecyclerView horizontalRecyclerView) {
        populateFaceTabs(horizontalRecyclerView);
    }

    private void refreshFaceRects() {
        faceRects = computeFaceRects();
        faceSelectView.setFaceRectList(faceRects);
        disableViewTemporarily();
    }

    private boolean onFaceViewTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            Timber.d("m_fsvFaceSelect ACTION_DOWN");

            // Rects are tested in list order, so where ellipses overlap the earlier face wins.
            for (int i = 0; i < faceRects.size(); i++) {

                RectF rect = faceRects.get(i);
                // The touch point is in view coordinates, the same space the rects were mapped
                // into.
                PointF touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());

                if (EllipseUtils.isPointInsideEllipse(touchPoint,rect)) {
                    FaceState.getInstance().setSelectedFaceIndex(faceIndices.get(i));

                    setResult(RESULT_OK);
                    finish();
                    Timber.d("isPointInOval - true - face number %s", i);
                    return true;

                } else {
                    Timber.d("isPointInOval - false");
                }
            }
        }
        // The event is consumed whether or not a face was hit.
        return true;
    }

    //Mirrors the rect horizontally across the (possibly rotated) image width
    RectF mirrorRect(RectF input, int bitmapWidth, int bitmapHeight) {

        int rotation = FaceState.getInstance().rotateAngle;

        // For 90 or 270 degrees the mirror uses the bitmap height as the width.
        if ((rotation / 90) % 2 == 1) {

            bitmapWidth = bitmapHeight;
        }

        RectF output = new RectF();
        // Reflects x about the width and swaps left and right so left stays smaller. Example:
        // width 4000, left 100, right 300 becomes left 3700, right 3900.
        output.set(
                bitmapWidth  - input.right ,
                        input.top  ,
                bitmapWidth  - input.left  ,
                        input.bottom);

        return output;
    }

    //Rotates the rect by 90, 180 or 270 degrees within the image
    RectF rotateRect(RectF input, int bitmapWidth, int bitmapHeight, int rotation) {

        RectF output = new RectF();
              // Any rotation other than 90, 180 or 270, including 0, returns an unchanged copy.
              output.set(input);

        if (rotation == 90) {

            // Example: bitmapHeight 3000 and rect (100, 200, 300, 400) become (2600, 100, 2800,
            // 300).
            output.set(
                    bitmapHeight - input.bottom,
                                   input.left,
                    bitmapHeight - input.top,
                                   input.right);

        } else if (rotation == 180) {

            output.set(
                    bitmapWidth  - input.right,
                    bitmapHeight - input.bottom,
                    bitmapWidth  - input.left,
                    bitmapHeight - input.top);

        } else if (rotation == 270) {

            output.set(
                    input.top,
                    bitmapWidth  - input.right,
                    input.bottom,
                    bitmapWidth  - input.left);
        }

        return output;
    }

    //Rejects face regions that reach outside the canvas
    boolean isRectInBounds(RectF rect, int canvasWidth, int canvasHeight) {

        if (rect.left   < 0.0f) { return false; }
        // Right and bottom equal to the canvas size count as outside, because the checks use >=.
        if (rect.right  >= canvasWidth) { return false; }
        if (rect.top    < 0.0f) { return false; }
        if (rect.bottom >= canvasHeight) { return false; }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back is only allowed when there are no faces to choose from
        if(faceRects.size() == 0) {
            // With one or more faces the press is swallowed, so the user must pick a face.
            super.onBackPressed();
            return;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_select);

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));

        // With no usable bitmap the activity closes before any view is set up, so the later face
        // code never runs on a missing bitmap.
        if (FaceState.getInstance().getSourceBitmap() == null || FaceState.getInstance().getSourceBitmap().isRecycled()) {

            finish();
            return;
        }

        // Starts empty so touch and back handling have a list before the posted refresh runs.
        faceRects = new ArrayList<>();

        faceSelectView = findViewById(R.id.fsv_face_select);
        LinearLayout faceSelectInstruction = findViewById(R.id.select_face_instruction);
        faceSelectInstruction.setOnClickListener(this::onInstructionClick);

        HorizontalRecyclerView horizontalRecyclerView = findViewById(R.id.hrv_tabs_faces);
        // Posted so the recycler view has been laid out before the runnable, built from this
        // activity and the recycler view, runs.
        horizontalRecyclerView.post(new FaceSelectRecyclerRunnable(this, horizontalRecyclerView));
        // Posted so faceSelectView has a measured width and height before rects are mapped into
        // it.
        faceSelectView.post(this::refreshFaceRects);

        faceSelectView.setOnTouchListener(this::onFaceViewTouch);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Passing 0 for both animations turns off the transition when leaving this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
