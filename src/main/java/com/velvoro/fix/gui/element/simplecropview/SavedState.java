/*
 * Parcelable snapshot of a crop view's configuration and state, kept across instance-state saving.
 * It holds crop and guide modes, view size, rotation and flips, the frame rectangle, scale, size
 * limits for the image and the output, source and save URIs, compression settings and colours. The
 * Parcelable constructor wraps the parent's superstate and leaves every field at its default for
 * the caller to fill. writeToParcel flattens the fields, and CREATOR rebuilds an instance through
 * the private Parcel constructor. Because a Parcel holds no field names, the reader and the writer
 * must stay in exactly the same order.
 */
package com.velvoro.fix.gui.element.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState {
    /**
     * The framework finds this public static field by name when unparcelling; createFromParcel
     * goes to the private constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SavedState createFromParcel(Parcel parcel) {
            return new SavedState(parcel);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
    CropImageView.CropMode cropMode;

    Bitmap.CompressFormat compressFormat;

    int compressQuality;

    int borderColor;

    int exifRotation;

    int frameColor;

    boolean flipVertical;

    boolean flipHorizontal;

    int gridColor;

    boolean fixedAspect;

    CropImageView.GuideMode frameMode;

    Uri saveUri;

    int outputWidth;

    int overlayColor;

    float scaleLimit;

    Uri sourceUri;

    float scale;

    boolean keepExif;

    int maxOutputHeight;

    CropImageView.GuideMode guideMode;

    int maxWidth;

    int minHeight;

    float frameLeft;

    float aspectRatio;

    int minOutputWidth;

    float frameBottom;

    boolean showFrame;

    int maxOutputWidth;

    float frameTop;

    int minOutputHeight;

    boolean showGuide;

    int minWidth;

    float frameRight;

    int rotation;

    int viewHeight;

    int outputHeight;

    int viewWidth;

    /**
     * Used on the saving side: super stores the parent state, and the caller then sets the fields
     * before writeToParcel runs.
     */
    SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    /**
     * super(parcel) first consumes the superstate, mirroring super.writeToParcel, and the fields
     * are then read in writeToParcel's order. Inserting a field in one method and not the other
     * shifts every later read, so a float may be read from an int slot.
     */
    private SavedState(Parcel parcel) {
        super(parcel);
        // Enums travel as Serializable, and a null written in writeToParcel reads back as null, so
        // cropMode, guideMode, frameMode and compressFormat may be null.
        this.cropMode = (CropImageView.CropMode) parcel.readSerializable();
        this.viewWidth = parcel.readInt();
        this.viewHeight = parcel.readInt();
        this.rotation = parcel.readInt();

        this.guideMode = (CropImageView.GuideMode) parcel.readSerializable();
        this.frameMode = (CropImageView.GuideMode) parcel.readSerializable();
        // frameShown only becomes true when the stored int is nonzero, which gives the same result
        // as the readInt() != 0 form used for the other booleans.
        boolean frameShown = false;
        // Booleans are stored as 1 or 0, and any nonzero int reads back as true.
        this.flipHorizontal = parcel.readInt() != 0;
        this.flipVertical = parcel.readInt() != 0;
        this.outputWidth = parcel.readInt();
        this.outputHeight = parcel.readInt();

        // Frame edges are stored as four floats in left, top, right, bottom order.
        this.frameLeft = parcel.readFloat();
        this.frameTop = parcel.readFloat();
        this.frameRight = parcel.readFloat();
        this.frameBottom = parcel.readFloat();

        this.aspectRatio = parcel.readFloat();
        this.fixedAspect = parcel.readInt() != 0;
        this.exifRotation = parcel.readInt();
        this.maxWidth = parcel.readInt();

        this.scale = parcel.readFloat();
        this.scaleLimit = parcel.readFloat();

        this.showGuide = parcel.readInt() != 0;
        this.minWidth = parcel.readInt();
        this.minHeight = parcel.readInt();

        // Uri's class loader is passed so the Parcelable can be rebuilt; a null Uri written by
        // writeParcelable reads back as null.
        this.sourceUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.saveUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.compressFormat = (Bitmap.CompressFormat) parcel.readSerializable();
        this.compressQuality = parcel.readInt();

        this.keepExif = parcel.readInt() != 0;
        this.maxOutputWidth = parcel.readInt();
        this.maxOutputHeight = parcel.readInt();
        this.minOutputWidth = parcel.readInt();

        this.minOutputHeight = parcel.readInt();
        if (parcel.readInt() != 0) {
            frameShown = true;
        }
        this.showFrame = frameShown;
        this.overlayColor = parcel.readInt();
        this.gridColor = parcel.readInt();

        this.frameColor = parcel.readInt();
        this.borderColor = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superstate must be written before the fields, since the Parcel constructor reads it
        // first through super(parcel).
        super.writeToParcel(parcel, flags);
        parcel.writeSerializable(this.cropMode);
        parcel.writeInt(this.viewWidth);
        parcel.writeInt(this.viewHeight);
        parcel.writeInt(this.rotation);
        parcel.writeSerializable(this.guideMode);
        parcel.writeSerializable(this.frameMode);
        parcel.writeInt(this.flipHorizontal ? 1 : 0);
        parcel.writeInt(this.flipVertical ? 1 : 0);
        parcel.writeInt(this.outputWidth);
        parcel.writeInt(this.outputHeight);
        parcel.writeFloat(this.frameLeft);
        parcel.writeFloat(this.frameTop);
        parcel.writeFloat(this.frameRight);
        parcel.writeFloat(this.frameBottom);
        parcel.writeFloat(this.aspectRatio);
        parcel.writeInt(this.fixedAspect ? 1 : 0);
        parcel.writeInt(this.exifRotation);
        parcel.writeInt(this.maxWidth);
        parcel.writeFloat(this.scale);
        parcel.writeFloat(this.scaleLimit);
        parcel.writeInt(this.showGuide ? 1 : 0);
        parcel.writeInt(this.minWidth);
        parcel.writeInt(this.minHeight);
        parcel.writeParcelable(this.sourceUri, flags);
        parcel.writeParcelable(this.saveUri, flags);
        parcel.writeSerializable(this.compressFormat);
        parcel.writeInt(this.compressQuality);
        parcel.writeInt(this.keepExif ? 1 : 0);
        parcel.writeInt(this.maxOutputWidth);
        parcel.writeInt(this.maxOutputHeight);
        parcel.writeInt(this.minOutputWidth);
        parcel.writeInt(this.minOutputHeight);
        parcel.writeInt(this.showFrame ? 1 : 0);
        parcel.writeInt(this.overlayColor);
        parcel.writeInt(this.gridColor);
        parcel.writeInt(this.frameColor);
        parcel.writeInt(this.borderColor);
    }
}
