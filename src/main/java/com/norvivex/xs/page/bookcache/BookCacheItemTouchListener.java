package com.norvivex.xs.page.bookcache;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The cache list's touch hook: the rows take their own taps, so touches pass through.
 */
class BookCacheItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
}
