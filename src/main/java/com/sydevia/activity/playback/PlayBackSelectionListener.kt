/*
 * On a channel pick, selects that channel for the current device and requests a refresh that
 * clears the old records. Record state is not reset.
 */
package com.sydevia.activity.playback

import app.dialog.OnChannelSelectListener

class PlayBackSelectionListener(
    private val pb: PlayBackFragment
) : OnChannelSelectListener {
    override fun onSelected(position: Int) {
        pb.selectChannel(pb.viewModel?.deviceSn, position)
        pb.requestRefresh(SelectionRefreshCallback(pb))
    }
}
