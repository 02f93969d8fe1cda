/*
 * Turns typing into user searches and lists the results in a pull-to-refresh view. onCreate sets
 * the layout and prepares the list. bindTitleViews gets UserCenterViewModel, watches its
 * searchDataList and starts the text watcher. Each settled query goes through doSearch to
 * searchData, and showResult wraps each list the view model publishes in a PageHead and hands it
 * to the adapter. The subscription to the watcher is kept in searchDisposable so that onDestroy
 * can stop it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity() {
    /**
     * The adapter is built by SearchAdapterProvider the first time it is used, which here is in
     * initView.
     */
    private val adapter by lazy(SearchAdapterProvider)
    lateinit var userCenterViewModel: UserCenterViewModel
    private var searchDisposable: Disposable? = null


    override fun onInitComplete() {
    }

    private fun doSearch(key: String) {
        userCenterViewModel.searchData(key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_search)
        setTitleBarVisible(false)
        initView()
    }

    override fun onDestroy() {
        // Disposing stops debounced searches from running after the screen is gone.
        searchDisposable?.dispose()
        super.onDestroy()
    }

    private fun setupSearchInput() {
        // skip(1) drops the emission of the text already in the box at subscribe time. debounce
        // then waits for one second with no change, so typing "abc" quickly leads to one search
        // for "abc". observeOn moves the result back to the main thread.
        RxTextView.textChanges(findViewById<EditText>(R.id.etSearchData))
            .skip(1L)
            .debounce(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<CharSequence> {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeping this handle is what lets onDestroy end the subscription.
                    searchDisposable = d
                }

                override fun onNext(t: CharSequence) {
                    // An empty query falls back to the keyword "1"
                    val keyWord = t.toString().trim().run {
                        if (isEmpty()) {
                            "1"
                        } else {
                            this
                        }
                    }
                    doSearch(keyWord)
                }
            })
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = this@SearchActivity.adapter
        }
    }

    private fun showResult(data: PageHead<MixUserEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
            refreshComplete()
            // Pulling up is allowed only while the page reports that more results remain.
            setCanPullUp(!data.noHasMore())
        }
        adapter.addPage(data)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        userCenterViewModel.searchDataList?.observe(this, Observer {
            showResult(PageHead<MixUserEntity>().apply {
                list = it
            })
        })
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        setupSearchInput()
    }
}
