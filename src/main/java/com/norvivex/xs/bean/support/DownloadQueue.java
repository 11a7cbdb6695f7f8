/*
 * Unlike DownloadMessage, every field here can be changed; isCancel starts false because the
 * constructor never sets it.
 */
package com.norvivex.xs.bean.support;

/**
 * A book to download, from chapter start to end; isCancel is set when its download is given up.
 */
public class DownloadQueue {
    public int bookId;
    public int start;
    public int end;
    public boolean isCancel;

    public DownloadQueue(int bookId, int start, int end) {
        this.bookId = bookId;
        this.start = start;
        this.end = end;
    }
}
