package com.dallalix.fakechat;

import model.GalleryItem;

/**
 * One image bucket in Gallery's album list: its name, the path of its cover and its photo count
 * as text.
 */
public class Album implements GalleryItem {
    private final String name;
    private final String coverPath;
    /**
     * Held as text, so nothing here checks that the count is numeric.
     */
    private final String count;

    public Album(String name, String coverPath, String count) {
        this.name = name;
        this.coverPath = coverPath;
        this.count = count;
    }

    @Override
    public int getViewType() {
        // Album cells use view type 9 and photos use 8.
        return 9;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCount() {
        return count;
    }
}
