package com.zaldanex.allclass.lib_im_ui.home.waitcall

import androidx.lifecycle.n

import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

class WaitCallViewModel : BaseViewModel() {

    // waitcall summary data
    var summaryLiveData = n<WaitCallSummaryEntity>()

    // waitcall match result
    var matchResultLiveData = n<WaitcallStartMatchResult>()

    // async request failed
    var errorLiveData = n<Boolean>()

    /**
     * On success the result goes to matchResultLiveData; on failure errorLiveData gets true and
     * the error itself is dropped.
     */
    fun startMatch(){
        disposables?.add(HomeRepository.startWaitCallMatch().subscribe({
            matchResultLiveData.m(it)
        }, {
            errorLiveData.m(true)
        }))
    }

    fun fetchStatus(){
        // Both callbacks are empty, so the response and any error are discarded.
        disposables?.add(HomeRepository.queryWaitCallStatus().subscribe({

        }, {

        }))
    }

    fun fetchSummary(){
        // Failures are ignored, so summaryLiveData keeps its previous value.
        disposables?.add(HomeRepository.queryWaitCallSummary().subscribe({
            summaryLiveData.m(it)
        }, {

        }))
    }
}
