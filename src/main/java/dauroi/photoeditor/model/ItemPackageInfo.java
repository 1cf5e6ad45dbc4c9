/*
 * Immutable record of one downloaded package, built either by StoreItem.download or from a
 * download table row.
 */
package dauroi.photoeditor.model;

/**
 * A downloaded store package: its images lie in one folder.
 */
public class ItemPackageInfo {
    private final String id;
    private final String type;
    private final String title;
    private final String subtitle;
    private final String thumbnail;
    private final String folder;

    /**
     * The arguments follow the download table's column order; StoreItem.download passes the file
     * count as subtitle and the folder path it wrote into.
     */
    public ItemPackageInfo(String id, String type, String title, String subtitle, String thumbnail, String folder) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.folder = folder;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFolder() {
        return folder;
    }
}
