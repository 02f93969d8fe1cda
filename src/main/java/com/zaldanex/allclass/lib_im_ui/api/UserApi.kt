/*
 * Lists the Retrofit GET endpoints for sign-in, profile, friends and a few charge and video calls.
 * Each one returns an RxJava Single of HttpResult wrapping its own result type. Every argument is
 * a query parameter, and every call sends a yysign signature along with the header Domain:API.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/** Sign-in, profile and friend endpoints that AccountRepository calls. */
interface UserApi {
    /**
     * The code comes from sendVeriCode. The strWatchman argument is sent as watchManToken.
     */
    @Headers("Domain:API")
    @GET("login/mobile")
    fun loginMobile(@Query("mobile") strMobilePhone: String, @Query("vericode") strVericode: String, @Query("yysign") strYySign: String, @Query("watchManToken") strWatchman: String): Single<HttpResult<LoginUserEntity>>

    /**
     * Returns HttpResult<Any>, so callers get the wrapper but no typed body.
     */
    @Headers("Domain:API")
    @GET("mobile/getvericode")
    fun sendVeriCode(@Query("mobile") strMobilePhone: String, @Query("type") strType: String, @Query("yysign") strYySign: String): Single<HttpResult<Any>>

    /**
     * Looks up a price between to_uid and from_uid. order_by is passed through as given.
     */
    @Headers("Domain:API")
    @GET("charge/videoprice")
    fun getCallVideoPrice(@Query("to_uid") to_uid: String, @Query("from_uid") from_uid: String, @Query("yysign") strYySign: String, @Query("order_by") orderBy: String): Single<HttpResult<CallVideoPriceEntity>>

    /**
     * buildRefuseRequest signs other_id and refuse_id under these same keys.
     */
    @Headers("Domain:API")
    @GET("video/missedlog")
    fun addMissedVideoLog(@Query("other_id") other_id: String, @Query("refuse_id") refuse_id: String, @Query("yysign") strYySign: String): Single<HttpResult<Any>>

    /**
     * The query names match the keys buildIdCardImagesRequest signs, so the three paths belong to
     * the same slots.
     */
    @Headers("Domain:API")
    @GET("userinfo/idcardimages")
    fun realNameAuthWithIdCard(@Query("portrait") strPortraitPath: String, @Query("emblem") strEmblemPath: String, @Query("handle") strHandlePath: String, @Query("uid") lUid: String, @Query("yysign") strYySign: String): Single<HttpResult<Any>>

    /**
     * Unlike saveSex below, this call also sends uid.
     */
    @Headers("Domain:API")
    @GET("userinfo/editsex")
    fun editUserSex(@Query("uid") uid: String, @Query("sex") sex: Int, @Query("yysign") strYySign: String): Single<HttpResult<Any>>

    /**
     * buildFriendRequest signs only add_uid. uid is sent here as well.
     */
    @Headers("Domain:API")
    @GET("friend/add")
    fun addFriend(@Query("add_uid") add_uid: String, @Query("uid") uid: String, @Query("yysign") strYySign: String): Single<HttpResult<Any>>

    /**
     * All ten arguments are non-null Kotlin strings. Retrofit only drops null query values, so
     * every one is sent, even when empty.
     */
    @Headers("Domain:API")
    @GET("login/auto")
    fun loginAuto(@Query("uid") uid: String, @Query("ts") ts: String, @Query("token") token: String, @Query("channelNum") channelNum: String, @Query("longitude") longitude: String, @Query("latitude") latitude: String, @Query("yysign") yySign: String, @Query("watchManToken") watchManToken: String, @Query("pfid") pfid: String, @Query("city") city: String): Single<HttpResult<LoginUserEntity>>

    /**
     * token and access_token are separate queries. buildAliTokenRequest signs only token.
     */
    @Headers("Domain:API")
    @GET("login/alimobile")
    fun loginAliMobile(@Query("token") token: String, @Query("yysign") strYySign: String, @Query("access_token") access_token: String, @Query("watchManToken") watchManToken: String): Single<HttpResult<LoginUserEntity>>

    /**
     * Takes a single user id and returns the profile shown in a chat.
     */
    @Headers("Domain:API")
    @GET("userinfo/chatinfo")
    fun getChatRoomUserInfo(@Query("uid") userId: String, @Query("yysign") yySign: String): Single<HttpResult<IMChatUserInfo>>

    /**
     * Returns an EditUserUpdateEntity instead of the bare result of the other identity calls.
     */
    @Headers("Domain:API")
    @GET("userinfo/realname")
    fun realNameAuth(@Query("mobile") mobile: String, @Query("id_card") id_card: String, @Query("g_id") g_id: String, @Query("yysign") yySign: String, @Query("zhi_name") zhi_name: String, @Query("uid") lUid: String, @Query("code") code: String): Single<HttpResult<EditUserUpdateEntity>>

    /**
     * buildIdCardRequest signs id_card, ts and token, the same keys as here apart from zhi_name.
     */
    @Headers("Domain:API")
    @GET("userinfo/faceparams")
    fun getFaceRecognitionParams(@Query("id_card") idCard: String, @Query("ts") timeStamp: String, @Query("token") token: String, @Query("yysign") yySign: String, @Query("zhi_name") zhi_name: String): Single<HttpResult<FaceRecognitionParamsEntity>>

    /**
     * Sends only sex and the signature. buildSexRequest signs the same sex value.
     */
    @Headers("Domain:API")
    @GET("userinfo/savesex")
    fun saveSex(@Query("sex") sex: Int, @Query("yysign") yySign: String): Single<HttpResult<SaveSexEntity>>

    /**
     * uids carries every target id in one string, and a list of relations comes back.
     */
    @Headers("Domain:API")
    @GET("friend/closerelations")
    fun getCloseFriendRelations(@Query("uid") fromUserId: String, @Query("uids") targetUserIds: String, @Query("yysign") yySign: String): Single<HttpResult<List<UserCloseFriendRelation>>>

    /**
     * buildAvatarPhotosRequest signs avatar and photos. uid and nickname are sent alongside them.
     */
    @Headers("Domain:API")
    @GET("userinfo/editprofile")
    fun editUserInfo(@Query("uid") uid: String, @Query("avatar") avatar: String, @Query("photos") photos: String, @Query("yysign") yySign: String, @Query("nickname") nickname: String): Single<HttpResult<Any>>

    @Headers("Domain:API")
    @GET("userinfo/randnickname")
    fun getRandomNickname(@Query("yysign") strYySign: String): Single<HttpResult<RandomNicknameEntity>>

    /**
     * Here gender and type are strings, while other calls take sex as an Int.
     */
    @Headers("Domain:API")
    @GET("video/stat")
    fun reportVideoStat(@Query("from_uid") from_uid: String, @Query("to_uid") to_uid: String, @Query("gender") gender: String, @Query("type") type: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * Friend ids come back as Longs, while the other calls take user ids as strings.
     */
    @Headers("Domain:API")
    @GET("friend/list")
    fun getFriendList(@Query("uid") uid: String, @Query("yysign") strYySign: String): Single<HttpResult<List<Long>>>

    /**
     * sex is an Int, as in editUserSex and saveSex. The rest of the WeChat profile fields are
     * strings.
     */
    @Headers("Domain:API")
    @GET("login/weixin")
    fun loginWeixin(@Query("openid") openid: String, @Query("unionid") unionid: String, @Query("token") token: String, @Query("nick_name") nick_name: String, @Query("sex") sex: Int, @Query("provincename") provincename: String, @Query("headimgurl") headimgurl: String, @Query("cityname") cityname: String, @Query("yysign") strYySign: String, @Query("watchManToken") strWatchman: String): Single<HttpResult<LoginUserEntity>>

    /**
     * buildGidRequest signs aid and g_id. uid is sent alongside them.
     */
    @Headers("Domain:API")
    @GET("charge/giftbyid")
    fun getGiftById(@Query("uid") uid: String, @Query("aid") aid: String, @Query("g_id") g_id: String, @Query("yysign") yySign: String): Single<HttpResult<GiftCellEntity>>

    /**
     * status is an Int switch value. buildVerifyCodeRequest signs mobile, vericode and status
     * under the same keys.
     */
    @Headers("Domain:API")
    @GET("userinfo/protect")
    fun protectUserInfo(@Query("mobile") mobile: String, @Query("vericode") vericode: String, @Query("status") switchStatus: Int, @Query("uid") uid: String, @Query("yysign") yySign: String): Single<HttpResult<Any>>

    /**
     * Sends no user id; yysign is the only query.
     */
    @Headers("Domain:API")
    @GET("userinfo/homepage")
    fun getUserHomePage(@Query("yysign") yySign: String): Single<HttpResult<UserHomePageEntity>>
}
