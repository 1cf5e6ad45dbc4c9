/*
 * Describes one store package as parsed from the store's JSON, and downloads its files. download
 * runs on its own thread and writes each file URL into a per-package folder. It records the
 * package in the download table only if every file arrived, and posts the outcome to AppEvents on
 * the main looper. The status field is not changed by download.
 */
package dauroi.photoeditor.api.response;

import android.os.Handler;
import android.os.Looper;

import com.velvoro.fix.TalmeniaApp;

import dauroi.photoeditor.model.ItemPackageInfo;
import lib.core.data.table.DownloadedItemChecker;
import lib.core.utils.AppEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A package of the store: its images are the files, the first of them its thumbnail. Status 0 is
 * not downloaded, 1 downloaded and 2 paid.
 */
public class StoreItem implements Serializable {
    private String id;
    private String type;
    private String title;
    private String thumbnail;
    private List<String> files = new ArrayList<>();
    private int status;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getFiles() {
        return files;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fetches the files in the background into the package's own folder, records the package as
     * downloaded when all arrived, and then tells AppEvents' listeners, on the main thread.
     */
    public void download() {
        new Thread(() -> {
            // The folder is filesDir/packages/TYPE/ID, e.g. packages/frame/42 for type frame and
            // id 42.
            File folder = new File(TalmeniaApp.getInstance().getFilesDir(), "packages/" + type + "/" + id);
            // The subtitle carries the file count as text: three files give "3".
            ItemPackageInfo info = new ItemPackageInfo(id, type, title, files.size() + "", thumbnail, folder.getPath());
            boolean succeeded = folder.isDirectory() || folder.mkdirs();
            try {
                for (String file : files) {
                    try (InputStream in = new URL(file).openStream();
                         FileOutputStream out = new FileOutputStream(new File(folder, file.substring(file.lastIndexOf('/') + 1)))) {
                        in.transferTo(out);
                    }
                }
            } catch (IOException e) {
                // The first failure ends the loop, and files already written stay in the folder.
                succeeded = false;
            }
            if (succeeded) {
                new DownloadedItemChecker(TalmeniaApp.getInstance()).addItem(info);
            }
            // The lambda below can capture only effectively final values, hence this copy of the
            // flag.
            final boolean result = succeeded;
            new Handler(Looper.getMainLooper()).post(() -> AppEvents.getInstance().notifyItemPackageUpdated(info, result));
        }).start();
    }
}
