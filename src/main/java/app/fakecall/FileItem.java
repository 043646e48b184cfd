/*
 * Immutable row pairing a file name with a file path, reporting view type 19, span 0, no badge and
 * layout id 12. getText gives the name and getReaction the path.
 */
package app.fakecall;

public class FileItem implements ListRow {
    public final String fileName;
    public final String filePath;

    public FileItem(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }


    @Override
    public int getViewType() {
        return 19;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 12;
    }

    public String getReaction() {
        return filePath;
    }

    public String getText() {
        return fileName;
    }
}
