/*
 * Carries one chat's name, picture, last-active text, status and table id for a list. Only the
 * status can change after construction, through setStatus, so a row can be updated in place while
 * the other values stay as read.
 */
package com.dallalix.fakechat;

/**
 * One row of ChatTables as SetStatus lists it.
 */
public class ChatContact {
    private final String name;
    private final String pic;
    private final String activeAgo;
    /**
     * This is the only field that is not final, because setStatus replaces it.
     */
    private String status;
    private final int tableId;

    public ChatContact(String name, String pic, String activeAgo, String status, int tableId) {
        this.name = name;
        this.pic = pic;
        this.activeAgo = activeAgo;
        this.status = status;
        this.tableId = tableId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getActiveAgo() {
        return activeAgo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTableId() {
        return tableId;
    }
}
