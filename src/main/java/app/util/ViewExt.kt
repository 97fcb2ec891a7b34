package app.util

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** VISIBLE or GONE. */
fun View.setVisible(visible: Boolean) = DimenUtils.setVisible(this, visible)

/** VISIBLE or INVISIBLE: the view keeps its room. */
fun View.setShown(shown: Boolean) = DimenUtils.setShown(this, shown)

/** Shows the picture at the path, corners rounded by radius dp. */
fun ImageView.loadImage(path: String?, radius: Int = 0, circle: Boolean = false, placeholder: Int? = null) =
    DimenUtils.loadImage(this, path, radius, circle, placeholder)

/** A size in dp as pixels of this screen. */
fun pxWidth(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** The calendar's time in the SimpleDateFormat pattern. */
fun Calendar.format(pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(time)
