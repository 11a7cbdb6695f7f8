/*
 * Reads the container's height only when run, so layout must already have happened; that height is
 * also the slide distance.
 */
package com.norvivex.xs.page.bookcache;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;

/**
 * Once the bar is laid out: binds its buttons and slides it up into view over the given time.
 */
class PopUpRunnable implements Runnable {
    private final ViewGroup popUpLayout;
    private final BookCacheActivity activity;
    private final int res;
    private final long duration;

    PopUpRunnable(ViewGroup popUpLayout, BookCacheActivity activity, int res, long duration) {
        this.popUpLayout = popUpLayout;
        this.activity = activity;
        this.res = res;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Nothing is bound or moved if the bar was removed before this ran.
        if (popUpLayout.getChildCount() == 0) return;
        activity.setPopUpBar(activity.new PopUpBar(popUpLayout.getChildAt(0)));
        // Animates translationY from 0 to minus the height: a 120 px container ends 120 px higher.
        ObjectAnimator.ofFloat(popUpLayout, "translationY", 0f, -popUpLayout.getHeight()).setDuration(duration).start();
    }
}
