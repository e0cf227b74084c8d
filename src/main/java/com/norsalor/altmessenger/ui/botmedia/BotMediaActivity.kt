/*
 * Shows one media file full screen, with the action bar hidden until the user taps the media.
 * setupSession reads a file path and a timestamp from the intent, fills a fixed title and a
 * relative date subtitle, and picks the view to use from the file type. Taps toggle the action
 * bar, and a bar that is shown is hidden again five seconds later by a runnable on a shared
 * handler.
 */
package com.norsalor.altmessenger.ui.botmedia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import app.util.AppUtils
import app.util.FileUtil
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.widgit.TouchImageView
import java.io.File
import java.util.Calendar

class BotMediaActivity : BaseActivity() {
    private lateinit var context: Context
    private lateinit var actionBar: ActionBar
    private val handler = Handler()
    /**
     * Hides the bar and then clears every callback still pending on the handler.
     */
    private val hideActionBarRunnable = object: Runnable {
        override fun run() {
            actionBar.hide()
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_bot_media

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing timestamp defaults to 0, the epoch, which always falls into the other-year
        // branch below.
        val timeStamp = intent!!.getLongExtra("timestamp", 0L)
        val path = intent.getStringExtra("file_path")
        // Without a path there is nothing to show, so the activity closes before actionBar is
        // assigned.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }

        context = this
        showHomeAsUp()

        // The bar starts hidden, and toggleActionBar relies on this field, which is set only when
        // a path was given.
        actionBar = supportActionBar as ActionBar
        actionBar.hide()

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.text_draravo)

        val tvSubtitle = findViewById<TextView>(R.id.tvSubtitle)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        val today = Calendar.getInstance()

        val dateString: String
        // The same year and day of year count as today: 14:05 is passed to the today string as
        // 14:05 in 24-hour mode, or as 2:05 PM otherwise.
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            dateString = if (DateFormat.is24HourFormat(context)) {
                getString(R.string.text_today,
                        DateFormat.format("HH:mm", calendar))
            } else {
                getString(R.string.text_today,
                        DateFormat.format("h:mm aa", calendar))
            }
        } else if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) == 1) {
            dateString = if (DateFormat.is24HourFormat(context)) {
                getString(R.string.text_yesterday, DateFormat.format("HH:mm", calendar))
            } else {
                getString(R.string.text_yesterday, DateFormat.format("h:mm aa", calendar))
            }
        } else {
            // Older dates in the current year show the weekday, day of month and time without a
            // year; dates in other years add a two-digit day and a four-digit year.
            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                dateString = if (DateFormat.is24HourFormat(context)) {
                    DateFormat.format("EEE d, HH:mm", calendar).toString()
                } else {
                    DateFormat.format("EEE d, hh:mm a", calendar).toString()
                }
            } else {
                dateString = if (DateFormat.is24HourFormat(context)) {
                    DateFormat.format("EEE dd yyyy, HH:mm", calendar).toString()
                } else {
                    DateFormat.format("EEE dd yyyy, hh:mm aa", calendar).toString()
                }
            }
        }
        tvSubtitle.text = dateString

        // The type is decided by the file extension alone. Images go to the zoomable view, while
        // videos and GIFs go to the plain view; videos use the same loader as images, and GIFs use
        // a different one. Any other type shows nothing.
        when(FileUtil.getFileType(FileUtil.getFileExtension(path))) {
            FileType.IMAGE -> {
                findViewById<TouchImageView>(R.id.touchImageView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivVideoGif).visibility = View.GONE
                AppUtils.loadImageFileTouch(findViewById(R.id.touchImageView), File(path))
            }
            FileType.VIDEO -> {
                findViewById<TouchImageView>(R.id.touchImageView).visibility = View.GONE
                findViewById<ImageView>(R.id.ivVideoGif).visibility = View.VISIBLE
                AppUtils.loadImageFileTouch(findViewById(R.id.ivVideoGif), File(path))
            }
            FileType.GIF -> {
                findViewById<TouchImageView>(R.id.touchImageView).visibility = View.GONE
                findViewById<ImageView>(R.id.ivVideoGif).visibility = View.VISIBLE
                AppUtils.loadImageFile(findViewById(R.id.ivVideoGif), File(path))
            }
            else -> {
                /**DO NOTHING**/
            }
        }

        findViewById<TouchImageView>(R.id.touchImageView).setOnClickListener {
            toggleActionBar(this)
        }

        findViewById<ImageView>(R.id.ivVideoGif).setOnClickListener {
            toggleActionBar(this)
        }
    }

    /**
     * Hiding cancels any pending auto-hide, and showing schedules a hide after 5000 ms. Because
     * every hide clears the handler, at most one hide posted by this method is pending at a time.
     */
    private fun toggleActionBar(it: BotMediaActivity) {
        if (it.actionBar.isShowing) {
            handler.removeCallbacksAndMessages(null)
            it.actionBar.hide()
        } else {
            it.actionBar.show()
            handler.postDelayed(hideActionBarRunnable, 5000L)
        }
    }
}
