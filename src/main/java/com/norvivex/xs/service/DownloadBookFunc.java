/*
 * Adds nothing to the service's downloadBook: each queue entry becomes the Boolean that method
 * returns, and any state change is left to it.
 */
package com.norvivex.xs.service;

import com.norvivex.xs.bean.support.DownloadQueue;

import rx.functions.Func1;

/**
 * Downloads and unzips one queued book (on the io thread); true when it worked.
 */
class DownloadBookFunc implements Func1<DownloadQueue, Boolean> {
    private final DownloadBookService service;

    DownloadBookFunc(DownloadBookService service) {
        this.service = service;
    }

    @Override
    public Boolean call(DownloadQueue downloadQueue) {
        return service.downloadBook(downloadQueue);
    }
}
