/*
 * Immutable: all three fields are final and set once by the constructor, so whoever receives a
 * message cannot change it.
 */
package com.norvivex.xs.bean.support;

/**
 * A download's progress as the service posts it; cancelled marks the message that gives the download up.
 */
public class DownloadMessage {
    public final int bookId;
    public final String message;
    public final boolean isCancel;

    public DownloadMessage(int bookId, String message, boolean isCancel) {
        this.bookId = bookId;
        this.message = message;
        this.isCancel = isCancel;
    }
}
