/*
 * Preview panel that shows one image loaded from a URL and hides itself when the back button is
 * tapped. loadImage records the URL and hands it to the image loader; the size check works on a
 * local file path.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.helper.setVisibility
import kotlinx.android.synthetic.main.view_img_preview.view.*
import java.io.File
import java.io.FileInputStream

/**
 * 图片预览视图
 */
class ImgPreviewView : ConstraintLayout {
    private var imageUrl:String?=null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_img_preview, this)
        iv_back.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun onBackClick(it: View?) {
        this.setVisibility(false)
    }

    private fun isUnderSizeLimit(imagePath: String): Boolean {
        val imageFile = File(imagePath)

        // 获取文件大小
        var fileSize = 0L
        try {
            // A missing file counts as size 0 and passes the check; an exception during the read
            // also leaves 0.
            fileSize = if (imageFile.exists()) {
                val fis = FileInputStream(imageFile)
                fis.available().toLong()
            } else {
                0L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 判断文件大小是否在限定范围内
        val limitSize = 1024 * 1024 // 1MB
        // The limit is 1,048,576 bytes inclusive, so a file of exactly that size passes.
        return fileSize <= limitSize
    }

    fun loadImage(url:String) {
        imageUrl = url
        img.loadInto(url)
    }
}
