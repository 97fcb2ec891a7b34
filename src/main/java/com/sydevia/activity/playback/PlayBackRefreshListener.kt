/*
 * On a channel pick, resets record state, selects that channel on the current device, then
 * requests a refresh ending in PlayBackRefreshCallback.
 */
package com.sydevia.activity.playback

import app.dialog.OnChannelSelectListener

class PlayBackRefreshListener(
    private val pb: PlayBackFragment
) : OnChannelSelectListener {
    override fun onSelected(position: Int) {
        pb.resetRecordState()
        pb.selectChannel(pb.viewModel?.deviceSn, position)
        pb.requestRefresh(PlayBackRefreshCallback(pb))
    }
}
