/*
 * No-op callback: accepts any nullable Int, including null, and returns Unit.
 */
package com.sydevia.activity.playback

import kotlin.jvm.internal.Lambda

object EmptyIntegerCallback : Lambda<Unit>(1), (Int?) -> Unit {
    override fun invoke(value: Int?) = Unit
}
