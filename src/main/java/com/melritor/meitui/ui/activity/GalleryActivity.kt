/*
 * Full-screen swipeable image viewer. look() starts it from the application context with an array
 * of image sources and a start index as extras. onCreate builds one zoomable PhotoView per entry,
 * loads each through Glide, and stores them in views, which the inner adapter serves by position.
 * A tap closes the screen. A long press opens a dialog whose first option downloads the image on a
 * worker thread, saves it, and posts a result toast back to the UI thread.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.BaseApp
import com.melritor.meitui.AppUtils
import com.melritor.meitui.R
import com.melritor.meitui.ui.dialog.PickDialog

/**图片浏览
 */
class GalleryActivity : AppCompatActivity() {

    /**
     * Holds one pre-built page per image, in the same order as the "imgs" extra; the adapter reads
     * its count and pages from here, so it must be filled before the adapter is attached.
     */
    val views = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewPager = ViewPager(this)
        setContentView(viewPager)

        window.setBackgroundDrawable(ColorDrawable())

        val imgs = intent.getStringArrayExtra("imgs")
        // Falls back to the first image when no index is passed.
        val indext = intent.getIntExtra("index", 0)

        imgs.forEach { i ->
            val photoView = PhotoView(this)
            photoView.enable()

            // Placeholder and error both show the same default image, and DiskCacheStrategy.ALL
            // caches both the source and the transformed data.
            val requestOptions = RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.space_default).error(R.mipmap.space_default)
            Glide.with(this).load(i).apply(requestOptions).into(photoView)
            photoView.setOnClickListener {
                finish()
            }
            photoView.setOnLongClickListener {
                // Option 0 saves the image and option 1 cancels, matching the when branches below.
                val pickDialog = PickDialog(this, mutableListOf("保存图片", "取消"))
                pickDialog.setTitle(null)
                pickDialog.setOnPickListener(object : PickDialog.OnPickListener {
                            override fun onPick(position: Int, text: String) {
                                when (position) {
                                    0 -> {
                                            // download the original image off the main thread and save it
                                            object : Thread() {
                                                override fun run() {
                                                    try {
                                                    // submit().get() blocks until the file is on disk,
                                                    // which is why this runs on its own thread; any load
                                                    // or decode failure throws and falls into the catch
                                                    // below.
                                                    val file = Glide.with(this@GalleryActivity).download(i).submit().get()
                                                    AppUtils.saveBitmapToFile(BitmapFactory.decodeFile(file.absolutePath), true)

                                                    // toast touches the UI, so both outcomes are posted
                                                    // back with runOnUiThread.
                                                    runOnUiThread {
                                                        toast("图片保存成功")
                                                    }
                                                    } catch (e: Exception) {
                                                        runOnUiThread { toast("保存图片失败") }
                                                    }
                                                }
                                            }.start()
                                    }
                                    1 -> {
                                        pickDialog.dismiss()
                                    }
                                }
                            }
                        })
                pickDialog.show()
                // Returning true consumes the long press, so the tap listener does not also call
                // finish.
                true
            }

            views.add(photoView)
        }

        viewPager.adapter = GalleryPageAdapter()
        // Keeps up to three pages on each side of the current one attached to the pager.
        viewPager.offscreenPageLimit = 3
        // Set after the adapter so the pager has pages to move to; ViewPager clamps an index past
        // the end to the last page.
        viewPager.currentItem = indext
    }

    inner class GalleryPageAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return views.size
        }

        /**
         * Adds the pre-built view and returns that same view as the page key, so the identity
         * check in isViewFromObject matches it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            return views[position]
        }

        /**
         * Only detaches the view; it stays in views and is added again when the page comes back.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /**
         * The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
         * start the activity from it.
         */
        fun look(imgs: Array<String>, index: Int) {
            BaseApp.instance.startActivity(Intent()
                    .setClass(BaseApp.instance, GalleryActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("imgs", imgs)
                    .putExtra("index", index))
        }
    }
}
