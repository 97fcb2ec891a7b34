/*
 * Function object that inflates the playback fragment binding from an inflater, an optional parent
 * and an attach flag; passing true adds the root to the container.
 */
package com.sydevia.activity.playback

import app.binding.PlayBackBinding as FragmentPlayBackBinding

internal object PlayBackBindingInflater : Function3<android.view.LayoutInflater, android.view.ViewGroup?, Boolean, FragmentPlayBackBinding> {
    override fun invoke(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        attach: Boolean
    ): FragmentPlayBackBinding =
        FragmentPlayBackBinding.inflate(inflater, container, attach)
}
