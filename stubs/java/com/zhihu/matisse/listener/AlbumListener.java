// Stand-in for the Matisse gallery picker fork (not served): the app keeps the chosen album.
package com.zhihu.matisse.listener;

public interface AlbumListener {
    void onFacesAlbumOpened();

    int getSelectedAlbumIndex();

    void onAlbumSelected(String albumName, int albumIndex);

    String getSelectedAlbumName();
}
