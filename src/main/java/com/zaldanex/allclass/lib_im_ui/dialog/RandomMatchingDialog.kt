/*
 * Shows a matching popup that cycles through user photos once a second while two views pulse in
 * opacity. Photo URLs arrive as a JSON string list under intentJsonParam. onViewCreated parses
 * them into photoUrls and starts an RxJava interval whose ticks load the next photo on the main
 * thread. The subscription lives in timerDisposable and is disposed in onDestroyView. The close
 * icon dismisses the dialog, after which onDetach asks the route parser for the next main-page
 * popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class RandomMatchingDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): RandomMatchingDialog {
            val dialog = RandomMatchingDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Holds the photo timer. Null means no timer is running: that stops a second timer from
     * starting, and the field is null again after disposal.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Set only from a non-empty parsed list, so the timer's modulo never divides by zero.
     */
    var photoUrls: ArrayList<String>? = null

    override fun fetchData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_random_matching, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks that would otherwise call requireView after the view is gone. Nulling the
        // field lets a new view start a fresh timer.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            width = WindowManager.LayoutParams.WRAP_CONTENT,
            height = WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A parse failure, a missing key or an empty list leaves photoUrls null and starts no
            // timer.
            try {
                Gson().fromJson<ArrayList<String>>(
                    it.getString("intentJsonParam"),
                    StringListTypeToken().type
                )
            } catch (ex: Exception) {
                null
            }?.let { listOf ->
                if (listOf.isNotEmpty()) {
                    photoUrls = listOf
                    if (timerDisposable == null) {
                        // Ticks once a second and shows the next photo in turn
                        timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({
                                requireView().findViewById<SimpleDraweeView>(R.id.user_photo)
                                    .apply {
                                        // The tick count picks the photo in turn: with 3 URLs,
                                        // ticks 0, 1, 2, 3, 4 show indexes 0, 1, 2, 0, 1.
                                        ImageLoader.loadInto(
                                            this,
                                            photoUrls!![it.toInt() % photoUrls!!.size]
                                        )
                                    }
                            }, {
                                // An error in the stream closes the dialog, including an exception
                                // thrown while loading a photo, since RxJava routes it to this
                                // handler.
                                dismissDialog()
                            })
                    }
                }

            }
        }

        // Fades from 0.1 to full opacity over one second and back again, without end.
        requireView().findViewById<View>(R.id.re_anim_one)
            .startAnimation(
                AlphaAnimation(0.1F, 1F).apply {
                    duration = 1000
                    this.repeatCount = Animation.INFINITE
                    this.repeatMode = Animation.REVERSE
                }
            )

        requireView().findViewById<View>(R.id.re_anim_two)
            .startAnimation(
                AnimationSet(true).apply {
                    addAnimation(
                        AlphaAnimation(0.1F, 0.1F).apply {
                            duration = 700
                        }
                    )
                    addAnimation(
                        AlphaAnimation(0.1F, 1F).apply {
                            duration = 300
                        }
                    )
                    this.repeatCount = Animation.INFINITE
                    this.repeatMode = Animation.REVERSE
                }
            )

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissDialog()
        }
    }


    class StringListTypeToken : TypeToken<ArrayList<String>>()
}
