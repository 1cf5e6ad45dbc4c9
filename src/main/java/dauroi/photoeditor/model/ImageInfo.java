/*
 * Mutable holder for one gallery image's two paths; ImageAdapter loads thumbnails from imagePath,
 * not filePath.
 */
package dauroi.photoeditor.model;

/**
 * An image file of the gallery: the file and the path it is shown and edited from.
 */
public class ImageInfo {
    private String filePath;
    private String imagePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
