/*
 * On a channel choice, first tells the view which channel is selected, then loads the first page,
 * so the load follows the channel change.
 */
package com.norvivex.xs.page.main.shucheng;

/**
 * A chosen channel loads its recommended blocks.
 */
class ChannelClickListener implements ChannelAdapter.OnChannelClickListener {
    private final ShuchengView view;

    ChannelClickListener(ShuchengView view) {
        this.view = view;
    }

    @Override
    public void onChannelClick(int channelId) {
        view.onChannelSelected(channelId);
        view.loadFirstPage();
    }
}
