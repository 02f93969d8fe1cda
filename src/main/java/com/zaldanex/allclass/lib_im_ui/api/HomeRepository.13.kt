package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页仓库
 */
object HomeRepository {

    /**
     * The service is created once, when the object is first accessed, and it is shared by all
     * calls.
     */
    private val homeApi = ServiceFactory.create(ImUiApi::class.java)


    /**
     * This is the contract shared by the typed unwrappers below. A successful result yields its
     * data cast to the return type. A failure with a message becomes HttpException(msg). A null
     * result, or a failure without a message, becomes DataException. Anything thrown here reaches
     * the subscriber's onError.
     */
    private fun unwrapSignStatus(it: HttpResult?): SignStatusEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    private fun mapToAnyData(it: HttpResult?): Any? {
        if (it != null) {
            if (it.isSuccessful) {
                // String data is returned untouched. Anything else goes through safeCast, and the
                // "as Any" cast throws if that yields null, so the Single errors.
                return if (it.data is String) {
                    it.data
                } else {
                    it.safeCast() as Any
                }
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    /**
     * map is chained after observeOn, so unwrapping and casting run on the main thread. The same
     * holds for every request method in this object.
     */
    fun fetchSignStatus(id_card: String,
                        username: String,
                        uid: String,
                        yySign: String): Single<SignStatusEntity?> {
        // The call passes uid first and username last, unlike this signature. Keep it matched to
        // the parameter order of getSignStatus.
        return homeApi.getSignStatus(uid,
                id_card,
                yySign,
                username).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapSignStatus(it) }
    }


    private fun mapPreventHarass(it: HttpResult?): PreventHarassEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun setPreventHarassStatus(status: String,
                               uid: String,
                               yySign: String): Single<Any?> {
        return homeApi.setPreventHarassStatus(status,
                uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToAnyData(it) }
    }


    /**
     * On success the data is returned as parsed, without safeCast. Null data on success then fails
     * in map.
     */
    private fun mapToRawData(it: HttpResult?): Any? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.data
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchPreventHarass(uid: String,
                           yySign: String): Single<PreventHarassEntity?> {
        return homeApi.fetchPreventHarass(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
            return@map mapPreventHarass(it)
        }
    }


    fun writeOffAccount(uid: String,
                        yySign: String): Single<Any?> {
        return homeApi.writeOffAccount(uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToRawData(it) }
    }

    private fun mapAccostList(it: HttpResult?): MutableList<AccostEntity>? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    fun fetchAccostData(url: String,
                        type: Int,
                        yySign: String,
                        aid: String): Single<MutableList<AccostEntity>?> {
        // aid is sent before type, the reverse of this signature.
        return homeApi.fetchAccostData(
                url,
                aid, type, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapAccostList(it) }
    }


    private fun mapGreetConfigList(it: HttpResult?): MutableList<ConfigGreetEntity>? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchGreetData(type: String,
                       uid: String,
                       yySign: String): Single<MutableList<ConfigGreetEntity>?> {
        // uid is sent ahead of type, the reverse of this signature.
        return homeApi.fetchGreetData(uid,
                type,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapGreetConfigList(it) }
    }


    private fun mapTargetUser(it: HttpResult?): TargetUserEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchTargetUserData(mTargetUserId: String,
                            yySign: String): Single<TargetUserEntity?> {
        return homeApi.fetchTargetUserData(mTargetUserId,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapTargetUser(it) }
    }


    fun payOrder(selectItemPid: Int,
                 selectPayType: Int,
                 uid: String,
                 ts: String,
                 token: String,
                 yySign: String,
                 pfid: String,
                 oaid: String): Single<PayOrderParamsEntity?> {
        // Arguments are reordered against this signature. uid, ts and token lead, followed by the
        // item id and pay type.
        return homeApi.payOrder(uid,
                ts,
                token,
                selectItemPid,
                selectPayType,
                yySign,
                pfid,
                oaid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapPayOrderParams(it) }
    }


    fun setPreventMysteryStatus(status: String, uid: String,
                                yySign: String): Single<Any?> {
        return homeApi.setPreventMysteryStatus(status,
                uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToAnyValue(it) }
    }


    fun fetchProfitData(uid: String,
                        item: String,
                        yySign: String): Single<IngotProfitEntity?> {
        return homeApi.fetchProfitData(uid, item, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapIngotProfit(it) }
    }


    fun fetchActivityData(gender: Int,
                          pfid: String,
                          jwt: String,
                          activitySign: String): Single<ActivityBannerListEntity?> {
        return homeApi.fetchActivityData(gender, pfid, jwt, activitySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { mapActivityBannerList(it) }
    }


    /**
     * The returned Disposable is dropped, hence the CheckResult suppression. The request runs to
     * completion whatever the caller does.
     */
    @SuppressLint("CheckResult")
    fun refreshGreetUser(yySign: String) {

        homeApi.fetchGreetUserList(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> handleGreetResult(result) },
                ::handleGreetError)
    }


    /**
     * Only failures are broadcast. An unsuccessful result posts an empty GreetEntity, and a
     * successful one posts nothing.
     */
    private fun handleGreetResult(result: HttpResult) {
        if (!result.isSuccessful) {
            RxBus.post(GreetEntity())
        }
    }


    /**
     * A thrown error is reported the same way as an unsuccessful result, with an empty
     * GreetEntity.
     */
    private fun handleGreetError(e: Throwable?) {
        RxBus.post(GreetEntity())
    }


    /**
     * This is the only unwrapper that passes the server code into HttpException along with the
     * message.
     */
    private fun extractFollowStatus(it: HttpResult?): TargetUserFollowStatus? {
        if (it != null) {
            if (it.isSuccessful) {
                val status: TargetUserFollowStatus? = it.safeCast()
                return status
            }
            if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.code, it.msg)
            }
        }
        throw DataException()
    }


    fun fetchTargetUserFollowStatus(mTargetUserId: String,
                                    yySign: String): Single<TargetUserFollowStatus?> {
        return homeApi.fetchTargetUserFollowStatus(mTargetUserId, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractFollowStatus(it) }
    }

    private fun unwrapObjectData2(it: HttpResult?): Any? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun publishDynamic(content: String,
                       photoStr: String?,
                       gender: Int,
                       uid: String,
                       yySign: String): Single<Any?> {
        return homeApi.publishDynamic(uid,
                gender,
                yySign,
                content,
                photoStr).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapObjectData2(it) }
    }


    /**
     * This behaves like mapToRawData. Success returns the data uncast.
     */
    private fun unwrapRawData(it: HttpResult?): Any? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.data
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun setRemarkRequest(otherId: String,
                         content: String,
                         uid: String,
                         yySign: String): Single<Any?> {
        return homeApi.setRemarkRequest(uid,
                otherId,
                yySign,
                content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapRawData(it) }
    }


    private fun extractMixRank(it: HttpResult?): MixRankData? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchRankData(url: String,
                      pageIndex: Int,
                      paramTid: String,
                      yySign: String,
                      userId: String): Single<MixRankData?> {
        return homeApi.fetchRankData(url,
                pageIndex,
                paramTid,
                yySign,
                userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractMixRank(it) }
    }


    private fun extractListeningCard(it: HttpResult?): ListningCardEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchCardListData(uid: String,
                          yySign: String): Single<ListningCardEntity?> {
        return homeApi.GetCardListData(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { extractListeningCard(it) }
    }


    private fun extractActivityBanners(it: HttpResult?): ActivityBannerListEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchActivityListData(gender: Int,
                              pfid: String,
                              jwt: String,
                              activitySign: String): Single<ActivityBannerListEntity?> {
        return homeApi.fetchActivityListData(gender,
                pfid,
                jwt,
                activitySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractActivityBanners(it) }
    }

    fun goSignIn(prizeId: Int,
                 signDay: Int,
                 uid: String,
                 yySign: String): Single<Any?> {
        // uid is sent first, ahead of prizeId and signDay.
        return homeApi.goSignIn(uid, prizeId, signDay, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapPlainData(it) }
    }

    /**
     * This behaves like mapToRawData. Success returns the data uncast.
     */
    private fun unwrapPlainData(it: HttpResult?): Any? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.data
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    fun receiveInfoAward(tid: String,
                         yySign: String): Single<RedEnvelopNotityEntity?> {
        return homeApi.receiveInfoAward(tid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractRedEnvelope(it) }
    }


    private fun extractRedEnvelope(it: HttpResult?): RedEnvelopNotityEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    /**
     * Unlike the other unwrappers, a failure without a message is not an error here. It emits a
     * bare Any(), as does a successful result whose cast yields null. Only a null result or a
     * failure with a message reaches onError.
     */
    private fun unwrapOptionalData(it: HttpResult?): Any? {
        if (it != null) {
            return if (it.isSuccessful) {
                // The Any() placeholder keeps the Single from emitting null, which RxJava 2
                // rejects from map with a NullPointerException.
                it.safeCast() ?: Any()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            } else {
                Any()
            }
        }
        throw DataException()
    }

    fun setUserClassHide(uid: String,
                         yySign: String): Single<Any?> {
        return homeApi.setUserClassHide(uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapOptionalData(it) }
    }

    fun fetchGreetUserList(yySign: String): Single<GreetEntity?> {
        return homeApi.fetchGreetUserList(yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractGreet(it) }
    }


    private fun extractGreet(it: HttpResult?): GreetEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }


    fun fetchRechargePayType(payType: String,
                             uid: String,
                             ts: String,
                             token: String,
                             yySign: String,
                             pfid: String): Single<RechargePayEntity?> {
        // payType is sent last, after pfid, although it is the first parameter here.
        return homeApi.fetchRechargePayType(uid,
                ts,
                token,
                yySign,
                pfid, payType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapRechargePay(it) }
    }

    private fun unwrapRechargePay(it: HttpResult?): RechargePayEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    fun removeBlack(userAid: String, uid: String, yySign: String): Single<Any?> {
        // uid is sent before userAid, the reverse of this signature.
        return homeApi.RemoveBlackRequest(uid, userAid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAny(it) }
    }

    /**
     * This does not look at isSuccessful, so a failed result is cast like a successful one and
     * never raises HttpException. Only a null result throws.
     */
    private fun unwrapAny(it: HttpResult?): Any? {
        if (it != null) {
            return it.safeCast()
        }
        throw DataException()
    }

    private fun unwrapAlbumVideo(it: HttpResult?): AlbumVideoEntity? {
        if (it != null) {
            if (it.isSuccessful) {
                return it.safeCast()
            } else if (!it.msg.isNullOrEmpty()) {
                throw HttpException(it.msg)
            }
        }
        throw DataException()
    }

    fun fetchAlbumData(uid: String, yySign: String): Single<AlbumVideoEntity?> {
        return homeApi.fetchAlbumData(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAlbumVideo(it) }
    }

    fun greetCouponStatus(tips: Int, position: Int, uid: String, yySign: String): Single<Any?> {
        return homeApi.greetCouponStatus(tips, position, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAnyData(it) }
    }

    /**
     * Any failed result still succeeds with a bare Any(), so the caller sees no error for it. A
     * successful result with null data makes map fail, as RxJava 2 does not allow null values.
     */
    private fun unwrapAnyData(it: HttpResult?): Any? {
        if (it != null) {
            return if (it.isSuccessful) it.data else Any()
        }
        throw DataException()
    }
}
