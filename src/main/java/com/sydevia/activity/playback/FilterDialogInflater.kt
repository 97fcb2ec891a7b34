/*
 * Inflates the playback filter dialog binding from a LayoutInflater, as a function object for code
 * taking an inflater-to-binding lambda.
 */
package com.sydevia.activity.playback

import app.binding.PlaybackFilterBinding as DialogPlaybackFilterBinding

internal object FilterDialogInflater : Function1<android.view.LayoutInflater, DialogPlaybackFilterBinding> {
    override fun invoke(inflater: android.view.LayoutInflater): DialogPlaybackFilterBinding =
        DialogPlaybackFilterBinding.inflate(inflater)
}
