package model;

/**
 * An entry in Gallery's list; the view type picks its row layout (8 a photo, 9 an album).
 */
public interface GalleryItem {
    /**
     * Each implementation returns a fixed number. A new kind needs a value other than 8 and 9.
     */
    int getViewType();
}
