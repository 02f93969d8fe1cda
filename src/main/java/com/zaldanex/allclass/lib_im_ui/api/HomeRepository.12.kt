package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Every call here subscribes on the IO scheduler and then switches to the main thread before its
 * map, so each parse function runs on the main thread. An exception thrown while parsing reaches
 * the subscriber's error callback.
 */
object HomeRepository {

    /**
     * Created once, when this object is first used, and shared by every call below.
     */
    private val homeApi: HomeApi = ServiceFactory.create(HomeApi::class.java)

    fun uploadPhoto(photo: String, vip: String, uid: String, yySign: String): Single<EditUserUpdateEntity> {
        return homeApi.uploadAnchorPhotos(photo, vip, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseEditUserUpdate(it)
            }

    }

    fun deleteDynamicItem(itemId: String, yySign: String): Single<Any> {
        return homeApi.deleteContent(itemId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectResult(it)
            }

    }

    fun fetchEarningsList(mMonth: String, page: Int, uid: String, yySign: String): Single<DailyEarningsEntity> {
        // The arguments are passed in a different order from this method's parameters. They are
        // positional, so they must follow the HomeApi declaration; reordering either side breaks
        // the call silently because all the strings are interchangeable.
        return homeApi.getAnchorProfit(uid, mMonth, page, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDailyEarnings(it)
            }

    }

    fun fetchWhoSeeData(vip: String, page: Int, uid: String, yySign: String): Single<List<WhoSeeEntity>> {
        // The arguments are reordered relative to this method's parameters, with page last. They
        // must match the HomeApi declaration.
        return homeApi.getVisitors(uid, vip, yySign, page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWhoSeeList(it)
            }

    }

    fun setBlackRequest(userAid: String, uid: String, yySign: String): Single<Any> {
        return homeApi.addBlack(uid, userAid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectData(it)
            }

    }


    fun fetchNoticeData(pfid: String, poptime: String, yySign: String): Single<NoticeEntity> {
        return homeApi.getPopup(pfid, poptime, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseNotice(it)
            }


    }


    fun uploadVideo(video: String, vip: String, uid: String, yySign: String): Single<EditUserUpdateEntity> {
        return homeApi.uploadAnchorVideos(video, vip, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                // Video uploads use parseEditUserUpdate2, not the photo parser, so a change to one
                // upload path's parsing does not affect the other.
                parseEditUserUpdate2(it)
            }
    }

    fun fetchMyDynamicList(page: Int, uid: String, yySign: String): Single<List<MixMomentEntity>> {
        return homeApi.getContents(page, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseMixMoments(it)

            }
    }

    fun deleteGreetData(id: String, yySign: String): Single<Any> {
        return homeApi.deleteGreet(id, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectResult2(it)
            }

    }

    fun fetchGiftList(yySign: String): Single<GiftEntity> {
        return homeApi.getGiftList(yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseGift(it)
            }

    }


    fun fetchDrawSign(id_card: String, mobile: String, username: String, uid: String, yySign: String): Single<DrawsignEntity> {
        // The arguments are reordered relative to this method's parameters, with uid first and
        // username after yySign. They must match the HomeApi declaration.
        return homeApi.signInvite(uid, id_card, mobile, yySign, username)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDrawsign(it)
            }

    }

    fun setLocationUpdate(status: String, uid: String, yySign: String): Single<Any> {
        return homeApi.updatePositionSwitch(status, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectPayload(it)
            }

    }


    /**
     * Nothing keeps the returned Disposable, so this request cannot be cancelled and delivers its
     * result even after the caller is gone. That is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    fun subscribeNoticeData(pfid: String, poptime: String, yySign: String) {
        // Uses the same request as fetchNoticeData, but the result goes to handleNoticeResult and
        // errors go to handleError, both on the main thread.
        homeApi.getPopup(pfid, poptime, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                handleNoticeResult(it)
            }, {
                handleError(it)
            })

    }

    fun fetchWithDrawDetailList(uid: String, yySign: String): Single<List<WithDrawDetailEntity>> {
        return homeApi.getCashLog(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawDetails(it)
            }

    }


    fun fetchRedPacketData(uid: String, userJwt: String, yySign: String): Single<RedEnvelopNotityEntity> {
        return homeApi.getRedEnvelope(uid, userJwt, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapRedEnvelop(it)
            }


    }


    fun dynamicLike(cid: Int, type: Int, uid: String, yySign: String): Single<Any> {
        return homeApi.likeContent(cid, type, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapDynamicLike(it)
            }

    }

    fun fetchGiftOrderNumber(targetUserId: String, chatType: Int, uid: String, ts: String, token: String, yySign: String): Single<OrderEntity> {
        return homeApi.getChatTimeOrder(targetUserId, chatType, uid, ts, token, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapOrder(it)
            }
    }

    fun fetchGoldAward(uid: String, userJwt: String, yySign: String): Single<Any> {
        // yySign is passed before userJwt, the reverse of this method's parameter order.
        return homeApi.signGold(uid, yySign, userJwt)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapObjectOrNull(it)
            }
    }

    fun setPhotoVipStatus(photoId: String, vip: Int, yySign: String): Single<Any> {
        return homeApi.editAnchorUpload(photoId, vip, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapAny(it)
            }

    }

    fun withDrawSubmit(remainDiamondNum: String, bankCardAccount: String, aliPayAccount: String, cashType: String, realName: String, bankName: String, uid: String, yySign: String): Single<Any> {
        // uid moves to the front and yySign sits between cashType and realName. Keep this in step
        // with the HomeApi declaration when changing either side.
        return homeApi.withdrawCash(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType, yySign, realName, bankName)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapValue(it)
            }
    }

    fun fetchPictureNotice(): Single<IMImageNotice> {
        // The uid and JWT are read from UserSession at call time rather than taken as parameters.
        // The signature comes from SignedRequests.buildUidOnlyRequest instead of a caller-supplied
        // yySign.
        return homeApi.getPofLayer(UserSession.userId, SignedRequests.buildUidOnlyRequest(), UserSession.userJwt).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapImageNotice(it)
            }
    }

    fun payGift(orderNo: String, numChooseGift: Int, targetUserId: String, orderTypeGift: Int, giftId: Long, payment: Int, uid: String, ts: String, token: String, yySign: String): Single<Any> {
        // Only a payment of exactly 1 goes through getGiftCost, with a fixed "2" argument. Every
        // other value, including 0 and negatives, goes through sendGift.
        when (payment) {
            1 -> return homeApi.getGiftCost(orderNo, numChooseGift, targetUserId, orderTypeGift, giftId, uid, ts, token, "2", yySign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {

                    unwrapPayload(it)
                }
            else -> return homeApi.sendGift(orderNo, numChooseGift, targetUserId, orderTypeGift, giftId, uid, ts, token, yySign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {
                    mapToObject(it)
                }
        }

    }

    fun exchangeDiamond(diamondNum: String, uid: String, item: String, ts: String, token: String, yySign: String): Single<Any> {
        return homeApi.exchangeCharge(diamondNum, uid, item, ts, token, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapData(it)
            }

    }

    fun fetchGoldBoxData(uid: String, yySign: String): Single<GoldBoxEntity> {
        return homeApi.checkSignGoldBox(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapGoldBox(it)
            }

    }







}
