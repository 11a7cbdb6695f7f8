/*
 * Adds one field, download, to the flag; it is null unless the answer fills it in.
 */
package com.norvivex.xs.bean;

/**
 * Where a book's chapter zip is downloaded from.
 */
public class BookDownloadUrl extends Base {
    public String download;
}
