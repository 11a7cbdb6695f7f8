/*
 * Receives the outcome of one usage report and logs it at MLog's error level, on success and on
 * failure alike. Each line carries the send time and the previous report's time. Completion itself
 * logs nothing.
 */
package com.norvivex.xs;

import com.zalratec.vmnovel.utils.MLog;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Logs the end of a usage report: sent at now, the one before at last (0 for none in this process).
 */
class UsageReportSubscriber extends Subscriber<ResponseBody> {
    private final long now;
    private final long last;

    UsageReportSubscriber(long now, long last) {
        this.now = now;
        this.last = last;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Only the throwable's text is logged, without its stack trace.
        MLog.e("usage report at " + now + " failed (last " + last + "): " + e);
    }

    @Override
    public void onNext(ResponseBody body) {
        MLog.e("usage reported at " + now + ", last " + last);
    }
}
