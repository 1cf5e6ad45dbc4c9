// Stand-in for the MagicCamera library (com.seu.magicfilter, not served): told where a taken
// picture was saved.
package com.seu.magicfilter.utils;

public class SavePictureTask {
    public interface OnPictureSaveListener {
        void onSaved(String path);
    }
}
