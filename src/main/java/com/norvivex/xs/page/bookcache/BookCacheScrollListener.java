package com.norvivex.xs.page.bookcache;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The cache list's scroll hook: in select mode a scroll keeps the bar in place, so nothing is done.
 */
class BookCacheScrollListener extends RecyclerView.OnScrollListener {
}
