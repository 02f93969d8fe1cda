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
import io.reactivex.i0
import io.reactivex.schedulers.Schedulers

/**
 * Stateless singleton: every method goes through the one homeApi, built on first access of this
 * object.
 */
object HomeRepository {

    private val homeApi = ServiceFactory.create(ImUiApi::class.java)

    fun fetchRecommandGreetInfo(type: Int, apiSign: String): i0<RecommandGreetInfo> {
        return homeApi.getRecommendGreet(type, apiSign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchImmortalData(uid: String, yySign: String): i0<ImmortalAuthEntity> {
        return homeApi.getRealman(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchSearchList(
        str: String,
        uid: String,
        sex: Int,
        yySign: String
    ): i0<List<MixUserEntity>> {
        return homeApi.searchUsers(str, uid, sex, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun slideLuckCard(userId: String, type: Int, uid: String, yySign: String): i0<HttpResult<Any>> {
        // uid goes first and userId second, the opposite of this function's parameters; sendFate's
        // positions decide the order.
        return homeApi.sendFate(uid, userId, type, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun accostToOther(targetUserId: String, uid: String, yySign: String): i0<Any> {
        return homeApi.sendAccost(targetUserId, uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    /**
     * Fire-and-forget: the return value is dropped (hence the suppressed lint) and both callbacks
     * are empty, so neither the response nor an error ever reaches the caller.
     */
    @SuppressLint("CheckResult")
    fun submitYySign(yySign: String) {
        homeApi.getAppUpgrade(yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).a1({
        }, {
        })
    }

    fun sendHeartBeat(yySign: String): i0<Any> {
        // User id and JWT are read from UserSession on every call instead of being passed in, so
        // each heartbeat uses the session's current values.
        return homeApi.sendHeartbeat(UserSession.userId, UserSession.userJwt, yySign).c1(Schedulers.io())
            .H0(AndroidSchedulers.mainThread()).s0 {
                it.checkData()
            }
    }

    fun fetchRedPacketData(uid: String, yySign: String): i0<RedEnvelopEntity> {
        return homeApi.checkRedEnvelope(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchImmortalStatus(uid: String, yySign: String): i0<ImmortalAuthStatusEntity> {
        return homeApi.getRealmanAuthStatus(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchSettingStatus(uid: String, yySign: String): i0<SettingStatusEntity> {
        return homeApi.getUserSetup(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    /**
     * Fire-and-forget like submitYySign: nothing is returned and both callbacks are empty, so a
     * failed upload goes unnoticed here.
     */
    @SuppressLint("CheckResult")
    fun uploadJsonData(toJsonString: String, uid: String, yySign: String) {
        homeApi.sendUserGreet(toJsonString, uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).a1({
        }, {
        })
    }

    fun setAlbumPhotoBg(photoId: String, uid: String, yySign: String): i0<Any> {
        return homeApi.setAnchorImage(photoId, uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchAttentionFansData(url: String, pageIndex: Int, yySign: String): i0<List<MixUserEntity>> {
        return homeApi.getRecommendUsers(url, pageIndex, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            // This is the only call in this object that passes an argument to checkData, here an
            // empty list.
            it.checkData(emptyList())
        }
    }

    fun heartbeatInit(pfid: String, uid: String, jwt: String, yySign: String): i0<HeartbeatInitEntity> {
        // jwt goes after yySign to match the parameter order of getMatchingIndex, which differs
        // from this signature.
        return homeApi.getMatchingIndex(pfid, uid, yySign, jwt).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun reportUser(
        targetUserId: String,
        reason: String,
        content: String,
        uid: String,
        yySign: String,
    ): i0<Any> {
        // Arguments follow the positional order of reportUser in ImUiApi, not this function's; uid
        // fills both of the first two positions.
        return homeApi.reportUser(uid, uid, targetUserId, reason, yySign, content)
            .c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
                it.checkData()
            }
    }

    fun fetchInfoStatus(uid: String, yySign: String): i0<HomeInfoStatusEntity> {
        return homeApi.getHomeInfoStatus(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchSysMsg(uid: String, yySign: String): i0<IMSysMsgInfoEntity> {
        return homeApi.getNewMessages(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun withdrawAuth(uid: String, yySign: String): i0<Any> {
        return homeApi.authWithDraw(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchBannerData(url: String, type: Int, yySign: String, position: Int): i0<HomeBannerTagEntity> {
        // position is passed before yySign, unlike this function's parameter order.
        return homeApi.getHomeBannerTags(url, type, position, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread())
            .s0 {
                it.checkData()
            }
    }

    fun startWaitCallMatch(yySign: String): i0<WaitcallStartMatchResult> {
        return homeApi.startMatching(yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun heartbeatRecordList(
        uid: String,
        pfid: String,
        userJwt: String,
        yySign: String
    ): i0<HeartbeatRecordEntity> {
        // pfid precedes uid and yySign precedes userJwt here, the reverse of this function's
        // parameter order; getMatchingLog's positions decide it.
        return homeApi.getMatchingLog(
            pfid,
            uid,
            yySign,
            userJwt
        ).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun requestBindingPhone(phone: String, code: String, uid: String, yySign: String): i0<EditUserUpdateEntity> {
        return homeApi.bindMobile(phone, code, uid, yySign)
            .c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
                // Keep the locally stored phone in sync once binding succeeds
                if (it.isSuccessful()) {
                    UserSession.updateUserPhone(phone)
                }
                // The stored phone changes before checkData runs, and only when isSuccessful() is
                // true.
                it.checkData()
            }
    }

    fun fetchLabelData(yySign: String): i0<List<LabelEntity>> {
        return homeApi.getAnchorTags(yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchSysNoticeData(uid: String, yySign: String): i0<SysNoticeEntity> {
        return homeApi.getSystemNotices(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun cancelWaitCallMatch(yySign: String): i0<Any> {
        return homeApi.closeMatching(yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
            it.checkData()
        }
    }

    fun fetchBlackListData(uid: String, yySign: String): i0<List<BlackListsEntity>> {
        return homeApi.getBlacklist(uid, yySign).c1(Schedulers.io()).H0(AndroidSchedulers.mainThread()).s0 {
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
    ): i0<Any> {
        // uid leads and content comes last, matching submitFeedback's parameter order rather than
        // this signature.
        return homeApi.submitFeedback(uid, pictureUrl, timeStamp, token, yySign, content).c1(Schedulers.io())
            .H0(AndroidSchedulers.mainThread()).s0 {
                it.checkData()
            }
    }
}
