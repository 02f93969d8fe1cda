/*
 * Builds a clickable menu row from one layout: left icon, title, right-side text and a right
 * arrow, filled from XML attributes or from a MenuItemInfo. The item constructor inflates the
 * layout, applies XML attributes, then lets the item data overwrite the title, right text and
 * icon, so item data wins where both touch the same view. Clicks pass a shared rate limiter before
 * the item's action goes to the app route parser. A three-second timer can swap the right text
 * through rightTextRollAnim; detaching cancels it, and focus changes stop or restart it.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.MenuItemInfo
import com.zaldanex.allclass.lib_common.util.RateLimiter
import com.zaldanex.allclass.lib_common.helper.setRichTextList
import com.zaldanex.allclass.lib_common.helper.setVisibility
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_icontitle_layout.view.*
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmName

/**
 * 左侧图标与标题+右侧箭头 的自定义View
 */
public class IconTitleView : FrameLayout {
    /**
     * Kept so setNewsVisible can compare types; null when the view comes from XML alone.
     */
    var itemInfo: MenuItemInfo? = null

    var showDivide:Boolean = false// 是否显示分割线
    var drawLeft:Drawable? = null // 左侧图标
    var drawRight:Drawable? = null// 右侧图标
    var text:String? = null //显示标题
    var textColor:Int = 0 //字体颜色
    /**
     * Title size in pixels read from XML; 0 means the layout's own size is kept.
     */
    private var textSize:Int = 0

    //右侧文本大小
    private var rightTextSize:Int = 0

    //右侧文本滚动动画切换器
    var rightTextRollAnim:ViewSwitchAnimator? = null

    //定时滚动做动画
    private var rollDisposable: Disposable? = null
    var showRightIcon:Boolean = true

    /**
     * The XML path passes no item info, so only attributes shape the view.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, null, attrs)
    constructor(context: Context, itemInfo: MenuItemInfo?, attrs: AttributeSet? = null) : super(context, attrs) {
        // Inflation has to come first, because applyAttributes and the item block reach child
        // views through the layout's ids.
        inflate(context, R.layout.view_icontitle_layout, this)

        this.itemInfo = itemInfo

        applyAttributes(context, attrs)

        itemInfo?.let {
            tv_title.text = it.title
            setRichTextList(tvRightText, it.subText?.toMutableList())
            // The right text is shown only when subText has at least one entry.
            tvRightText.setVisibility(!it.subText.isNullOrEmpty())
            iv_left_icon.loadInto(it.icon)
            // The icon stays visible when a URL exists, or when type is 6 even without one; an
            // empty icon with any other type hides it, overriding the XML result.
            iv_left_icon.setVisibility(!(it.icon.isNullOrEmpty()&&it.type!=6))
            itemView.setOnClickListener { view ->
                onItemClick(view, context, it)
            }
        }
    }

    //读取xml属性并应用到视图
    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        // Without context or attributes nothing is read, and child views keep their layout
        // defaults.
        context ?: return
        attrs ?: return
        val typeArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.IconTitleView)
        showDivide = typeArray.getBoolean(R.styleable.IconTitleView_mb_showDivide, false)
        showRightIcon = typeArray.getBoolean(R.styleable.IconTitleView_mb_showRightIcon, true)
        drawLeft = typeArray.getDrawable(R.styleable.IconTitleView_mb_drawLeft)
        drawRight = typeArray.getDrawable(R.styleable.IconTitleView_mb_drawRight)
        text = typeArray.getString(R.styleable.IconTitleView_mb_text)
        // A color of 0 is treated as unset below, so a fully transparent title color from XML is
        // never applied.
        textColor = typeArray.getColor(R.styleable.IconTitleView_mb_text_color, 0)
        textSize = typeArray.getDimensionPixelSize(R.styleable.IconTitleView_mb_text_size, 0)
        //右侧标题字体大小
        rightTextSize = typeArray.getDimensionPixelSize(R.styleable.IconTitleView_mb_right_text_size, 0)

        // All values are already copied into fields, so recycling here does not affect the steps
        // below.
        typeArray.recycle()

        if (textSize != 0) {
            // The pixel unit is used because getDimensionPixelSize has already converted; for
            // example, 16sp at a scale of 2 arrives as 32 and is applied as 32 px.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        //右侧标题字体大小
        if (rightTextSize != 0) {
            tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        }
        divide_line.setVisibility(showDivide)

        text?.let { tv_title.text = it }

        if (textColor != 0) {
            tv_title.setTextColor(textColor)
        }

        drawLeft?.let { iv_left_icon.setImageDrawable(it) }
        drawRight?.let { iv_right_arrow.setImageDrawable(it) }


        // Visible only when XML supplied a drawable; item data may change this later in the
        // constructor.
        iv_left_icon.setVisibility(drawLeft != null)
        iv_right_arrow.setVisibility(showRightIcon)

    }

    /**
     * With delayFirst true the first swap fires at once, then every 3 s; with the default false
     * the first swap waits 3 s.
     */
    private fun startRollAnim(delayFirst:Boolean = false) {
        //取消定时器
        cancelRollAnim()
        rollDisposable = Flowable.interval(if(delayFirst) 0L else 3L, 3L, TimeUnit.SECONDS,
                Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onBackpressureDrop().subscribe {
                    rightTextRollAnim?.animateSwap()
                }
    }

    private fun cancelRollAnim() {
        // The reference is disposed but kept, not cleared to null.
        rollDisposable?.takeIf {
            !it.isDisposed
        }?.let {
            it.dispose()
        }
        rightTextRollAnim?.cancelAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //移除定时器
        cancelRollAnim()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Only acts once a timer has been created and an animator is set; because a cancelled
        // timer keeps its reference, regaining focus after losing it restarts rolling.
        if (rollDisposable == null || rightTextRollAnim == null) {
            return
        }
        if (hasWindowFocus) {
            startRollAnim()
        } else {
            cancelRollAnim()
        }
    }

    fun getRightImgView(): SimpleDraweeView = findViewById(R.id.rightImg)

    val rightTextView: TextView get() = findViewById(R.id.tvRightText)


    fun setDrawableLeft(drawId: Int) {
        val drawable = ContextCompat.getDrawable(context, drawId)
        drawable?.let {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight);
            tvRightText.setCompoundDrawables(it, null, null, null)
        }
    }


    /**
     * Only the arrow follows the enabled state; the title and right text are left as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ImageView>(R.id.iv_right_arrow)?.let {
            it.isEnabled = enabled
        }
    }

    fun setLeftText(text: String?) {
        // Null becomes empty text and hides the title.
        tv_title.text = text ?: ""
        tv_title.setVisibility(!text.isNullOrEmpty())
    }

    fun setRightText(text: String?) {
        tvRightText.text = text ?: ""
        tvRightText.setVisibility(!text.isNullOrEmpty())
    }

    @JvmName("setRightTextSize1")
    fun setRightTextSize(textSize: Int) {
        // Unlike the XML path, which works in pixels, this value is applied in sp; each view is
        // skipped if it is not found.
        findViewById<TextView>(R.id.tvRightText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        findViewById<TextView>(R.id.tvFlashRightText)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    //控制是否显示分割线
    fun setShowDivideView(showDivide:Boolean){
        this.showDivide = showDivide
        divide_line.setVisibility(this.showDivide)
    }

    //类型与当前菜单项一致时才更新hasNews的显示
    fun setNewsVisible(newtype: Int, visible: Boolean) {
        // With no item info the types never match, so nothing changes.
        if (newtype == itemInfo?.type) {
            hasNews.setVisibility(visible)
        }
    }

    fun setHasNewsVisible(visible: Boolean) {
        findViewById<View>(R.id.hasNews)?.let {
            it.setVisibility(visible)
        }
    }

    private fun onItemClick(it: View?, context: Context, itemInfo:MenuItemInfo) {
        // A tap the shared limiter reports as too frequent is dropped before any routing.
        if (RateLimiter.INSTANCE.isTooFrequent()) {
            return
        }

        // An item without an action does nothing on click; with an action, AppGlobals.routeParser
        // must already be set.
        itemInfo.action?.let { actionEntity ->
            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
        }
    }
}
