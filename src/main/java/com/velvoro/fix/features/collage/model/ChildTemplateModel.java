/*
 * Holds a template entry's title, path, cell count and index, and makes it Parcelable so it can
 * travel inside a Bundle or Intent. writeToParcel and the Parcel constructor must write and read
 * the four fields in the same order, and CREATOR is the hook the Android framework uses to rebuild
 * instances.
 */
package com.velvoro.fix.features.collage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildTemplateModel implements Parcelable {
    private String title;
    private String path;
    private int index;
    private int cellsNumber;

    /**
     * Arguments take cellsNumber before index, while the parcel stores index before cellsNumber;
     * the two orders are independent of each other.
     */
    public ChildTemplateModel(String title, String path, int cellsNumber, int index) {
        this.title = title;
        this.path = path;
        this.cellsNumber = cellsNumber;
        this.index = index;
    }

    public int getCellsNumber() {
        return cellsNumber;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ChildTemplateModel{" +
                "title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", cellsNumber=" + cellsNumber +
                ", index=" + index +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, path, index, cellsNumber, and the Parcel constructor mirrors it;
        // swapping the two int writes would quietly swap index and cellsNumber on read.
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeInt(this.index);
        dest.writeInt(this.cellsNumber);
    }

    protected ChildTemplateModel(Parcel in) {
        this.title = in.readString();
        this.path = in.readString();
        this.index = in.readInt();
        this.cellsNumber = in.readInt();
    }

    public static final Creator<ChildTemplateModel> CREATOR = new Creator<ChildTemplateModel>() {
        @Override
        public ChildTemplateModel createFromParcel(Parcel source) {
            return new ChildTemplateModel(source);
        }

        @Override
        public ChildTemplateModel[] newArray(int size) {
            return new ChildTemplateModel[size];
        }
    };
}
