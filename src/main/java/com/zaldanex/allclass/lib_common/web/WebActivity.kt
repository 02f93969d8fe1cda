/*
 * Hosts a LangWebView page described by a WebIntent passed as JSON, and answers the page's native
 * requests: title bar state, a right title button, picture and album picks, video capture and
 * calendar permission. WebActivityCallback receives the page's calls and sets isUploadMode and
 * isVideoMode. These flags decide how onActivityResult and onRequestPermissionsResult reply:
 * upload mode replies through onFileChosen, album mode through sendPhotoAlbumCallback. The page is
 * loaded only after the web view is initialized, and it is released in onDestroy.
 */
package com.zaldanex.allclass.lib_common.web

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.network.RequestSigner
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.helper.getQueryParam
import com.zaldanex.allclass.lib_common.helper.parseIntOrZero
import com.zaldanex.allclass.lib_common.web.bridge.WebPageClient
import com.zaldanex.allclass.lib_common.web.bridge.sendCalendarAccessCallback
import com.zaldanex.allclass.lib_common.web.bridge.sendPhotoAlbumCallback
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import com.zaldanex.allclass.lib_utils.PermissionHelper
import io.reactivex.disposables.CompositeDisposable

class WebActivity : BaseActivity() {


    var webIntent: WebIntent? = null
    /**
     * True while a file-chooser pick from setRefreshEnabled is pending, false after onAlbumAction;
     * it selects which callback the page receives for results.
     */
    var isUploadMode = false
    /**
     * Only read in upload mode: true means the permission result launches video capture instead of
     * the picture picker.
     */
    var isVideoMode = false
    var albumAction: AlbumActionEntity = AlbumActionEntity()
    var disposables: CompositeDisposable = CompositeDisposable()
    val VIDEO_REQUEST = 120

    override fun isImmersiveEnabled(): Boolean {
        // A negative jsTitleBarValue means the page has not chosen through onImmersiveChanged, so
        // the URL's show_title decides, with a missing or empty value counting as "1". For
        // example, show_title=0 gives showTitle false and so an immersive screen.
        webIntent?.apply {
            if (jsTitleBarValue < 0) {
                url?.let {
                    var pSt = it.getQueryParam("show_title")
                    if (pSt == null || pSt.isEmpty()) {
                        pSt = "1"
                    }
                    showTitle = pSt.parseIntOrZero() == 1
                }
            } else {
                showTitle = jsTitleBarValue > 0
            }
        } ?: return super.isImmersiveEnabled()
        return !(webIntent?.showTitle ?: false)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // Uploaded image events are forwarded to the page as its album callback, with an empty
        // string when the event has no url.
        disposables?.add(RxBus.observe(EventImgUpLoad::class) {
            findViewById<LangWebView>(R.id.id_content_webview).sendPhotoAlbumCallback(it.url ?: "", 0)
        })
        // The upload key, as every uploading screen fetches it, for a page that uploads a picture.
        UploadImpl.instance.fetchUploadConfig(RequestSigner.sign())
        findViewById<LangWebView>(R.id.id_content_webview).initWebView(this, WebActivityCallback(
                findViewById<CommonPageStatusView>(R.id.id_com_status),
                findViewById<LangWebView>(R.id.id_content_webview)), WebViewSettings().withDisplayZoom(false).withAllowFileAccess(true).withBuiltInZoom(true))
        // Malformed or missing JSON leaves webIntent null, so no page is loaded and the title
        // settings below are skipped.
        webIntent = intent.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson(it, WebIntentTypeToken().type)
            } catch (e: Exception) {
                null
            }
        }

        webIntent?.apply {
            findViewById<LangWebView>(R.id.id_content_webview).loadPage(url)
            setTitleBarVisible(showTitle)
            // The title text and back arrow are shown only when page is "vip".
            ViewUtils.setVisibility(findViewById<TextView>(R.id.tvTitle), ("vip" == this.page))
            ViewUtils.setVisibility(findViewById<ImageView>(R.id.ivBack), ("vip" == this.page))
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackClick(this@WebActivity, it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImagePicker request codes; 30002 delivers its picture through ImagePicker.cameraUri
        if (requestCode == 30002 || requestCode == 30001 || requestCode == 30003) {
            // Upload mode answers the page's file chooser directly with the returned uri, which
            // may be null.
            if (isUploadMode) {
                var uri = if ((data?.data) == null) null else data?.data
                if (requestCode == 30002 && resultCode == Activity.RESULT_OK) {
                    uri = ImagePicker.cameraUri
                }
                findViewById<LangWebView>(R.id.id_content_webview).onFileChosen(uri)
            } else {
                // In album mode, a cancel sends ("", 0, 1) to the page. With crop set, any code
                // but 30003 goes back to ImagePicker. Otherwise a success goes to the page,
                // uploaded when albumAction.upload is 1, and any other result sends nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    findViewById<LangWebView>(R.id.id_content_webview).sendPhotoAlbumCallback("", 0, 1)
                } else if (albumAction.crop > 0 && requestCode != 30003) {
                    ImagePicker.onActivityResult(this@WebActivity, requestCode, resultCode, data)
                } else if (resultCode == Activity.RESULT_OK) {
                    ImagePicker.onWebViewResult(findViewById<LangWebView>(R.id.id_content_webview), requestCode, data, albumAction.upload == 1)
                }
            }

        } else if (requestCode == VIDEO_REQUEST) {
            // A cancelled recording gives null, which still answers the page's file chooser.
            var uri: Uri? = if ((data?.data) == null) null else data?.data
            findViewById<LangWebView>(R.id.id_content_webview).onFileChosen(uri)
        }

    }

    private inner class WebActivityCallback : WebPageClient {

        /**
         * Both views are cast, so anything other than a CommonPageStatusView and a LangWebView
         * throws ClassCastException.
         */
        constructor(pStatusView: View, pWebView: View) : super(pStatusView as CommonPageStatusView, pWebView as LangWebView)

        override fun onReload() {
            super.onReload()

            // After the base reload handling, the activity closes itself unless it is already
            // finishing.
            if (!isFinishing) {
                finish()
            }
        }

        override fun onJsMessage(message: String) {
            this@WebActivity.setTitleText(message)
        }

        override fun onAlbumAction(pAlbumAction: AlbumActionEntity) {
            super.onAlbumAction(pAlbumAction)
            // Stored so onActivityResult can read crop and upload later; upload mode is cleared so
            // results take the album branch.
            albumAction = pAlbumAction
            isUploadMode = false
            val picture = UpLoadEntity("face").apply { cosPathname = UploadImpl.instance.genCosPath("face/" + UserSession.userId, "png") }
            ImagePicker.showPickOptions(this@WebActivity, picture) {
                // A true callback from the picker gets the same ("", 0, 1) reply that the page
                // receives for a cancelled pick.
                if (it) {
                    findViewById<LangWebView>(R.id.id_content_webview).sendPhotoAlbumCallback("", 0, 1)
                }
            }
        }

        override fun setRefreshEnabled(enabled: Boolean) {
            super.setRefreshEnabled(enabled)
            // Enabled starts the video path: camera and storage permissions are requested with
            // code 8, and capture begins in onRequestPermissionsResult once they are granted.
            // Disabled opens the picture options straight away.
            isVideoMode = enabled
            isUploadMode = true
            if (enabled) {
                PermissionHelper.requestCameraAndStoragePermissions(this@WebActivity, 8)
            } else {
                ImagePicker.showPickOptions(this@WebActivity, UpLoadEntity("face")) {
                    if (it) {
                        findViewById<LangWebView>(R.id.id_content_webview).sendPhotoAlbumCallback("", 0, 1)
                    }
                }
            }
        }

        override fun onRightTitleChanged(pRightTitle: RightTitleEntity?) {
            super.onRightTitleChanged(pRightTitle)
            // A null entity leaves the right button untouched; otherwise its text is set and a tap
            // passes the entity's action to the route parser.
            pRightTitle?.apply {
                this@WebActivity.setRightBtnText(right_title)
                this@WebActivity.getRightBtnText()?.setOnClickListener {
                    onTitleActionClick(this@WebActivity, this, it)
                }
            }
        }

        override fun onImmersiveChanged(pImmersiveEntity: ImmersiveEntity) {
            super.onImmersiveChanged(pImmersiveEntity)

            webIntent?.apply {
                // Storing show_title here makes later isImmersiveEnabled calls use the page's
                // choice over the URL parameter; nothing is stored without a webIntent.
                webIntent?.jsTitleBarValue = pImmersiveEntity.show_title
                this@WebActivity.applyStatusBarPadding()
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_web)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release, clear disposes the subscriptions, and dispose also stops the
        // CompositeDisposable from accepting new ones.
        findViewById<LangWebView>(R.id.id_content_webview)?.apply {
            release()
        }
        disposables.clear()
        disposables.dispose()

    }

    companion object {

        private fun onTitleActionClick(activity: WebActivity, pRightTitle: RightTitleEntity, view: View) {
            val routeHandler = AppGlobals.routeParser
            routeHandler!!.parserRouteAction(activity, pRightTitle.action)
        }

        private fun onBackClick(activity: WebActivity, view: View) {
            // Back first walks the page history and finishes the activity only when no history is
            // left.
            if (activity.findViewById<LangWebView>(R.id.id_content_webview).canGoBack()) {
                activity.findViewById<LangWebView>(R.id.id_content_webview).goBack()
            } else {
                activity.finish()
            }
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Codes 4 and 8 share one path; the reply depends on the mode that WebActivityCallback
            // set.
            4, 8 -> {
                if (isUploadMode) {
                    if (isVideoMode) {
                        // If granted, video capture starts under VIDEO_REQUEST; if refused, the
                        // file chooser gets null.
                        if (ImagePicker.checkPermissionGranted(requestCode, grantResults)) {
                            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) //0:分辨率为低质量；1：分辨率为高质量
                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)  //限制录制时长，该单位为秒
                            startActivityForResult(intent, VIDEO_REQUEST)
                        } else {
                            findViewById<LangWebView>(R.id.id_content_webview).onFileChosen(null)
                        }
                    } else {
                        // When ImagePicker returns false, the page's request gets an empty answer:
                        // null in upload mode, or ("", 0, 1) in album mode.
                        if (!ImagePicker.onRequestPermissionsResult(this@WebActivity, requestCode, grantResults)) {
                            findViewById<LangWebView>(R.id.id_content_webview).onFileChosen(null)
                        }
                    }
                } else if (!ImagePicker.onRequestPermissionsResult(this@WebActivity, requestCode, grantResults)) {
                    findViewById<LangWebView>(R.id.id_content_webview).sendPhotoAlbumCallback("", 0, 1)
                }
            }
            16 -> {
                // Calendar access is checked again rather than read from grantResults; the page
                // gets 1 when it is granted and 0 otherwise.
                findViewById<LangWebView>(R.id.id_content_webview).sendCalendarAccessCallback(if (PermissionHelper.checkPermissions(this, PermissionHelper.getCalendarPermissions()) == PackageManager.PERMISSION_GRANTED) 1 else 0)
            }
        }
    }

    /**
     * Carries the WebIntent type that Gson.fromJson needs in bindTitleViews.
     */
    class WebIntentTypeToken : TypeToken<WebIntent>()
}
