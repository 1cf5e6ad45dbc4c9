/*
 * Feeds face landmarks into RelightView. Once both views are set, updateRelight reads the selected
 * face from the FaceState singleton and maps its first 17 landmarks from image to view coordinates
 * through TouchImageView. It hands them to RelightView, then shows and redraws it. With no faces
 * it stops early and shows a toast.
 */
package com.velvoro.fix.features.relight;

import timber.log.Timber;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.Toast;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;


public class RelightController {
  private RelightView relightView;
  private TouchImageView touchImageView;
  private Context context;

  public RelightController(Context context) {
    this.context = context;
  }

  public void setRelightView(RelightView relightView) {
    this.relightView = relightView;
  }

  public void setTouchImageView(TouchImageView touchImageView) {
    this.touchImageView = touchImageView;
  }

  public void updateRelight() {
    // Does nothing until both setters have been called; the update is not queued for later.
    if (touchImageView == null || relightView == null)
      return;

    int faceCount = FaceState.getInstance().getFaceCount();
    Timber.d("faceCount %s", faceCount);

    if (faceCount <= 0) {
      Timber.d("no face -> no Relight");
      Toast.makeText(context, "no face -> no Relight", Toast.LENGTH_SHORT).show();
      return;
    }

    // A positive face count alone does not guarantee a selected result, so this is checked
    // separately, and it returns without a toast.
    FaceDetectionResult face = FaceState.getInstance().getSelectedFaceResult();
    if (face == null) {
      Timber.d("no FaceDetectionResult -> no Relight");
      return;
    }

    Timber.d("touchImageView.getScale(): %s", touchImageView.getScale());
    Timber.d("touchImageView.getLeftMargin(): %s", touchImageView.getLeftMargin());
    Timber.d("touchImageView.getTopMargin(): %s", touchImageView.getTopMargin());

    // convert the 17 jaw landmarks to view coordinates:
    ArrayList<PointF> convertedPoints = new ArrayList<>();
    for (int i = 0; i < 17; i++) {
      PointF point = face.m_FaceInfo.lands[i];

      PointF inViewCoord = touchImageView.toViewCoordinates(point);

      convertedPoints.add(inViewCoord);
    }

    PointF[] points = convertedPoints.toArray(new PointF[convertedPoints.size()]);
    // Points must be set before the view is shown and redrawn, because RelightView draws nothing
    // while its points are null; it relies on entries 0, 8 and 16 keeping this order.
    relightView.setPointsInView(points);

    // show object:
    relightView.setVisibility(View.VISIBLE);

    // re-draw:
    relightView.invalidate();
  }
}
