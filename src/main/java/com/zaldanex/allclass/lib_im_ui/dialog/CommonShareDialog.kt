/*
 * Bottom-sheet share panel. The caller passes a ShareEntity as JSON under "intentJsonParam"; it is
 * parsed when the view is created and kept in a field for the click handlers. If the entity asks
 * for an image, a preview is loaded from its image URI through MediaStore. Each channel button
 * calls shareTo with a channel string. shareTo either hands a ShareChannelEntity to PassportSDK
 * or, for "link", copies text to the clipboard. Every path ends in dismiss, including the case
 * where nothing is shared.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.helper.*
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_thirdparty.PassportSDK

class CommonShareDialog : BaseDialogFragment() {
    /**
     * Set only after a successful parse in onViewCreated. While it stays null, every share button
     * just closes the dialog.
     */
    private var shareEntity: ShareEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the bottom-popup theme. setStyle has to run in onCreate, before the
        // dialog is created, to take effect.
        setStyle(STYLE_NO_FRAME, R.style.bottom_pop_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_share_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This local shadows the field, and the field is assigned only once parsing has produced
        // an entity.
        var shareEntity: ShareEntity? = null
        val intentJsonParam = arguments?.getString("intentJsonParam")
        if (!intentJsonParam.isNullOrEmpty()) {
            try {
                shareEntity = Gson().fromJson<ShareEntity>(
                    intentJsonParam!!,
                    ShareEntityTypeToken().type
                )
            } catch (e: Exception) {

            }
        }
        if (shareEntity != null) {
            val entity: ShareEntity? = shareEntity
            this.shareEntity = entity
            val shareImgGp = view.findViewById<View>(R.id.shareImgGp)
            // The image group is shown or hidden to match the entity's showImg flag, through the
            // Boolean setVisibility helper.
            shareImgGp.setVisibility(entity!!.showImg)
            val ctx = context
            if (ctx != null && entity.showImg) {
                // The bitmap is decoded here during view setup through the content resolver. A
                // failed load returns null and leaves the image view unchanged.
                val uri = Uri.parse(entity.imgurl)
                val bmp = loadBitmap(ctx, uri)
                val ivImg = view.findViewById<ImageView>(R.id.ivImg)
                if (bmp != null) {
                    ivImg?.setImageBitmap(bmp)
                }
            }
        }
        view.findViewById<TextView>(R.id.shareToWechatMoment).setOnClickListener(this::onMomentsClicked)
        view.findViewById<TextView>(R.id.shareToWechat).setOnClickListener(this::onWechatClicked)
        view.findViewById<TextView>(R.id.shareToQQ).setOnClickListener(this::onQqClicked)
        view.findViewById<ImageView>(R.id.shareCloseBtn).setOnClickListener(this::onCloseClicked)
    }

    private fun onMomentsClicked(v: View?) {
        shareTo("we-monents")
    }

    private fun onWechatClicked(v: View?) {
        shareTo("wechat")
    }

    private fun onQqClicked(v: View?) {
        shareTo("qq")
    }

    private fun onCloseClicked(v: View?) {
        dismiss()
    }

    private fun shareTo(whereTo: String) {
        // An entity with an empty url counts as absent, so nothing is shared and the dialog only
        // dismisses.
        val shareEntity = this.shareEntity?.takeIf { it.url.length > 0 }
        if (shareEntity != null) {
            if (whereTo.equals("link")) {
                // For "link", the title, description and url are joined in that order with no
                // separators, and that single string is copied.
                val text: String = shareEntity.title + shareEntity.desc + shareEntity.url
                text.copyToClipboard()
            } else {
                val entity = ShareChannelEntity()
                entity.channel = whereTo
                entity.share = shareEntity
                PassportSDK.instance.share(entity)
            }
        }
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Full width and content height, positioned by the base class's bottom-popup attributes.
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        setBottomPopupAttr(width, height)
    }

    override fun fetchData() {

    }

    private fun loadBitmap(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Concrete TypeToken subclass so Gson parses the JSON into a ShareEntity.
     */
    class ShareEntityTypeToken : TypeToken<ShareEntity>()

    companion object Factory {
        /**
         * Runs the block on the new bundle so callers can supply "intentJsonParam" inline; the
         * block's return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): CommonShareDialog {
            val dialog = CommonShareDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }
}
