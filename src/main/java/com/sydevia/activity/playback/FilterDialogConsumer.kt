/*
 * Single-instance callback on the playback filter dialog binding whose invoke leaves the binding
 * untouched.
 */
package com.sydevia.activity.playback

import app.binding.PlaybackFilterBinding as DialogPlaybackFilterBinding
import kotlin.jvm.internal.Lambda

internal object FilterDialogConsumer : Lambda<Unit>(1), (DialogPlaybackFilterBinding) -> Unit {
    override fun invoke(filterBinding: DialogPlaybackFilterBinding) {
    }
}
