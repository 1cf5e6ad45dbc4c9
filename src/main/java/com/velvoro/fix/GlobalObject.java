/*
 * Keeps app-wide editing state in one eagerly created instance reached through getInstance: three
 * working bitmaps, the face detection results with the current face index, rotation and zoom
 * values, and various flags. The bitmap setters store their own mutable copies and recycle what
 * they replace, and cleanGlobalBitmap frees all three. Face lookups need setDectionInfoList to
 * have run first, since getCurFaceInfo, getFaceRatio and isLandmarkValid index the stored array by
 * the current face index, and the ratio and validity checks also read the current bitmap's size.
 */
package com.velvoro.fix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.engine.InAppBillingHelper;
import com.velvoro.fix.gui.element.MyProgressDialog;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.utils.DownloadImageTask;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;

/*
	This class will contains global valuables
 */
public class GlobalObject {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares
     * these fields without any locking.
     */
    private static GlobalObject ourInstance = new GlobalObject();

    public boolean gbShowWatermark = true;
    public boolean gbHighQuality = false;

    public Bitmap g_bmpOrg, g_bmpCompare, g_bmpCurrent;
    private FaceDetectionResult[] g_detectionInfoList;
    private int g_nFace = -1;            //FaceDetectionResult has array. if content valid, it is greater than 0
    private int g_nCurFace = -1;            //Current target face index
    public int g_nRotation = 0;
    public int g_nHairColor = 0;

    public boolean g_bFliped = false;
    private boolean isFaceInfoDetected = false;
    private boolean isMakeupInited = false;

    public PointF g_ptZoomDelta = new PointF(-1, -1);
    public float g_zoomScale = -1;
    public boolean gbBMCenterChanged = true;
    public boolean gbLockMovement = false;

    public HorSquareImageView ivMag;
    public boolean[] gbMagicStatusArray = new boolean[7];
    public ArrayList<DownloadImageTask> downloadImageTasks = new ArrayList<DownloadImageTask>();

    private boolean sharedImage;

    public boolean g_bFirstPremium = true;
    public long glLastAdsTime = 0;
    public boolean g_bRenneTecShowing = false;
    public PointF ptTrail = new PointF(-1, -1);

    public MyProgressDialog pdLoading;
    public InAppBillingHelper inAppBillingHelper;
    public boolean g_bPurchased = false;
    public boolean g_bFirstPurchaseEnable = true;

    public void showConsentDialog(FragmentActivity activity, boolean canceled, boolean show) {
    }

    //Get the GlobalObject instance
    public static GlobalObject getInstance() {
        return ourInstance;
    }

    /**
     * Recycles each bitmap that is non-null and not yet recycled, then drops all three references,
     * so the getters return null until new bitmaps are set.
     */
    public void cleanGlobalBitmap() {

        if ( g_bmpCurrent != null && !g_bmpCurrent.isRecycled() ) { g_bmpCurrent.recycle(); }
        if ( g_bmpCompare!= null && !g_bmpCompare.isRecycled() ) { g_bmpCompare.recycle(); }
        if ( g_bmpOrg != null && !g_bmpOrg.isRecycled() ) { g_bmpOrg.recycle(); }

        g_bmpCurrent = g_bmpCompare = g_bmpOrg = null;

    }

    public void setSharedImage(boolean labTemp){
        sharedImage = labTemp;
    }

    public boolean didShareImage(){
        return sharedImage;
    }

    /**
     * A null or already recycled bmp is ignored and leaves the old bitmap in place. Otherwise the
     * old one is recycled first and a mutable copy is stored; if the copy runs out of memory the
     * field stays null.
     */
    public void setSrcBitmap(Bitmap bmp) {

        if ( bmp == null || bmp.isRecycled() ) return;
        if ( g_bmpCompare != null ) {
            g_bmpCompare.recycle();
            g_bmpCompare = null;
        }

        try { g_bmpCompare = bmp.copy(bmp.getConfig(), true); }
        catch (OutOfMemoryError e) {
        }
    }

    public Bitmap getSrcBitmap() {
        return g_bmpCompare;
    }

    //Set the original bitmap
    public void setOrgBitmap(Bitmap bmp) {

        // Same replace-and-copy rule as setSrcBitmap; bmp itself is not recycled here, while the
        // stored copy is freed by the next call or by cleanGlobalBitmap.
        if ( bmp == null || bmp.isRecycled() ) return;
        if ( g_bmpOrg != null ) {
            g_bmpOrg.recycle();
            g_bmpOrg = null;
        }

        try { g_bmpOrg = bmp.copy(bmp.getConfig(), true); }
        catch (OutOfMemoryError e) {
        }
    }

    public Bitmap getOrgBitmap() {
        return g_bmpOrg;
    }

    //Set the current bitmap
    public void setCurrentBitmap(Bitmap bmp) {

        // Same rule again, but a NullPointerException from the copy is also caught; either failure
        // prints its stack trace and leaves the field null.
        if ( bmp == null || bmp.isRecycled() ) return;
        if ( g_bmpCurrent != null ) {
            g_bmpCurrent.recycle();
            g_bmpCurrent = null;
        }
        try { g_bmpCurrent = bmp.copy(bmp.getConfig(), true); }
        catch (NullPointerException | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public Bitmap getCurrentBitmap() {
        return g_bmpCurrent;
    }

    public int getnFace() {
        return g_nFace;
    }

    public void setnFace(int nFace) {
        g_nFace = nFace;
    }

    public void setCurrentFace(int nCurFace) {
        g_nCurFace = nCurFace;
    }

    public int getCurrentFace() {
        return g_nCurFace;
    }

    public FaceDetectionResult[] getFaceInfoList() {
        return g_detectionInfoList;
    }

    //Set the current face information
    public void setDectionInfoList(FaceDetectionResult[] detectionInfoList, int nFace) {
        g_nFace = nFace;

        if ( nFace <= 0 ) {
            return;
        }

        g_detectionInfoList = new FaceDetectionResult[nFace];
        for ( int i = 0; i < nFace; i ++ ) {
            g_detectionInfoList[i] = new FaceDetectionResult();
            g_detectionInfoList[i].setFaceInfo(detectionInfoList[i]);
        }
    }

    /**
     * Overwrites one stored result in place; the array must already exist and faceIndex must lie
     * inside it.
     */
    public void setDetectionInfo(FaceDetectionResult faceDetectionInfo, int faceIndex) {
        g_detectionInfoList[faceIndex].setFaceInfo( faceDetectionInfo );
    }

    //Get target face info
    public FaceDetectionResult getFaceInfo(int nCurFace) {
        return g_detectionInfoList[nCurFace];
    }

    //Get current face info
    public FaceDetectionResult getCurFaceInfo() {

        if ( g_nCurFace < 0 ) {
            return null;
        }

        return g_detectionInfoList[g_nCurFace];

    }

    /**
     * Estimates how much of the current bitmap the current face covers, as an ellipse area divided
     * by the bitmap area, returning 0 when there is no current face or bitmap.
     */
    public float getFaceRatio() {
        FaceDetectionResult faceDetectionResult = getCurFaceInfo();
        if(faceDetectionResult == null) return 0;        // Invalid case

        Bitmap bitmap = GlobalObject.getInstance().getCurrentBitmap();
        if(bitmap == null) return 0;
        int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();

        float axisA = Math.abs(faceDetectionResult.m_FaceInfo.lands[14].x - faceDetectionResult.m_FaceInfo.lands[2].x);
        float ptBottomY = faceDetectionResult.m_FaceInfo.lands[8].y;
        float ptChinY = faceDetectionResult.m_FaceInfo.lands[29].y;
        // The top edge mirrors landmark 8 about landmark 29, so axisB is twice their vertical gap.
        // Example: y8=300 and y29=200 give top 100 and axisB 200; with axisA 150 the area is
        // pi*75*100, about 23562, which on a 500x500 bitmap gives about 0.094.
        float ptTopY = ptChinY - (ptBottomY - ptChinY);
        float axisB = Math.abs(ptBottomY - ptTopY);

        // Area of the face ellipse relative to the bitmap area
        float size = (float) Math.PI * (axisA / 2) * (axisB / 2);
        float sizeRatio = size / (nWidth * nHeight);

        return sizeRatio;
    }

    public enum LANDMARK_TYPE {LAND_OUTLINE, LAND_EYEBROW, LAND_NOSE, LAND_EYE, LAND_LIP};

    //Check that the landmarks of the given type lie inside the current bitmap
    public boolean isLandmarkValid(LANDMARK_TYPE landmark_flag) {
        if ( g_bmpCurrent == null ) return false;
        int nWidth = g_bmpCurrent.getWidth();
        int nHeight = g_bmpCurrent.getHeight();

        // A rotation of 90 or 270 swaps width and height, since 90/90 and 270/90 are odd, while
        // 180 gives 2 and keeps them. A negative angle such as -90 yields -1 here and does not
        // swap.
        if ( g_nRotation/90 % 2 == 1 ) {
            nWidth = g_bmpCurrent.getHeight();
            nHeight = g_bmpCurrent.getWidth();
        }

        // Comes after the bitmap check, so a missing bitmap still fails even when no face was
        // found.
        if ( g_nFace < 1 ) return true;

        FaceDetectionResult faceInfo = getCurFaceInfo();
        if ( faceInfo == null ) return false;

        // Each type checks one contiguous index range (outline 0-16, eyebrows 17-26, nose 27-35,
        // eyes 36-47, lips 48-67), so the landmark array needs at least 68 points for the lip
        // check.
        switch (landmark_flag) {
            case LAND_OUTLINE:
                for ( int i = 0; i <= 16; i ++ ) {
                    if ( faceInfo.m_FaceInfo.lands[i].x < 0 || faceInfo.m_FaceInfo.lands[i].y < 0
                            || faceInfo.m_FaceInfo.lands[i].x > nWidth || faceInfo.m_FaceInfo.lands[i].y > nHeight) {
                        return false;
                    }
                }
                return true;
            case LAND_EYEBROW:
                for ( int i = 17; i <= 26; i ++ ) {
                    if ( faceInfo.m_FaceInfo.lands[i].x < 0 || faceInfo.m_FaceInfo.lands[i].y < 0
                            || faceInfo.m_FaceInfo.lands[i].x > nWidth || faceInfo.m_FaceInfo.lands[i].y > nHeight) {
                        return false;
                    }
                }
                return true;
            case LAND_NOSE:
                for ( int i = 27; i <= 35; i ++ ) {
                    if ( faceInfo.m_FaceInfo.lands[i].x < 0 || faceInfo.m_FaceInfo.lands[i].y < 0
                            || faceInfo.m_FaceInfo.lands[i].x > nWidth || faceInfo.m_FaceInfo.lands[i].y > nHeight) {
                        return false;
                    }
                }
                return true;
            case LAND_EYE:
                for ( int i = 36; i <= 47; i ++ ) {
                    if ( faceInfo.m_FaceInfo.lands[i].x < 0 || faceInfo.m_FaceInfo.lands[i].y < 0
                            || faceInfo.m_FaceInfo.lands[i].x > nWidth || faceInfo.m_FaceInfo.lands[i].y > nHeight) {
                        return false;
                    }
                }
                return true;
            case LAND_LIP:
                for ( int i = 48; i <= 67; i ++ ) {
                    if ( faceInfo.m_FaceInfo.lands[i].x < 0 || faceInfo.m_FaceInfo.lands[i].y < 0
                            || faceInfo.m_FaceInfo.lands[i].x > nWidth || faceInfo.m_FaceInfo.lands[i].y > nHeight) {
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    public boolean getFaceInfoDetected() {
        return isFaceInfoDetected;
    }

    public void setFaceInfoDetected(boolean faceInfoDetected) {
        isFaceInfoDetected = faceInfoDetected;
    }

    public boolean getMakeupInited() {
        return isMakeupInited;
    }

    public void setMakeupInited(boolean makeupInited) {
        isMakeupInited = makeupInited;
    }
}
