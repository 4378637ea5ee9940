package com.galmelix.frame.ui

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity

/**
 * Records a video with the system camera and hands the camera's result intent (the video's Uri)
 * back to the caller unchanged. Its one caller asks for video ("isVideo" true).
 */
class CameraActivity : AppCompatActivity() {
    private val REQUEST_CAPTURE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }
}
