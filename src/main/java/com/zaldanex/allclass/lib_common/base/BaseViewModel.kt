/*
 * Base ViewModel with a message LiveData and a CompositeDisposable of subscriptions, which
 * onCleared clears and disposes.
 */
package com.zaldanex.allclass.lib_common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {

    /**
     * message
     */
    val messageLiveData = MutableLiveData<String>()


    var disposables: CompositeDisposable? = CompositeDisposable()


    override fun onCleared() {
        super.onCleared()
        disposables?.run {
            clear()
            dispose()
        }
    }

    /**
     * If disposables has been set to null, the subscription is not tracked.
     */
    fun Disposable.addDisposable() {
        disposables?.add(this)
    }
}
