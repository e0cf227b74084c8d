package com.norsalor.altmessenger.mediaviewer

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the video whose address (a stream url or a local file path) comes in the
 * "param_uri_as_string" extra, with the standard media controls. Back closes the player.
 */
class VideoPlayerActivity : AppCompatActivity() {

    private var videoView: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uriString = intent.getStringExtra("param_uri_as_string")
        // Without an address there is nothing to play.
        if (uriString.isNullOrEmpty()) {
            finish()
            return
        }
        val view = VideoView(this)
        setContentView(view)
        val controller = MediaController(this)
        controller.setAnchorView(view)
        view.setMediaController(controller)
        view.setVideoURI(Uri.parse(uriString))
        view.setOnPreparedListener { view.start() }
        videoView = view
    }

    override fun onPause() {
        videoView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        videoView?.stopPlayback()
        super.onDestroy()
    }
}
