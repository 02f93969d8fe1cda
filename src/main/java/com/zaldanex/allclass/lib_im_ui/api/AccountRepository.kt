/*
 * Wraps the UserApi account endpoints in RxJava 2 Singles and keeps UserSession in step with what
 * the server accepts. Each method sends its request on the IO scheduler. It then maps the
 * HttpResult on the main thread. A result that is not successful is thrown as ApiException, and
 * the payload is unwrapped or replaced by a blank instance built through reflection. The login and
 * profile-save methods write to UserSession inside that map step, so those writes happen only once
 * a subscriber runs the Single. joinVideoChannel differs: it subscribes itself and uses
 * AppGlobals.routeParser to pick the next screen from the login response.
 */
package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A Kotlin object, so one instance serves all callers. Its only state is accountApi, and each
 * method except joinVideoChannel returns a new, unsubscribed Single.
 */
object AccountRepository {
    /**
     * One UserApi instance, built by ServiceFactory when the object is first initialized and
     * reused by every request below.
     */
    private val accountApi: UserApi = ServiceFactory.create(UserApi::class.java)

    /**
     * The watchManToken default reads AppInitializer.appKey at each call, not once when the object
     * is created.
     */
    fun loginByPhoneCode(
        phoneNum: String,
        code: String,
        yySign: String,
        watchManToken: String = AppInitializer.appKey,
    ): Single<LoginUserEntity> {
        // observeOn(mainThread) comes before map, so the map block and its UserSession writes run
        // on the main thread rather than on the IO thread that sent the request.
        return accountApi.loginMobile(
            strMobilePhone = phoneNum,
            strVericode = code,
            strYySign = yySign,
            strWatchman = watchManToken,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (it.isSuccessful()) {
                    // The payload goes to UserSession.updateFromLogin before isAuthValid judges
                    // it, so the session receives it even when the account is then rejected. A
                    // non-null payload of another type makes this cast throw ClassCastException,
                    // which fails the Single.
                    val user = UserSession.updateFromLogin(it.data as LoginUserEntity?)
                    if (!UserSession.isAuthValid(user)) {
                        // ret_code is overwritten between the two isSuccessful checks, so a
                        // rejected account follows the same path as a server error. For example, a
                        // successful response whose user fails isAuthValid reaches the subscriber
                        // as ApiException(-101, ret_msg), as long as isSuccessful reads ret_code.
                        it.ret_code = -101
                    }
                }
                if (!it.isSuccessful()) {
                    // A null ret_msg becomes an empty message. The ApiException ends the Single
                    // through onError, so the subscriber never receives the data.
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                (it.data as? LoginUserEntity) ?: runCatching {
                    // When data is null or of another type, a blank instance is built from the
                    // no-argument constructor, and isAccessible lets a private one be used. If the
                    // class has no such constructor, runCatching gives null, and RxJava 2's map
                    // then fails the Single with a NullPointerException because a mapper may not
                    // return null.
                    LoginUserEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * Only unwraps the result. UserSession is not touched, and type is forwarded unchanged as
     * strType.
     */
    fun getVerifyCode(
        phoneNum: String,
        type: String,
        yySign: String,
    ): Single<HttpResult<Any>> {
        return accountApi.sendVeriCode(
            strMobilePhone = phoneNum,
            strType = type,
            strYySign = yySign,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                // The cast checks only the HttpResult class because the generic argument is
                // erased. The fallback is an empty HttpResult built through reflection.
                return@map (it.data as? HttpResult<Any>) ?: runCatching {
                    HttpResult::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance() as HttpResult<Any>
                    }
                }.getOrNull()
            }
    }

    fun getVideoPrice(
        toUid: String,
        fromUid: String,
        yySign: String,
    ): Single<CallVideoPriceEntity> {
        // toUid is sent twice, as to_uid and as orderBy.
        return accountApi.getCallVideoPrice(
            to_uid = toUid,
            from_uid = fromUid,
            strYySign = yySign,
            orderBy = toUid,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? CallVideoPriceEntity) ?: runCatching {
                    CallVideoPriceEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun addMissedVideoLog(
        other_id: String,
        refuse_id: String,
        yySign: String,
    ): Single<Any> {
        return accountApi.addMissedVideoLog(
            other_id = other_id,
            refuse_id = refuse_id,
            strYySign = yySign,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                // Any::class.java is java.lang.Object, and its public no-argument constructor
                // always succeeds. A null payload therefore becomes a plain Object, and the Single
                // still emits. The same holds for every Single<Any> method below.
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun supplementUserData(
        strPortraitPath: String,
        strEmblemPath: String,
        strHandlePath: String,
        uid: String,
        yySign: String,
    ): Single<Any> {
        // The three image paths and the uid are forwarded as given. Nothing is uploaded or checked
        // here, and UserSession is not updated.
        return accountApi.realNameAuthWithIdCard(
            strPortraitPath = strPortraitPath,
            strEmblemPath = strEmblemPath,
            strHandlePath = strHandlePath,
            lUid = uid,
            strYySign = yySign
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * 编辑性别
     */
    fun editGender(
        uid: String,
        sex: Int,
        yySign: String,
    ): Single<Any> {
        // Unlike saveSex, this does not call UserSession.updateGender on success. The session
        // keeps its old gender until something else updates it.
        return accountApi.editUserSex(
            uid = uid,
            sex = sex,
            strYySign = yySign
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * Default arguments are evaluated left to right at call time, so the yySign default can use
     * targetUserId. The request goes to the addFriend endpoint.
     */
    fun getOnChatedUser(
        targetUserId: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildFriendRequest(targetUserId),
    ): Single<Any> {
        return accountApi.addFriend(
            add_uid = targetUserId,
            uid = uid,
            strYySign = yySign
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * The Disposable returned by subscribe is dropped, which is why CheckResult is suppressed. The
     * caller cannot cancel this request.
     */
    @SuppressLint("CheckResult")
    fun joinVideoChannel(
        uid: String = UserSession.userId,
        ts: String = UserSession.timeStamp,
        token: String = UserSession.accessToken,
        channelNum: String = AppInitializer.appChannel,
        longitude: String = "",
        latitude: String = "",
        yySign: String = SignedRequests.buildLocationRequest(),
        watchManToken: String = AppInitializer.appKey,
        pfid: String = AppGlobals.skinHelper.pfid,
        city: String = "",
    ) {
        // The arguments are positional, so their order must match loginAuto's parameter list. The
        // uid, timestamp and access token defaults are read from UserSession when joinVideoChannel
        // is called.
        accountApi.loginAuto(
            uid,
            ts,
            token,
            channelNum,
            longitude,
            latitude,
            yySign,
            watchManToken,
            pfid,
            city
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                // As with phone login, an invalid auth turns the result into -101, which the
                // check below then reads as a failure.
                if (result.isSuccessful() && !UserSession.isAuthValid(UserSession.updateFromLogin(result.data as LoginUserEntity?))) {
                    result.ret_code = -101
                }
                // If the result is successful but data is null, ?.apply skips the whole block. No
                // route is chosen and no activity is finished.
                if (result.isSuccessful()) {
                    (result.data as LoginUserEntity?)?.apply data@{
                        // This check runs first. A user with an unset gender and youthSwitchStatus
                        // 1 is sent to the youth route, and return@subscribe skips the finish call
                        // at the end, so the current activity is not finished.
                        if (UserSession.isGenderUnset && this.youthSwitchStatus == 1) {
                            AppGlobals.getCurrentActivity()?.apply {
                                val actionId = ActionIds.youthId()
                                // routeParser!! requires AppGlobals.routeParser to be set and
                                // throws inside the subscriber callback when it is null. A null
                                // current activity silently skips the routing.
                                AppGlobals.routeParser!!.parserRouteAction(
                                    this,
                                    ActionEntity().apply { id = actionId }
                                )
                            }
                            return@subscribe
                        }
                        // The branches are tried in this order. A gender that is not binary goes
                        // to sex editing. Otherwise, realnameStatus 1 or a zero gender goes to the
                        // main page. realnameStatus 0 goes to real-name auth with data,
                        // userInfoComplete 0 goes to registration info, and anything else goes to
                        // real-name auth without a param. For example, realnameStatus 2 with
                        // userInfoComplete 1 reaches the last branch.
                        if (UserSession.isNotBinaryFlag(this.gender)) {
                            AppGlobals.getCurrentActivity()?.apply {
                                val actionId = ActionIds.sexEditId()
                                AppGlobals.routeParser!!.parserRouteAction(
                                    this,
                                    ActionEntity().apply { id = actionId }
                                )
                            }

                        } else {
                            // This check comes before the realnameStatus 0 test, so a zero gender
                            // sends the user to the main page even while realnameStatus is 0.
                            if (this.realnameStatus == 1 || UserSession.isZeroValue(this.gender)) {
                                AppGlobals.getCurrentActivity()?.apply {
                                    val actionId = ActionIds.mainPageId()
                                    AppGlobals.routeParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply { id = actionId }
                                    )
                                }
                            } else if (this.realnameStatus == 0) {
                                if (this.realNameAuth == null) {
                                    // With no realNameAuth there is nothing to pass to the auth
                                    // screen. The code shows R.string.login_error and returns, and
                                    // the current activity is left open.
                                    ToastUtils.showToastRes(R.string.login_error)
                                    return@subscribe
                                }
                                AppGlobals.getCurrentActivity()?.apply {
                                    val actionId = ActionIds.realNameAuthId()
                                    AppGlobals.routeParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply { id = actionId; param =
                                            AuthIntentEntity().apply {
                                                // this@data is the LoginUserEntity labelled on the
                                                // outer apply, not the ActionEntity or
                                                // AuthIntentEntity receivers nested in between.
                                                realNameAuth = this@data.realNameAuth
                                            }
                                        }
                                    )
                                }
                            } else if (this.userInfoComplete == 0) {
                                // This branch is reached only when gender passed the binary and
                                // zero checks and realnameStatus is neither 0 nor 1.
                                AppGlobals.getCurrentActivity()?.apply {
                                    val actionId = ActionIds.regInfoEditId()
                                    AppGlobals.routeParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply { id = actionId }
                                    )
                                }

                            } else {
                                // This fallback routes to the same real-name screen as the
                                // realnameStatus 0 branch, but without an AuthIntentEntity param.
                                AppGlobals.getCurrentActivity()?.apply {
                                    val actionId = ActionIds.realNameAuthId()
                                    AppGlobals.routeParser!!.parserRouteAction(
                                        this,
                                        ActionEntity().apply {
                                            id = actionId
                                        }
                                    )
                                }

                            }
                        }

                        // Every successful branch except the two early returns ends here.
                        // getCurrentActivity is looked up again after routing, so the activity
                        // finished is whichever one it returns at this point.
                        AppGlobals.getCurrentActivity()?.apply {
                            finish()
                        }
                    }
                } else {
                    // Any result that is not successful, including a login rejected with -101,
                    // shows ret_msg. It then routes to login and finishes the current activity.
                    ToastUtils.showToast(result.ret_msg)
                    AppGlobals.getCurrentActivity()?.apply {
                        val actionId = ActionIds.loginId()
                        AppGlobals.routeParser!!.parserRouteAction(
                            this,
                            ActionEntity().apply { id = actionId }
                        )
                    }
                    AppGlobals.getCurrentActivity()?.apply {
                        finish()
                    }
                }
            }, { throwable ->
                ToastUtils.showToast(ErrorUtils.getErrorMessage(throwable))
                // Network and parsing errors arrive here rather than as a result object. They get
                // the same login route and finish, with the message taken from
                // ErrorUtils.getErrorMessage.
                AppGlobals.getCurrentActivity()?.apply {
                    val actionId = ActionIds.loginId()
                    AppGlobals.routeParser!!.parserRouteAction(
                        this,
                        ActionEntity().apply { id = actionId }
                    )
                }
                AppGlobals.getCurrentActivity()?.apply {
                    finish()
                }
            })
    }

    /**
     * Follows the same path as loginByPhoneCode: session update on the main thread, the -101
     * override, ApiException, then the reflective fallback. Only the endpoint and the credentials
     * sent are different.
     */
    fun loginByOneKey(
        token: String,
        yySign: String,
        access_token: String,
        watchManToken: String = AppInitializer.appKey,
    ): Single<LoginUserEntity> {
        return accountApi.loginAliMobile(
            token = token,
            strYySign = yySign,
            access_token = access_token,
            watchManToken = watchManToken,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (it.isSuccessful()) {
                    if (!UserSession.isAuthValid(UserSession.updateFromLogin(it.data as LoginUserEntity?))) {
                        it.ret_code = -101
                    }
                }
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? LoginUserEntity) ?: runCatching {
                    LoginUserEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * 查询用户详情
     */
    fun getChatUserInfo(
        userId: String,
        yySign: String,
    ): Single<IMChatUserInfo> {
        // userId and yySign are passed in order, without names. The result is unwrapped only, and
        // UserSession is not written.
        return accountApi.getChatRoomUserInfo(
            userId,
            yySign
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? IMChatUserInfo) ?: runCatching {
                    IMChatUserInfo::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun submitRealNameAuth(
        phoneNum: String,
        name: String,
        idCard: String,
        gid: String,
        code: String,
        uid: String,
        yySign: String,
    ): Single<EditUserUpdateEntity> {
        // Named arguments map the caller's values onto the endpoint's fields. For example, name is
        // sent as zhi_name and gid as g_id.
        return accountApi.realNameAuth(
            mobile = phoneNum,
            id_card = idCard,
            g_id = gid,
            yySign = yySign,
            zhi_name = name,
            lUid = uid,
            code = code,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // On success the session's RealnameAuth is rebuilt from the values the caller
                    // sent, not from the server response. gid is stored as gName, and the same
                    // name is stored as nickName.
                    UserSession.updateRealnameAuth(RealnameAuth().apply {
                        mobilePhone = phoneNum
                        this.idCard = idCard
                        nickName = name
                        gName = gid

                    })
                }
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? EditUserUpdateEntity) ?: runCatching {
                    EditUserUpdateEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun getFaceParams(
        name: String,
        idCard: String,
        timeStamp: String,
        token: String,
        yySign: String,
    ): Single<FaceRecognitionParamsEntity> {
        // timeStamp and token come from the caller here, not from UserSession as in
        // joinVideoChannel.
        return accountApi.getFaceRecognitionParams(
            idCard = idCard,
            timeStamp = timeStamp,
            token = token,
            yySign = yySign,
            zhi_name = name
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? FaceRecognitionParamsEntity) ?: runCatching {
                    FaceRecognitionParamsEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * 保存用户 性别信息
     */
    fun saveSex(
        sex: Int,
        yySign: String,
    ): Single<SaveSexEntity> {
        return accountApi.saveSex(sex = sex, yySign = yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // The stored gender is the sex argument, written only after the server reports
                    // success. A failed save leaves the session unchanged.
                    UserSession.updateGender(sex)
                }
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? SaveSexEntity) ?: runCatching {
                    SaveSexEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * 查询密友关系
     */
    fun getCloseFriends(
        fromUserId: String,
        targetUserIds: String,
        yySign: String,
    ): Single<List<UserCloseFriendRelation>> {
        // targetUserIds is a single String and is passed on as given. The result is a list of
        // relations between fromUserId and those targets.
        return accountApi.getCloseFriendRelations(
            fromUserId,
            targetUserIds,
            yySign
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? List<UserCloseFriendRelation>) ?: runCatching {
                    // List is an interface and has no constructor, so this fallback always fails,
                    // and a missing or mistyped list reaches the caller as an empty list.
                    List::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance() as List<UserCloseFriendRelation>
                    }
                }.getOrNull() ?: emptyList()
            }
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(
        uid: String,
        avatar: String,
        photos: String,
        yySign: String,
        nickName: String
    ): Single<Any> {
        return accountApi.editUserInfo(
            uid = uid,
            avatar = avatar,
            photos = photos,
            yySign = yySign,
            nickname = nickName,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.isSuccessful()) {
                    // On success the local session is marked complete and given the avatar and
                    // nickname the caller sent. photos is sent to the server but not stored
                    // locally. joinVideoChannel's userInfoComplete check reads the login response,
                    // not this local flag.
                    UserSession.updateUserInfoComplete(1)
                    UserSession.updateHeadImg(avatar)
                    UserSession.updateNickName(nickName)
                }
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }


    /**
     * 获取随机昵称
     */
    fun getRandomNickname(
        yySign: String,
    ): Single<RandomNicknameEntity> {
        // Needs only the signature. The nickname returned is not stored in UserSession, so the
        // caller must save it, for example through saveUserInfo.
        return accountApi.getRandomNickname(
            strYySign = yySign,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? RandomNicknameEntity) ?: runCatching {
                    RandomNicknameEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun reportVideoBuryPoint(
        from_uid: String,
        to_uid: String,
        gender: String,
        type: String,
        yySign: String,
    ): Single<Any> {
        // gender and type are strings forwarded unchanged. On success the caller gets the raw
        // data, or a plain Object when none is returned.
        return accountApi.reportVideoStat(
            from_uid = from_uid,
            to_uid = to_uid,
            gender = gender,
            type = type,
            yySign = yySign
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * Both defaults are evaluated at call time: the current UserSession.userId and a signature
     * built for that request.
     */
    fun getChatedUserIds(
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildUidOnlyRequest(),
    ): Single<List<Long>> {
        return accountApi.getFriendList(
            uid = uid,
            strYySign = yySign,
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            if (!it.isSuccessful()) {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
            return@map (it.data as? List<Long>) ?: runCatching {
                // The reflective fallback on List always fails here too, so a missing id list
                // arrives as an empty list.
                List::class.java.getDeclaredConstructor()?.run {
                    isAccessible = true
                    newInstance() as List<Long>
                }
            }.getOrNull() ?: emptyList()
        }
    }

    fun loginByWeChat(
        wxAuthUserInfo: WXAuthUserInfo,
        watchManToken: String = AppInitializer.appKey,
    ): Single<LoginUserEntity> {
        // collectToken runs as soon as loginByWeChat is called, before any subscription and even
        // if the Single is never subscribed. The signature argument below is built just as early.
        WatchManHelper.collectToken()
        // Nullable WeChat profile fields become empty strings through orEmpty. sex is forwarded
        // unchanged.
        return accountApi.loginWeixin(
            openid = wxAuthUserInfo.openid.orEmpty(),
            unionid = wxAuthUserInfo.unionid.orEmpty(),
            token = wxAuthUserInfo.access_token.orEmpty(),
            nick_name = wxAuthUserInfo.nickname.orEmpty(),
            sex = wxAuthUserInfo.sex,
            provincename = wxAuthUserInfo.province.orEmpty(),
            headimgurl = wxAuthUserInfo.headimgurl.orEmpty(),
            cityname = wxAuthUserInfo.city.orEmpty(),
            strYySign = SignedRequests.buildWxAuthRequest(wxAuthUserInfo),
            strWatchman = watchManToken
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it ->
                if (it.isSuccessful()) {
                    // Same override as the other logins: a payload that isAuthValid rejects turns
                    // into ret_code -101 before the failure check.
                    if (!UserSession.isAuthValid(UserSession.updateFromLogin(it.data as LoginUserEntity?))) {
                        it.ret_code = -101
                    }
                }
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? LoginUserEntity) ?: runCatching {
                    LoginUserEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun getGiftEffectUrl(
        uid: String,
        aid: String,
        g_id: String,
        yySign: String,
    ): Single<GiftCellEntity> {
        // All four values are forwarded by name. Nothing is cached, so each call makes a new
        // request.
        return accountApi.getGiftById(
            uid = uid,
            aid = aid,
            g_id = g_id,
            yySign = yySign,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? GiftCellEntity) ?: runCatching {
                    GiftCellEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    fun switchYouthMode(
        mobile: String,
        vericode: String,
        switchStatus: Int,
        uid: String,
        yySign: String,
    ): Single<Any> {
        // Only unwraps the result. UserSession is not updated, and the youthSwitchStatus that
        // joinVideoChannel checks comes from a login response, not from this call.
        return accountApi.protectUserInfo(
            mobile = mobile,
            vericode = vericode,
            switchStatus = switchStatus,
            uid = uid,
            yySign = yySign,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? Any) ?: runCatching {
                    Any::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

    /**
     * 获取我的信息
     */
    fun getMyCenterInfo(
        yySign: String = SignedRequests.buildUserRequest(-1, UserSession.userId),
    ): Single<UserHomePageEntity> {
        // The default signature is built at call time from -1 and the current UserSession.userId.
        // The home page data is returned without being written to the session.
        return accountApi.getUserHomePage(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (!it.isSuccessful()) {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
                return@map (it.data as? UserHomePageEntity) ?: runCatching {
                    UserHomePageEntity::class.java.getDeclaredConstructor()?.run {
                        isAccessible = true
                        newInstance()
                    }
                }.getOrNull()
            }
    }

}
