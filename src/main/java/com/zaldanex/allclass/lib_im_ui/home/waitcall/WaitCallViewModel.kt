/*
 * Runs the wait-call requests from HomeRepository and publishes their results as LiveData.
 * startMatch posts the match result, or true on errorLiveData if it fails. fetchSummary posts the
 * summary and drops errors, and fetchStatus sends a cancel request and ignores the result. Each
 * subscription goes into the base class's disposables when that is not null.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import androidx.lifecycle.MutableLiveData

import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

class WaitCallViewModel : BaseViewModel() {

    // waitcall summary data
    var summaryLiveData = MutableLiveData<WaitCallSummaryEntity>()

    // waitcall match result
    var matchResultLiveData = MutableLiveData<WaitcallStartMatchResult>()

    // async request failed
    var errorLiveData = MutableLiveData<Boolean>()

    fun startMatch(){
        disposables?.add(HomeRepository.startWaitCallMatch().subscribe({
            // setValue only works on the main thread, so the repository's streams have to deliver
            // there.
            matchResultLiveData.setValue(it)
        }, {
            errorLiveData.setValue(true)
        }))
    }

    fun fetchStatus(){
        disposables?.add(HomeRepository.cancelWaitCallMatch().subscribe({

        }, {

        }))
    }

    fun fetchSummary(){
        disposables?.add(HomeRepository.fetchWaitCallSummary().subscribe({
            summaryLiveData.setValue(it)
        }, {

        }))
    }
}
