/*
 * Keeps one shared editing session for the whole process: the photo being edited, a cropped
 * version, the face detection results and which face is selected, plus public flags and dialogs
 * that other code reads and writes directly. Bitmaps passed in are copied, and the held copies are
 * recycled when replaced or cleared, so this class owns them. Face geometry depends on call order:
 * setSourceBitmap and setFaceResults must run first, because computeFaceRatio, updateFaceRatios
 * and hasLandmarksOfType give 0 or false without a bitmap. Landmarks are read as indices into the
 * lands array of each result.
 */
package com.velvoro.fix;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.velvoro.fix.billing.PurchaseManager;
import com.velvoro.fix.features.artbot.model.ArtbotPlaceholder;
import com.velvoro.fix.gui.element.LoadingDialog;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;

public class FaceState
{
  /**
   * Created eagerly when the class loads; getInstance always returns this same object, and several
   * methods go through it instead of this.
   */
  private static FaceState instance = new FaceState();
  
  /**
   * Each constant names an inclusive landmark index range, 0 to 67 for all points;
   * hasLandmarksOfType uses its own literal indices rather than startIndex and endIndex.
   */
  public enum LandmarkType
  {
    LAND_ALL(0, 67),
    LAND_OUTLINE(0, 16),
    LAND_EYEBROW(17, 26),
    LAND_NOSE(27, 35),
    LAND_EYE(36, 47),
    LAND_LIP(48, 67),
    LAND_PUPIL(68, 69);

    final public int startIndex;
    final public int endIndex;

    LandmarkType(int s, int e)
    {
      startIndex = s;
      endIndex = e;
    }
  }

  public String getSourceName()
  {
    return mSourceName;
  }

  private String mSourceName;
  private Bitmap mBmpSource;
  private FaceDetectionResult[] mResults;
  /**
   * -1 means no detection result has been recorded; setFaceResults stores the count even when it
   * is 0 or below.
   */
  private int mNumberOfFaces = -1;
  public int initMode;
  /**
   * -1 means no face is chosen; getSelectedFaceResult may lower it to the last valid index.
   */
  private int mSelectedIndex = -1;
  private int mAnchorIndex = -1;
  
  /**
   * hasLandmarksOfType swaps width and height when this is an odd positive multiple of 90.
   */
  public int rotateAngle = 0;

  public boolean faceDetected = false;
  private boolean faceDetecting = false;

  /**
   * Of these flags only enabled starts true.
   */
  public boolean processing, enabled = true, needReloadEffect, useCache = false, showOverlay = false;
  
  /**
   * Needs mResults to be set once the index is non-negative. An index past the end is clamped and
   * written back: with 3 results and index 5 it becomes 2, and result 2 is returned.
   */
  public FaceDetectionResult getSelectedFaceResult() {
    if (mSelectedIndex < 0)
      return null;
    if (mSelectedIndex >= mResults.length)
      mSelectedIndex = mResults.length - 1;
    return mResults[mSelectedIndex];
  }

  public void setAnchorIndex(int value)
  {
    mAnchorIndex = value;
  }

  public int getAnchorIndex()
  {
    return mAnchorIndex;
  }
  
  public void setSelectedFaceIndex(int value)
  {
    mSelectedIndex = value;
  }

  public int getSelectedFaceIndex()
  {
    return mSelectedIndex;
  }

  /**
   * Gives 0 when no face is selected or no source bitmap is held.
   */
  public float getSelectedFaceRatio()
  {
    return computeFaceRatio(getSelectedFaceResult());
  }

  public Bitmap getSourceBitmap()
  {
    return mBmpSource;
  }
  
  public void setSourceBitmap(Bitmap bmp)
  {
    // Null or recycled input is ignored, and the current source stays in place.
    if (bmp == null || bmp.isRecycled())
      return;
    Timber.d("bitmap %s, g_bmpCurrent %s ,\nbitmap == g_bmpCurrent? %s", new Object[]{bmp, mBmpSource , bmp == mBmpSource});
    
   // The old copy is recycled only when a different bitmap arrives; passing the held bitmap back
   // just takes a fresh copy of it.
   if (mBmpSource != null  && mBmpSource != bmp) 
   {
      mBmpSource.recycle();
      mBmpSource = null;
    }
    try {
      // On success the field holds a mutable copy, not the caller's bitmap. If copying fails the
      // error is only logged, and for a different bitmap the field stays null.
      mBmpSource = bmp.copy(bmp.getConfig(), true);

    } catch (OutOfMemoryError e) {
      Timber.e(e);
    } catch (IllegalStateException e2) {
      Timber.e(e2);
    } catch (NullPointerException e3) {
      Timber.e(e3);
    }
  }
  
  public FaceDetectionResult getFaceResult(int index) {
    return mResults[index];
  }

  public FaceDetectionResult[] getFaceResults() {
    return mResults;
  }
  
  /**
   * A count of 0 or less is recorded but leaves the previous results array in place. Otherwise
   * each entry is a new FaceDetectionResult filled through copyFrom, so the array holds none of
   * the caller's objects; results needs at least numberOfFaces entries.
   */
  public void setFaceResults(FaceDetectionResult[] results, int numberOfFaces)
  {
    mNumberOfFaces = numberOfFaces;
    if (numberOfFaces <= 0) {
      Timber.e("faceCnt %s", numberOfFaces);
      return;
    }
    mResults = new FaceDetectionResult[numberOfFaces];
    for (int i = 0; i < numberOfFaces; i++) {
      mResults[i] = new FaceDetectionResult();
      mResults[i].copyFrom(results[i]);
    }
  }
  
  public void setDetecting(boolean flag)
  {
    faceDetecting = flag;
  }
  
  public boolean isDetecting()
  {
    return faceDetecting;
  }

  /**
   * The loop bound is mNumberOfFaces, which setFaceResults keeps equal to the array length. Each
   * ratio is 0 while no source bitmap is held.
   */
  public void updateFaceRatios(){
    if(mResults == null || mResults.length == 0){
      return;
    }

    for(int i=0; i< mNumberOfFaces; i++){
      float ratio = computeFaceRatio(mResults[i]);
      Timber.d("%s. faceRatio_:%s", i, ratio);
      mResults[i].setFaceRatio(ratio);
    }
  }

  public int getMode()
  {
    return initMode;
  }

  public void setMode(int state)
  {
    initMode = state;
  }

  private boolean mReady = false;
  public boolean isReady()
  {
    return mReady;
  }

  public void setReady(boolean flag)
  {
    mReady = flag;
  }

  /**
   * Returns -1 before any call to setFaceResults or setFaceCount.
   */
  public int getFaceCount()
  {
    Timber.d("getNumberOfFaces g_nFace %s", mNumberOfFaces);
    return mNumberOfFaces;
  }
  
  
  public void setFaceCount(int count)
  {
    mNumberOfFaces = count;
  }
  
  private Bitmap mBmpCropped;
  
  /**
   * Follows the same ownership rule as setSourceBitmap: null or recycled input is ignored, a
   * different held copy is recycled first, and only a mutable copy is kept.
   */
  public void setCroppedBitmap(Bitmap bmp)
  {
    if (bmp == null || bmp.isRecycled())
      return;

    if (mBmpCropped != null && mBmpCropped != bmp)
    {
      mBmpCropped.recycle();
      mBmpCropped = null;
    }
    try {
      mBmpCropped = bmp.copy(bmp.getConfig(), true);
    } catch (Exception e) {
      Timber.e(e);
    } catch (OutOfMemoryError error) {
      Timber.e(error);
    }
  }
  
  public ArtbotPlaceholder getArtbotPlaceholder()
  {
    return mArtbotPlaceholder;
  }
  
  public Bitmap getCroppedBitmap()
  {
    return mBmpCropped;
  }
  
  private ArrayList<String> mImageList;
  
  public ArrayList<String> getImageList()
  {
    return mImageList;
  }
  
  public void setImageList(ArrayList<String> images)
  {
    mImageList = images;
  }

  /**
   * Points 2 and 14 set the horizontal radius, and points 8 and 29 set the vertical one. The
   * source bitmap is read through the singleton, which is this same object.
   */
  public float computeFaceRatio(FaceDetectionResult faceResult) {
    if(faceResult == null){
      return 0;
    }

    Bitmap source = FaceState.getInstance().getSourceBitmap();
    if(source == null){
      return 0;
    }

    int srcWidth = source.getWidth();
    int srcHeight = source.getHeight();

    float faceLeft = faceResult.m_FaceInfo.lands[2].x;
    float faceRight = faceResult.m_FaceInfo.lands[14].x;
    float chin = faceResult.m_FaceInfo.lands[8].y;
    float nose = faceResult.m_FaceInfo.lands[29].y;
    // top of the face: point 29 mirrored by the chin's distance
    float forehead = nose - (chin - nose);

    // area of the face ellipse relative to the image area
    float faceRadiusX = Math.abs(faceRight - faceLeft) / 2;
    float faceRadiusY = Math.abs(chin - forehead) / 2;

    // Example: left 100 and right 300 give radius 100; chin 500 and nose 350 give forehead 200 and
    // radius 150; the area 100·π·150 ≈ 47124 over a 1000 by 1000 image gives about 0.047.
    return faceRadiusX * (float) Math.PI * faceRadiusY / (srcWidth * srcHeight);
  }
  
  /**
   * Both clear methods act on the singleton's fields, which are this object's own.
   */
  public void clearCroppedBitmap()
  {
    if (getInstance().mBmpCropped != null)
    {
      getInstance().mBmpCropped.recycle();
      getInstance().mBmpCropped = null;
    }
  }
  
  public void clearSourceBitmap()
  {
    if (getInstance().mBmpSource != null)
    {
      getInstance().mBmpSource.recycle();
      getInstance().mBmpSource = null;
    }
  }
  
  /**
   * Unlike the clear methods, this checks isRecycled first, then drops both references even if
   * they were already recycled.
   */
  public void recycleBitmaps()
  {
    if (mBmpSource != null && !mBmpSource.isRecycled())
      mBmpSource.recycle();
    if (mBmpCropped != null && !mBmpCropped.isRecycled())
      mBmpCropped.recycle();
    mBmpSource = null;
    mBmpCropped = null;
  }
  
  private ArtbotPlaceholder mArtbotPlaceholder;
  
  public LoadingDialog overlayLoading;

  /**
   * -1 marks each of these as unset; resetFaceState restores faceRatio, cropPoint and lastRatio,
   * but not touchPoint, progress, maskPoint or the zoom fields.
   */
  public PointF cropPoint = new PointF(-1F, -1F);
  public float faceRatio = -1F;
  public Pair<Float, PointF> lastRatio = new Pair<Float, PointF>(-1F, new PointF(-1F, -1F));

  public PointF touchPoint = new PointF(-1F, -1F);
  public float progress = -1F;
  public PointF maskPoint = new PointF(-1F, -1F);
  /**
   * Seven flags, all false until set.
   */
  public boolean[] pupils = new boolean[7];
  
  /**
   * The dialog is dismissed before the reference is dropped, so a second call does nothing.
   */
  public void releaseOverlay()
  {
    if (getInstance().overlayLoading != null)
    {
      getInstance().overlayLoading.dismiss();
      getInstance().overlayLoading = null;
    }
  }
  
  public void resetFaceState()
  {
    faceRatio = -1F;
    cropPoint.set(-1F, -1F);
    // android.util.Pair has final fields, so a new pair replaces the old one; cropPoint is reset
    // in place, so anything holding that PointF also sees -1.
    lastRatio = new Pair<Float, PointF>(-1F, new PointF(-1F, -1F));
  }
  
  public static FaceState getInstance()
  {
    return instance;
  }
  
  public void setSourceName(String name)
  {
    mSourceName = name;
  }
  
  public PurchaseManager purchaseManager;
  
  /**
   * Returns false without a source bitmap, true when no faces were detected (count 0 or -1), and
   * false when faces exist but none is selected. Otherwise each checked landmark must lie between
   * 0 and the width or height, with the bounds themselves allowed.
   */
  public boolean hasLandmarksOfType(LandmarkType type) {
    if (mBmpSource == null)
      return false;
    int srcWidth = mBmpSource.getWidth(); 
    int srcHeight = mBmpSource.getHeight();
    // With rotateAngle 90 or 270, an 800 by 600 bitmap is checked against width 600 and height
    // 800; 180 keeps 800 by 600, and -90 leaves a remainder of -1, so there is no swap.
    Boolean rotate = (rotateAngle / 90) % 2 == 1;
    if (rotate == true)
    {
      srcHeight = mBmpSource.getWidth();
      srcWidth = mBmpSource.getHeight();
    }

    if(mNumberOfFaces < 1) {
      return true;
    }

    FaceDetectionResult selectedFaceResult = getSelectedFaceResult();
    if(selectedFaceResult == null){
      return false;
    }

    Timber.d("switch landType %s", type);
    switch (type) {
      // Points 0 to 16 are tested one at a time, and the first point out of range ends the check
      // with false.
      case LAND_OUTLINE:
        if (selectedFaceResult.m_FaceInfo.lands[0].x < 0
                || selectedFaceResult.m_FaceInfo.lands[0].y < 0
                || selectedFaceResult.m_FaceInfo.lands[0].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[0].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[1].x < 0
                || selectedFaceResult.m_FaceInfo.lands[1].y < 0
                || selectedFaceResult.m_FaceInfo.lands[1].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[1].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[2].x < 0
                || selectedFaceResult.m_FaceInfo.lands[2].y < 0
                || selectedFaceResult.m_FaceInfo.lands[2].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[2].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[3].x < 0
                || selectedFaceResult.m_FaceInfo.lands[3].y < 0
                || selectedFaceResult.m_FaceInfo.lands[3].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[3].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[4].x < 0
                || selectedFaceResult.m_FaceInfo.lands[4].y < 0
                || selectedFaceResult.m_FaceInfo.lands[4].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[4].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[5].x < 0
                || selectedFaceResult.m_FaceInfo.lands[5].y < 0
                || selectedFaceResult.m_FaceInfo.lands[5].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[5].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[6].x < 0
                || selectedFaceResult.m_FaceInfo.lands[6].y < 0
                || selectedFaceResult.m_FaceInfo.lands[6].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[6].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[7].x < 0
                || selectedFaceResult.m_FaceInfo.lands[7].y < 0
                || selectedFaceResult.m_FaceInfo.lands[7].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[7].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[8].x < 0
                || selectedFaceResult.m_FaceInfo.lands[8].y < 0
                || selectedFaceResult.m_FaceInfo.lands[8].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[8].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[9].x < 0
                || selectedFaceResult.m_FaceInfo.lands[9].y < 0
                || selectedFaceResult.m_FaceInfo.lands[9].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[9].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[10].x < 0
                || selectedFaceResult.m_FaceInfo.lands[10].y < 0
                || selectedFaceResult.m_FaceInfo.lands[10].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[10].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[11].x < 0
                || selectedFaceResult.m_FaceInfo.lands[11].y < 0
                || selectedFaceResult.m_FaceInfo.lands[11].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[11].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[12].x < 0
                || selectedFaceResult.m_FaceInfo.lands[12].y < 0
                || selectedFaceResult.m_FaceInfo.lands[12].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[12].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[13].x < 0
                || selectedFaceResult.m_FaceInfo.lands[13].y < 0
                || selectedFaceResult.m_FaceInfo.lands[13].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[13].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[14].x < 0
                || selectedFaceResult.m_FaceInfo.lands[14].y < 0
                || selectedFaceResult.m_FaceInfo.lands[14].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[14].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[15].x < 0
                || selectedFaceResult.m_FaceInfo.lands[15].y < 0
                || selectedFaceResult.m_FaceInfo.lands[15].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[15].y > srcHeight) {
          return false;
        } else if (selectedFaceResult.m_FaceInfo.lands[16].x < 0
                || selectedFaceResult.m_FaceInfo.lands[16].y < 0
                || selectedFaceResult.m_FaceInfo.lands[16].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[16].y > srcHeight) {
          return false;
        } else {
          return true;
        }
      case LAND_EYEBROW:
        for (int v = 17; v <= 26; v++) {
          if (selectedFaceResult.m_FaceInfo.lands[v].x < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].y < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].x > srcWidth
                  || selectedFaceResult.m_FaceInfo.lands[v].y > srcHeight) {
            return false;
          }
        }
        return true;
      case LAND_NOSE:
        for (int v = 27; v <= 35; v++) {
          if (selectedFaceResult.m_FaceInfo.lands[v].x < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].y < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].x > srcWidth
                  || selectedFaceResult.m_FaceInfo.lands[v].y > srcHeight) {
            return false;
          }
        }
        // The nose check also requires points 39 and 42, which fall within the LAND_EYE range.
        if (selectedFaceResult.m_FaceInfo.lands[39].x < 0
                || selectedFaceResult.m_FaceInfo.lands[39].y < 0
                || selectedFaceResult.m_FaceInfo.lands[39].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[39].y > srcHeight) {
          return false;
        }
        if (selectedFaceResult.m_FaceInfo.lands[42].x < 0
                || selectedFaceResult.m_FaceInfo.lands[42].y < 0
                || selectedFaceResult.m_FaceInfo.lands[42].x > srcWidth
                || selectedFaceResult.m_FaceInfo.lands[42].y > srcHeight) {
          return false;
        }
        return true;
      case LAND_EYE:
        for (int v = 36; v <= 47; v++) {
          if (selectedFaceResult.m_FaceInfo.lands[v].x < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].y < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].x > srcWidth
                  || selectedFaceResult.m_FaceInfo.lands[v].y > srcHeight) {
            return false;
          }
        }
        return true;
      case LAND_LIP:
        for (int v = 48; v <= 67; v++) {
          if (selectedFaceResult.m_FaceInfo.lands[v].x < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].y < 0
                  || selectedFaceResult.m_FaceInfo.lands[v].x > srcWidth
                  || selectedFaceResult.m_FaceInfo.lands[v].y > srcHeight) {
            return false;
          }
        }
        return true;
      // LAND_ALL and LAND_PUPIL land here, so they give false whenever the switch is reached.
      default:
        return false;
    }
  }

  // Editor state shared by the activities, the tools and their dialogs.

  public LoadingDialog loadingDialog;
  public LoadingDialog progressDialog;
  public Thread detectionTask;
  public boolean flipped;
  public boolean premiumUser;
  public boolean skipTutorial;
  public boolean pendingReset;
  public boolean keepToolPosition;
  public boolean faceDetectionEnabled;
  public boolean userZoomed;
  /**
   * -1 marks no zoom; resetFaceState leaves it unchanged.
   */
  public float zoomScale = -1F;
  public PointF zoomPoint = new PointF(-1F, -1F);
  public int makeupInitParam;
  public boolean makeupInitOption;

  private final ArrayList<String> rewardedTools = new ArrayList<>();
  private int topOffset;
  private boolean skipDetection;
  private int selectedLandmark = -1;
  private boolean makeupEngineInitialized;

  /**
   * hasFace and isMultiFace both treat the starting count of -1 as no face.
   */
  public boolean hasFace()
  {
    return mNumberOfFaces > 0;
  }

  public boolean isMultiFace()
  {
    return mNumberOfFaces > 1;
  }

  /**
   * With several faces the user has to pick one first; with one it is picked at once.
   */
  public boolean isUserSelectionDone()
  {
    // True for any non-negative index, even before any results exist.
    return mSelectedIndex >= 0;
  }

  /**
   * How far the inner lips of the selected face are apart (landmarks 62 and 66), in pixels; 0
   * without a selected face.
   */
  public int getLipsDistance()
  {
    FaceDetectionResult face = getSelectedFaceResult();
    if (face == null)
      return 0;
    // Example: lip y values of 400 and 412.6 give 12.6, which rounds to 13; the order of the two
    // points does not matter.
    return Math.round(Math.abs(face.m_FaceInfo.lands[66].y - face.m_FaceInfo.lands[62].y));
  }

  /**
   * Returns the list itself, so additions made by callers change the shared state.
   */
  public ArrayList<String> getRewardedTools()
  {
    return rewardedTools;
  }

  /**
   * The loading dialog centres itself on this offset: half the height of the photo canvas.
   */
  public void setHalfHeight(int halfHeight)
  {
    topOffset = halfHeight;
  }

  public int getTopOffset()
  {
    return topOffset;
  }

  public void setSkipDetection(boolean skip)
  {
    skipDetection = skip;
  }

  public void setSelectedLandmark(int index)
  {
    selectedLandmark = index;
  }

  public void setMakeupEngineInitialized(boolean initialized)
  {
    makeupEngineInitialized = initialized;
  }
}
