/*
 * Builds styled TextView content from RichTextUIItem lists and animates numeric counters.
 * setRichTextList walks the items in order and appends colored text, icon placeholders sized from
 * the text size, spacer spaces or newlines. It adds an ActionClickableSpan when an item carries an
 * action. Icons are filled in through loadBitmap, which tries an in-memory LruCache, then a disk
 * cache file, then a Fresco fetch. Late results write into the same SpannableStringBuilder and
 * reassign it to the view.
 */
package com.zaldanex.allclass.lib_common.helper

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import android.view.View
import android.widget.TextView
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.RichTextUIItem
import com.zaldanex.allclass.lib_common.util.ColorUtils
import com.zaldanex.allclass.lib_common.util.ImageCache
import com.zaldanex.allclass.lib_common.util.NumberFormatter
import com.zaldanex.allclass.lib_common.widgets.CenteredImageSpan
import java.io.File

/**
 * One 1x1 alpha-only bitmap, shared by every placeholder icon span until the real bitmap arrives.
 */
private val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
/**
 * Only bitmaps decoded from the disk cache file are put here. Fresco results are not cached in
 * this map.
 */
private val bitmapCache = LruCache<String, Bitmap>(100)


private fun snapshotView(view: View?): Bitmap? {
    if (view == null) return null
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val measuredWidth = view.measuredWidth
    val measuredHeight = view.measuredHeight
    view.layout(0, 0, measuredWidth, measuredHeight)
    val bitmap = Bitmap.createBitmap(
        measuredWidth,
        measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    return bitmap
}

/**
 * Calls back synchronously with (true, bitmap) for memory or disk hits, and later with (false,
 * copy) from Fresco. An empty URL or a failed fetch never calls back.
 */
private fun loadBitmap(url: String?, callback: (Boolean, Bitmap) -> Unit) {
    if (url.isNullOrEmpty())
        return

    val cachedBitmap = bitmapCache[url]
    if (cachedBitmap == null) {
        val cacheFile: File? = ImageCache.getCachedFile(Uri.parse(url))
        cacheFile?.let {
            if (!it.exists()) {
                null
            } else {
                try {
                    // Decode errors are swallowed, so an unreadable file falls through to the
                    // Fresco fetch.
                    val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                    if (bitmap != null) {
                        callback(true, bitmap)
                        bitmapCache.put(url, bitmap)
                        return
                    }
                } catch (t: Throwable) {
                }
            }
        }

        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .build()
        val dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
        // CallerThreadExecutor runs the callback on whichever thread delivers the result, which is
        // why setRichTextList posts non-cached results to the view.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // Only the finished result is used. It is copied as mutable so the copy stays
                // usable after the data source is closed.
                if (dataSource.isFinished && bitmap != null) {
                    val newBitmap = bitmap.copy(
                        bitmap.config, true
                    )
                    callback(false, newBitmap)
                    dataSource.close()
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, CallerThreadExecutor.getInstance())
    } else {
        callback(true, cachedBitmap)
    }
}

/**
 * Shows item.text tinted by item.text_cr, followed by s. A null item or empty text leaves just s,
 * and a null s appends nothing.
 */
fun setRichText(view: TextView?, item: RichTextUIItem?, s: String?) {
    if (view == null) return
    val builder = SpannableStringBuilder()
    item?.let { rt ->
        rt.text?.let {
            if (it.isNotEmpty()) {
                builder.append(it)
                builder.setSpan(
                    ForegroundColorSpan(
                        ColorUtils.parseColor(rt.text_cr, -10170369)
                    ),
                    0,
                    it.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
    builder.append(s ?: "")
    view.text = builder
}

/**
 * @param list 需要渲染的数据列表
 * @param checkTag 是否需要检查标签
 * @param textOnly 是否只返回文本，如果为true，则只返回文本类型
 */
fun setRichTextList(
    textView: TextView?,
    list: MutableList<RichTextUIItem>?,
    checkTag: Boolean = false,
    textOnly: Boolean = false
) {
    if (textView == null) return
    val builder = SpannableStringBuilder()
    if (list.isNullOrEmpty()) {
        textView.text = builder
        return
    }
    // The list's content hash tags the view. When checkTag is true, a late icon callback uses it
    // to tell whether the view now shows a different list.
    val tag = list.hashCode().toString()
    textView.tag = tag
    // Type of the last item that passed the skip checks. It decides whether a separating space is
    // needed, and skipped items leave it unchanged.
    var preType = -1
    list.forEachIndexed { index, richTextUIItem ->
        if (textOnly && richTextUIItem.type != 1) {
            return@forEachIndexed
        }
        richTextUIItem.action?.let {
            // LinkMovementMethod is needed for taps to reach the ClickableSpan onClick.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        // start储存插入的 图片/文本 的起始光标
        var start = builder.length
        // span就是一个参数，用来储存我们插入后的文本
        var span: CharacterStyle? = null
        if (richTextUIItem.type == 0) {
            // 图标为空时跳过该项
            if (richTextUIItem.icon.isNullOrEmpty()) {
                return@forEachIndexed
            }
            // The check uses index, not builder length, so a leading space still appears when all
            // earlier items were skipped. start moves past that space so the span does not cover
            // it.
            if (index > 0 && !isLineBreakType(preType)) {
                builder.append(" ")
                start++
            }
            builder.append(" ")
            // iconEndCursor就是对应图片插入结束位置的光标
            val iconEndCursor = builder.length
            // 图片span的尺寸 和文字大小一样
            val textSize = textView.textSize.toInt()
            // For example, 40px text with ratio 1.5 reserves a 60px-wide placeholder.
            val requiredWidth = (textSize * richTextUIItem.ratio).toInt()
            // 设置一个占位 大小 占位数据 等，用来撑开位置的效果
            val iconSpan = CenteredImageSpan(
                textView.context,
                placeholderBitmap,
                1,
                requiredWidth,
                textSize
            )
            span = iconSpan
            builder.setSpan(
                iconSpan,
                start, iconEndCursor, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // A cached result runs action() inside this call, before the final text assignment at
            // the end of the function. A Fresco result runs later, posted to the view.
            loadBitmap(richTextUIItem.icon) { cached, bitmap ->
                fun action() {
                    if (bitmap.width > 0 || bitmap.height > 0) {
                        // Keeps the bitmap's aspect ratio at text height. For example, a 100x50
                        // bitmap with 40px text becomes 80px wide.
                        val requiredWidth =
                            (textSize.toFloat() * bitmap.width / bitmap.height).toInt()
                        val iconSpan = CenteredImageSpan(
                            textView.context,
                            bitmap,
                            1,
                            requiredWidth,
                            textSize
                        )
                        builder.setSpan(
                            iconSpan,
                            start,
                            iconEndCursor,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // Cached icons need no refresh. A late icon reassigns the text only when
                        // checkTag is off or the view still carries this list's tag.
                        if (!cached) {
                            if (!checkTag || tag == textView.tag) {
                                textView.text = builder
                            }
                        }
                    }
                }
                if (cached) {
                    action()
                } else {
                    textView.post {
                        action()
                    }
                }
            }
        } else if (richTextUIItem.type == 1) {
            // 文本为空时跳过该项
            if (richTextUIItem.text.isNullOrEmpty()) {
                return@forEachIndexed
            }
            // Consecutive text items join with no space. A space is added only after an item that
            // is neither text nor a newline.
            if (index > 0 && !isTextType(preType) && !isLineBreakType(preType)) {
                builder.append(" ")
                start++
            }
            builder.append(richTextUIItem.text)
            // 需要给特殊的文字设置颜色的，设置即可
            val end = builder.length
            val colorSpan = ForegroundColorSpan(
                ColorUtils.parseColor(
                    richTextUIItem.text_cr, -1
                )
            )
            span = colorSpan
            builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (richTextUIItem.type == 2) {
            // Writes the default string back into the item itself. Only a spacer is appended and
            // span stays null.
            if (richTextUIItem.text.isNullOrEmpty()) {
                richTextUIItem.text =
                    AppGlobals.appContext.getString(R.string.room_family_default)
            }
            if (index > 0 && !isLineBreakType(preType)) {
                builder.append(" ")
                start++
            }
            builder.append(" ")
        } else if (richTextUIItem.type == 3) {
            builder.append("\n")
        }
        // The clickable span copies the range of this item's icon or color span. Items of type 2
        // or 3 leave span null and get no click target.
        richTextUIItem.action?.let { action->
            span?.let { span->
                builder.setSpan(
                    textView.context.let { it1 -> ActionClickableSpan(it1, action) },
                    builder.getSpanStart(span),
                    builder.getSpanEnd(span),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        preType = richTextUIItem.type
    }
    textView.text = builder
}

/**
 * Counts the text from initialValue to finalValue over one second, with each frame formatted by
 * NumberFormatter. Both ends pass through CommonUtils.clampToInt before becoming Int, because
 * ValueAnimator.ofInt takes ints.
 */
fun TextView.valueAnimation(initialValue: Long, finalValue: Long) {
    val animator =
        ValueAnimator.ofInt(CommonUtils.clampToInt(initialValue).toInt(), CommonUtils.clampToInt(finalValue).toInt())
    animator.run {
        duration = 1000
        addUpdateListener { updateAnimatedText(this@valueAnimation, it) }
        start()
    }

}

// 在文本更新回调中
private fun updateAnimatedText(view: TextView, valueAnimator: ValueAnimator) {
    val animatedValue = valueAnimator.animatedValue
    view.text = NumberFormatter.formatNumberString(animatedValue.toString())
}

/**
 * 类型为换行符
 */
private fun isLineBreakType(type: Int): Boolean {
    return type == 3
}

/**
 * 类型为文本
 */
private fun isTextType(type: Int): Boolean {
    return type == 1
}
