package utils

import app.util.DimenUtils

/** A size in dp as pixels of this screen. */
fun dpToPx(dp: Int): Int = DimenUtils.dpToPx(dp)
