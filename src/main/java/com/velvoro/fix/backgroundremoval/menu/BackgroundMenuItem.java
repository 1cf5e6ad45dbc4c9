/*
 * Adapts a background item model into a labelled, circle-cropped tool menu entry. A model with a
 * resource id shows that drawable and keeps no image URL. Otherwise the thumbnail URL is the icon
 * and the full image URL is kept for loading. A gallery model then replaces the icon with a plus,
 * sets a background colour and is marked as the add button.
 */
package com.velvoro.fix.backgroundremoval.menu;

import timber.log.Timber;
import com.velvoro.fix.R;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundItemModel;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class BackgroundMenuItem extends MenuItemBase {
    private String imageUrl;
    private boolean addButton = false;

    public BackgroundMenuItem(BackgroundItemModel item) {
        setDisplayName(item.getName());
        Integer rId = item.getResourceId();
        if (rId == null) {
            setIconUrl(item.getThumb());
            imageUrl = item.getImg();
        } else {
            setIconRes(rId);
        }

        if (item.isGallery()) {
            addButton = true;
            setBgColor(R.color.collage_background);
            setIconRes(R.drawable.icon_plus_rounded);
        }
        Timber.d("backgroundItemModel__ %s", item);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isAddButton() {
        return addButton;
    }

    @Override
    public boolean isCircleCrop() {
        return true;
    }

    @Override
    public boolean hasLabel() {
        return true;
    }
}
