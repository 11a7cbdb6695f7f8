/*
 * Ignores the download's Boolean, so a false result moves on just as a true one does; only an
 * error first calls cancelDownload on the entry. Either way, next removes the entry from the
 * static queue and clears the service's downloading flag while holding the service's monitor. It
 * then calls addToDownloadQueue(null) after releasing that monitor.
 */
package com.norvivex.xs.service;

import com.norvivex.xs.bean.support.DownloadQueue;

import rx.Subscriber;

/**
 * Ends one book's download: takes it off the queue and starts the next one.
 */
class DownloadBookSubscriber extends Subscriber<Boolean> {
    private final DownloadBookService service;
    private final DownloadQueue downloadQueue;

    DownloadBookSubscriber(DownloadBookService service, DownloadQueue downloadQueue) {
        this.service = service;
        this.downloadQueue = downloadQueue;
    }

    @Override
    public void onNext(Boolean done) {
    }

    @Override
    public void onCompleted() {
        next();
    }

    @Override
    public void onError(Throwable e) {
        service.cancelDownload(downloadQueue);
        next();
    }

    private void next() {
        synchronized (service) {
            DownloadBookService.downloadQueues.remove(downloadQueue);
            service.downloading = false;
        }
        service.addToDownloadQueue(null);
    }
}
