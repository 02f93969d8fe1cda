package com.zaldanex.allclass.lib_common

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.util.VoiceSettings

/**
 * The logged-in user's session: the user and the tokens that the last login returned, kept in the
 * settings so that the app stays logged in across starts. Gender is 0 for a man, 1 for a woman and
 * 2 while it is not chosen.
 */
object UserSession {
    private const val KEY_AUTH_USER = "key_auth_user"
    private val gson = Gson()
    private var cached: AuthUserEntity? = null

    /** The session's user; an empty one while nobody is logged in. */
    @JvmStatic
    val authUserEntity: AuthUserEntity
        get() = cached ?: load().also { cached = it }

    val userId: String get() = authUserEntity.userId
    val accessToken: String get() = authUserEntity.access_token
    val timeStamp: String get() = authUserEntity.timeStamp
    val userJwt: String get() = authUserEntity.userJWT
    val gender: Int get() = authUserEntity.gender
    val realnameStatus: Int get() = authUserEntity.realnameStatus
    val youthSwitchStatus: Int get() = authUserEntity.youthSwitchStatus
    val isNeedYouthSwitchDialog: Boolean get() = authUserEntity.needYouthSwitchDialog == 1
    val dayWelfareLink: String get() = authUserEntity.dayWelfareLink
    val bgColor: Int get() = authUserEntity.bg_color
    val inviteUrl: String get() = authUserEntity.inviteUrl
    val homeListStyle: Int get() = authUserEntity.homeListStyle
    val vip: Int get() = authUserEntity.isVip
    val wechatAccount: String get() = authUserEntity.wechatAccount
    val phone: String get() = authUserEntity.phone

    /** True for a man (gender 0): the app's callers read it so. */
    val isGenderUnset: Boolean get() = isZeroValue(gender)

    val isLoggedIn: Boolean get() = isAuthValid(cached ?: authUserEntity)

    fun isFemale(): Boolean = gender == 1

    /** Gender 0, a man. */
    fun isZeroValue(gender: Int): Boolean = gender == 0

    /** Neither man nor woman: the gender is still to be chosen. */
    fun isNotBinaryFlag(gender: Int): Boolean = gender != 0 && gender != 1

    /** A user that a login returned with an id and a token. */
    fun isAuthValid(user: AuthUserEntity?): Boolean =
        user != null && user.userId.isNotEmpty() && user.access_token.isNotEmpty()

    fun isCurrentUser(userId: String?): Boolean = !userId.isNullOrEmpty() && userId == this.userId

    fun isRealnameVerified(): Boolean = realnameStatus == 1

    fun isNotPaying(): Boolean = authUserEntity.payingUser != 1

    fun isOpenTVWall(): Boolean = authUserEntity.isOpenTVWall == 1

    fun grayMode(): Int = authUserEntity.grayMode

    /** The activity centre that the latest system message announced, shown above the chats. */
    var activityCenter: com.zaldanex.allclass.lib_common.beans.IMActivityCenter? = null
        private set

    fun saveActivityCenter(center: com.zaldanex.allclass.lib_common.beans.IMActivityCenter) {
        activityCenter = center
    }

    fun isClearStranger(): Boolean = authUserEntity.is_clear_stranger == 1

    fun clearStrangerTime(): Long = authUserEntity.clear_stranger_time

    /**
     * Starts a session from a login's answer: its user with the login's tokens and flags. Returns
     * the stored user, or null for no answer.
     */
    fun updateFromLogin(login: LoginUserEntity?): AuthUserEntity? {
        if (login == null) return null
        val user = login.userInfo ?: AuthUserEntity()
        user.access_token = login.access_token
        user.timeStamp = login.timeStamp
        user.uUID = login.uUID
        if (login.userId.isNotEmpty()) user.userId = login.userId
        user.homeListStyle = login.homeListStyle
        user.inviteSwitch = login.inviteSwitch
        user.isOpenTVWall = login.isOpenTVWall
        user.payingUser = login.payingUser
        user.userInfoComplete = login.userInfoComplete
        user.realnameStatus = login.realnameStatus
        user.realNameAuth = login.realNameAuth
        user.needYouthSwitchDialog = login.needYouthSwitchDialog
        user.youthSwitchStatus = login.youthSwitchStatus
        user.clear_stranger_time = login.clear_stranger_time
        user.is_clear_stranger = login.is_clear_stranger
        user.bg_color = login.bg_color
        user.userSign = login.userSign
        user.gender = login.gender
        user.isShowVideochatBtn = login.isShowVideochatBtn
        user.dayWelfareLink = login.dayWelfareLink
        user.isNeedUploadHeadimg = login.isNeedUploadHeadimg
        user.homeShowBanner = login.homeShowBanner
        user.inviteUrl = login.inviteUrl
        user.userJWT = login.userJWT
        user.wechatAccount = login.wechatAccount
        user.phone = login.phone
        save(user)
        return user
    }

    fun updateGender(gender: Int) = update { it.gender = gender }

    fun updateUserPhone(phone: String) = update { it.phone = phone }

    fun updateYouthSwitchStatus(status: Int) = update { it.youthSwitchStatus = status }

    fun updateUserInfoComplete(complete: Int) = update { it.userInfoComplete = complete }

    fun updateRealnameAuth(realnameAuth: RealnameAuth?) = update { it.realNameAuth = realnameAuth }

    fun updateNickName(nickName: String) = update { it.nickName = nickName }

    fun updateHeadImg(headImg: String) = update { it.headImg = headImg }

    fun updateOpenTVWall(openTVWall: Int) = update { it.isOpenTVWall = openTVWall }

    fun updateVip(vip: Int) = update { it.isVip = vip }

    /** Ends the session: nobody is logged in afterwards. */
    fun logout() {
        cached = AuthUserEntity()
        VoiceSettings.putValue(AppGlobals.appContext, KEY_AUTH_USER, "")
    }

    /** Drops the in-memory copy; the next read loads the session from the settings again. */
    fun disposeSubscription() {
        cached = null
    }

    private fun update(change: (AuthUserEntity) -> Unit) {
        val user = authUserEntity
        change(user)
        save(user)
    }

    private fun save(user: AuthUserEntity) {
        cached = user
        VoiceSettings.putValue(AppGlobals.appContext, KEY_AUTH_USER, gson.toJson(user))
    }

    private fun load(): AuthUserEntity {
        val json = VoiceSettings.getString(AppGlobals.appContext, KEY_AUTH_USER, "")
        return runCatching { gson.fromJson(json, AuthUserEntity::class.java) }.getOrNull() ?: AuthUserEntity()
    }
}
