package com.dallalix.fakechat;

import model.GalleryItem;

/**
 * One image in Gallery's grid, by its file path.
 */
public class Photo implements GalleryItem {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    @Override
    public int getViewType() {
        // Photo cells use view type 8 and albums use 9.
        return 8;
    }

    public String getPath() {
        return path;
    }
}
