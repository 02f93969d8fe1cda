package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// Home, profile and signature API calls, together with the helpers that unwrap their results.
object HomeRepository {
    /**
     * A single Retrofit-style service is created once and shared by every call in this object.
     */
    private val homeApi = ServiceFactory.create(ImUiApi::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun unwrapUserPhotos(result: HttpResult<*>): List<UserpagePhotoEntity> {
        if (!result.isSuccessful()) {
            // A null ret_msg becomes an empty message, so the exception always carries the
            // server's ret_code.
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Only the outer List type is checked. A wrong element type does not fail here; it fails
        // later, where an element is read as UserpagePhotoEntity.
        val data = if (result.data is List<*>) result.data as List<UserpagePhotoEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            // runCatching turns any reflection failure into null, so this helper ends with
            // emptyList() and never returns null.
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<UserpagePhotoEntity>? ?: emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapHttpResult(result: HttpResult<*>): HttpResult<Any>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // If data is not an HttpResult and reflective construction fails, this returns null, so
        // callers must handle a null result.
        val data = if (result.data is HttpResult<*>) result.data as HttpResult<Any> else null
        // Falls back to a reflectively created instance, or null if that fails
        return data ?: runCatching {
            HttpResult::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as HttpResult<Any>?
    }

    private fun unwrapEditUserUpdate(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // A non-successful result throws before this point, so null here only means the body had
        // no EditUserUpdateEntity and none could be created.
        val data = if (result.data is EditUserUpdateEntity) result.data as EditUserUpdateEntity else null
        // Falls back to a reflectively created instance, or null if that fails
        return data ?: runCatching {
            EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapMixUsers(result: HttpResult<*>): List<MixUserEntity> {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = if (result.data is List<*>) result.data as List<MixUserEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<MixUserEntity>? ?: emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapPhotoList(result: HttpResult<*>): List<UserpagePhotoEntity> {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = if (result.data is List<*>) result.data as List<UserpagePhotoEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<UserpagePhotoEntity>? ?: emptyList()
    }

    fun fetchMomentList(url: String, pageIndex: Int, yySign: String): Single<List<MixMomentEntity>> {
        // subscribeOn moves the request to the io scheduler. observeOn comes before map, so
        // unwrapping runs on the main thread, and an ApiException thrown there reaches the
        // subscriber as onError.
        return homeApi.fetchMomentData(url, pageIndex, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapMixMoments(it) }
    }

    fun requestVerifyCode(phone: String, type: String, yySign: String): Single<HttpResult<Any>> {
        return homeApi.fetchVerifyCodeData(phone, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapNestedResult(it) }
    }

    fun uploadGreet(type: String, second: String, content: String, uid: String, yySign: String): Single<Any> {
        // homeApi takes uid first and content last, so the arguments are reordered here; keep this
        // order in step with ImUiApi.uploadGreetData.
        return homeApi.uploadGreetData(uid, type, second, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapObjectData(it) }
    }

    fun fetchDaySign(uid: String, yySign: String): Single<DaySignEntity> {
        return homeApi.fetchDaySignDate(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapDaySign(it) }
    }

    fun sendAccostMessage(toUserId: String, contentId: String, type: String, aid: String, yySign: String): Single<Any> {
        // The arguments go in as toUserId, aid, contentId, yySign, type, not in this function's
        // parameter order.
        return homeApi.sendAccostMessage(toUserId, aid, contentId, yySign, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapObjectResult(it) }
    }

    fun deleteVoiceSignature(uid: String, yySign: String): Single<Any> {
        return homeApi.delVoiceSignature(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapVoiceSignature(it) }
    }

    fun fetchMomentVideos(uid: String, yySign: String): Single<List<VideoPageListEntity>> {
        return homeApi.fetchMomentVideoList(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapVideoPages(it) }
    }

    fun fetchVideoGreetUser(targetUserId: String, greetNum: Int, yySign: String): Single<VideoGreetEntity> {
        return homeApi.fetchVideoGreetUser(targetUserId, greetNum, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseVideoGreet(it) }
    }

    fun uploadHeadPhoto(avatar: String, uid: String, yySign: String): Single<Any> {
        // uid comes before avatar in the homeApi call, unlike this function's parameters.
        return homeApi.uploadHeadPhoto(uid, avatar, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseAnyResult(it) }
    }

    fun fetchDiamondBills(page: Int, pageSize: Int, typeList: String, uid: String, yySign: String): Single<DiamondBillEntity> {
        // Only the exact, case-sensitive string "gold" reaches the gold bill endpoint. Any other
        // value, including an empty one, fetches diamond bills, and each branch has its own
        // parser.
        return if (typeList == "gold") {
            homeApi.fetchGoldBillData(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { parseDiamondBill(it) }
        } else {
            homeApi.fetchDiamondBillData(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { parseDiamondBillResult(it) }
        }
    }

    fun reportAppStatus(appStatus: String, uid: String, yySign: String) {
        // This call is fire-and-forget. The Disposable is dropped, so it cannot be cancelled, and
        // nothing is returned to the caller.
        homeApi.reportForeground(appStatus, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onResultReceived(it) },
                { onErrorReceived(it) }
            )
    }

    fun deleteAlbumPhoto(type: String, photoId: String, uid: String, yySign: String): Single<Any> {
        return homeApi.deleteAlbumPhoto(type, photoId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseOptionalResult(it) }
    }

    @SuppressLint("CheckResult")
    fun syncUserInfo(uid: String, yySign: String) {
        // The Disposable is dropped on purpose, which is why CheckResult is suppressed. Errors go
        // to onErrorIgnored and never reach the caller.
        homeApi.getNewPeopleGuide(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleNewPeopleGift(it) },
                { onErrorIgnored(it) }
            )
    }

    fun fetchWaitCallSummary(yySign: String): Single<WaitCallSummaryEntity> {
        return homeApi.fetchWaitCallSummary(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseWaitCallSummary(it) }
    }

}
