package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Stateless singleton: every method goes through the one homeApi, built on first access of this
 * object.
 */
object HomeRepository {

    private val homeApi = ServiceFactory.create(ImUiApi::class.java)

    fun fetchRecommandGreetInfo(type: Int, apiSign: String): Single<RecommandGreetInfo> {
        return homeApi.getRecommendGreet(type, apiSign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchImmortalData(uid: String, yySign: String): Single<ImmortalAuthEntity> {
        return homeApi.getRealman(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSearchList(
        str: String,
        uid: String,
        sex: Int,
        yySign: String
    ): Single<List<MixUserEntity>> {
        return homeApi.searchUsers(str, uid, sex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun slideLuckCard(userId: String, type: Int, uid: String, yySign: String): Single<HttpResult<Any>> {
        // uid goes first and userId second, the opposite of this function's parameters; sendFate's
        // positions decide the order.
        return homeApi.sendFate(uid, userId, type, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun accostToOther(targetUserId: String, uid: String, yySign: String): Single<Any> {
        return homeApi.sendAccost(targetUserId, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /**
     * Fire-and-forget: the return value is dropped (hence the suppressed lint) and both callbacks
     * are empty, so neither the response nor an error ever reaches the caller.
     */
    @SuppressLint("CheckResult")
    fun submitYySign(yySign: String) {
        homeApi.getAppUpgrade(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
        })
    }

    fun sendHeartBeat(yySign: String): Single<Any> {
        // User id and JWT are read from UserSession on every call instead of being passed in, so
        // each heartbeat uses the session's current values.
        return homeApi.sendHeartbeat(UserSession.userId, UserSession.userJwt, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }

    fun fetchRedPacketData(uid: String, yySign: String): Single<RedEnvelopEntity> {
        return homeApi.checkRedEnvelope(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchImmortalStatus(uid: String, yySign: String): Single<ImmortalAuthStatusEntity> {
        return homeApi.getRealmanAuthStatus(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSettingStatus(uid: String, yySign: String): Single<SettingStatusEntity> {
        return homeApi.getUserSetup(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /**
     * Fire-and-forget like submitYySign: nothing is returned and both callbacks are empty, so a
     * failed upload goes unnoticed here.
     */
    @SuppressLint("CheckResult")
    fun uploadJsonData(toJsonString: String, uid: String, yySign: String) {
        homeApi.sendUserGreet(toJsonString, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
        })
    }

    fun setAlbumPhotoBg(photoId: String, uid: String, yySign: String): Single<Any> {
        return homeApi.setAnchorImage(photoId, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchAttentionFansData(url: String, pageIndex: Int, yySign: String): Single<List<MixUserEntity>> {
        return homeApi.getRecommendUsers(url, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            // This is the only call in this object that passes an argument to checkData, here an
            // empty list.
            it.checkData(emptyList())
        }
    }

    fun heartbeatInit(pfid: String, uid: String, jwt: String, yySign: String): Single<HeartbeatInitEntity> {
        // jwt goes after yySign to match the parameter order of getMatchingIndex, which differs
        // from this signature.
        return homeApi.getMatchingIndex(pfid, uid, yySign, jwt).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun reportUser(
        targetUserId: String,
        reason: String,
        content: String,
        uid: String,
        yySign: String,
    ): Single<Any> {
        // Arguments follow the positional order of reportUser in ImUiApi, not this function's; uid
        // fills both of the first two positions.
        return homeApi.reportUser(uid, uid, targetUserId, reason, yySign, content)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }

    fun fetchInfoStatus(uid: String, yySign: String): Single<HomeInfoStatusEntity> {
        return homeApi.getHomeInfoStatus(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSysMsg(uid: String, yySign: String): Single<IMSysMsgInfoEntity> {
        return homeApi.getNewMessages(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun withdrawAuth(uid: String, yySign: String): Single<Any> {
        return homeApi.authWithDraw(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchBannerData(url: String, type: Int, yySign: String, position: Int): Single<HomeBannerTagEntity> {
        // position is passed before yySign, unlike this function's parameter order.
        return homeApi.getHomeBannerTags(url, type, position, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                it.checkData()
            }
    }

    fun startWaitCallMatch(yySign: String): Single<WaitcallStartMatchResult> {
        return homeApi.startMatching(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun heartbeatRecordList(
        uid: String,
        pfid: String,
        userJwt: String,
        yySign: String
    ): Single<HeartbeatRecordEntity> {
        // pfid precedes uid and yySign precedes userJwt here, the reverse of this function's
        // parameter order; getMatchingLog's positions decide it.
        return homeApi.getMatchingLog(
            pfid,
            uid,
            yySign,
            userJwt
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun requestBindingPhone(phone: String, code: String, uid: String, yySign: String): Single<EditUserUpdateEntity> {
        return homeApi.bindMobile(phone, code, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                // Keep the locally stored phone in sync once binding succeeds
                if (it.isSuccessful()) {
                    UserSession.updateUserPhone(phone)
                }
                // The stored phone changes before checkData runs, and only when isSuccessful() is
                // true.
                it.checkData()
            }
    }

    fun fetchLabelData(yySign: String): Single<List<LabelEntity>> {
        return homeApi.getAnchorTags(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSysNoticeData(uid: String, yySign: String): Single<SysNoticeEntity> {
        return homeApi.getSystemNotices(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun cancelWaitCallMatch(yySign: String): Single<Any> {
        return homeApi.closeMatching(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchBlackListData(uid: String, yySign: String): Single<List<BlackListsEntity>> {
        return homeApi.getBlacklist(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun submitFeedBackData(
        pictureUrl: String,
        content: String,
        uid: String,
        timeStamp: String,
        token: String,
        yySign: String,
    ): Single<Any> {
        // uid leads and content comes last, matching submitFeedback's parameter order rather than
        // this signature.
        return homeApi.submitFeedback(uid, pictureUrl, timeStamp, token, yySign, content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }
}
