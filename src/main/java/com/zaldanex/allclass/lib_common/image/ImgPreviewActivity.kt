/*
 * Shows a full-screen, swipeable list of images whose URLs arrive as a JSON extra, and lets the
 * user save the current image to storage. onCreate parses the extra into imageShowIntent, and
 * initView builds the pager, the "n/total" counter and the background from it. A page listener
 * keeps selectPosition in step with the pager, and a long press reads it to save that image.
 * Saving runs on a worker thread, which reports load errors through ActivityHandler so the toast
 * is shown on the main thread. A tap or the back key closes the screen with a scale-out animation.
 */
package com.zaldanex.allclass.lib_common.image

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.util.ImageCache
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.ImagePagerAdapter
import com.zaldanex.allclass.lib_common.views.ImageShowViewPager
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_utils.FileUtils2
import kotlinx.android.synthetic.main.activity_img_view.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 图片浏览
 */
class ImgPreviewActivity : BaseActivity(), ImagePagerAdapter.OnImageClickListener {

    private var imageShowIntent: ImageShowIntent? = null
    private val handler = ActivityHandler(this)

    /**
     * This is a nested class rather than an inner one, and it holds the activity only weakly, so
     * queued messages do not keep a closed activity in memory.
     */
    class ActivityHandler(act: ImgPreviewActivity) : Handler() {

        private val activityRef: WeakReference<ImgPreviewActivity>

        init {
            activityRef = WeakReference(act)
        }

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            // Once the activity is gone or finishing, every queued message is dropped instead of
            // being shown.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                this.removeCallbacksAndMessages(null)
                return
            }
            // Only what 0 is handled, and its obj is cast to String, so senders must pass text.
            when (msg.what) {
                //文字提示信息
                0 -> {
                    val message = msg.obj
                    message?.let { ToastUtils.showToast(it as String) }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun closeWithAnimation() {
        finish()
        // The new screen gets no enter animation (0), and this one leaves with scale_out.
        overridePendingTransition(0, R.anim.scale_out)

    }


    override fun onClick() {
        closeWithAnimation()
    }

    /**
     * The dialog offers one option, and picking it starts the save of whatever page is selected at
     * that moment.
     */
    override fun onLongPress2() {
        OptionSelectDialog.OptionSelectDialogBuilder().withOptionList(
            arrayListOf(
                OptionSelectEntity(getString(R.string.save_photo)) {
                    saveCurrentImage()
                }
            )
        ).build().showDialog(supportFragmentManager, OptionSelectDialog::class.java.name)
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    /**
     * 保存图片
     */
    private fun saveCurrentImage() {
        val showIntent = imageShowIntent
        if (showIntent != null) {
            val showList = showIntent.imageList
            // If there are 3 images and selectPosition is 3, or the list is empty, this yields
            // null and nothing is saved. A null list also yields null, so let is skipped.
            if (showList != null && (showList.isEmpty() || selectPosition >= showList.size)) {
                null
            } else {
                showList
            }?.let {
                Thread(Runnable {
                    // The index is read when the worker thread runs, not when the option was
                    // tapped.
                    val imgUrl = it[selectPosition]
                    var bitmap: Bitmap? = null
                    try {
                        val options = DisplayOptions.Builder().setRetryCount(480).setFadeDuration(800).build()
                        // get() blocks until the image loads, so this has to run off the main
                        // thread. Any failure is shown as a toast and leaves bitmap null, so nothing
                        // is written.
                        bitmap = ImageCache.loadBitmap(imgUrl, options).blockingGet()
                    } catch (e: Exception) {
                        // The error text goes to the handler as a what-0 message, because the
                        // toast cannot be shown from this worker thread.
                        handler.obtainMessage(0, e.message ?: e.toString()).sendToTarget()
                    }

                    // The file name is generated with a .jpg suffix in a folder tied to the
                    // current user id.
                    val file = File(FileUtils2.getStorageDir(this, UserSession.userId), FileUtils2.generateFileName(".jpg"))

                    if (bitmap != null) {
                        FileUtils2.saveImageAsync(this, bitmap, file)
                    }
                }).start()
            }
        }
    }

    /**
     * 将图片压缩到文件
     */
    private fun compressBitmapToFile(bitmap: Bitmap?, file: File): Boolean {
        // Returns true only if compress ran without throwing. The stream is flushed and then
        // closed whether or not compress succeeded.
        var success = false
        if (bitmap == null) return false
        val fileOutputStream: FileOutputStream? = try {
            FileOutputStream(file)
        } catch (e1: FileNotFoundException) {
            e1.printStackTrace()
            null
        }

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            success = true
        } catch (ignored: Exception) {
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_view)
        // The image list and options come from one JSON string in the intentJsonParam extra. If it
        // is missing or cannot be parsed, imageShowIntent stays null.
        val intentData = intent.getStringExtra("intentJsonParam")
        imageShowIntent = try {
            val result: ImageShowIntent? = if (intentData == null) {
                null
            } else {
                Gson().fromJson(intentData, object : TypeToken<ImageShowIntent>() {}.type)
            }
            result
        } catch (ignored: Exception) {
            null
        }
        setTitleBarVisible(false)
        initView()
    }

    private fun initView() {
        // A missing or unparsable extra becomes an empty default, so the code below never works on
        // a null object.
        if (imageShowIntent == null) {
            imageShowIntent = ImageShowIntent()
        }
        imageShowIntent?.let {
            if (it.bgTransparent) {
                rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_000000_80))
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_000000))
            }
            val showList = it.imageList
            if (showList != null) {
                // The start position must lie within the list, or it falls back to
                // INITIAL_POSITION. For example, imagePosition 5 with 3 images shows "1/3".
                val imagePageNum = (if (it.imagePosition >= 0 && it.imagePosition < showList.size) it.imagePosition else INITIAL_POSITION) + 1
                val totalImgNum = showList.size
                page_number.text = "$imagePageNum/$totalImgNum"
                // The counter is hidden when there is only one image.
                ViewUtils.setVisibility(page_number, totalImgNum > 1)
                val adapter = ImagePagerAdapter(this, showList)
                adapter.setListener(this)
                image_pager.adapter = adapter
                image_pager.currentItem = if (it.imagePosition >= 0 && it.imagePosition < totalImgNum) {
                    it.imagePosition
                } else {
                    INITIAL_POSITION
                }
                // The listener below comes after this first page, so the page is kept here.
                selectPosition = image_pager.currentItem
            }
        }
        image_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // This keeps selectPosition, which saveCurrentImage reads, and the counter text in
            // step with swipes.
            override fun onPageSelected(position: Int) {
                selectPosition = position
                imageShowIntent?.let {
                    val showList = it.imageList
                    if (showList != null) {
                        val totalImgNum = showList.size
                        page_number.text = "${position + 1}/$totalImgNum"
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // This close button calls finish() directly, so unlike a tap or the back key it skips the
        // scale-out animation.
        page_close.setOnClickListener { finish() }
    }

    /**
     * Shared between the page listener, which writes it on the main thread, and the save worker,
     * which reads it.
     */
    private var selectPosition = 0

    override fun onDestroy() {
        super.onDestroy()
        // Removes any toast messages still queued after the screen is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        const val INITIAL_POSITION = 0
    }
}
