/*
 * Declares a Retrofit service interface: each method maps to one HTTP GET, sends its inputs as
 * query-string parameters, and parses the reply into an HttpResult that wraps a bean from this
 * module or from lib_common. Retrofit builds the implementation at runtime through a dynamic
 * proxy, so the interface holds no state, and it imposes no call order of its own. Each returned
 * Single is cold. It sends its request only when subscribed, then emits one parsed result or one
 * error; subscribing twice sends two requests. Methods with a fixed path resolve it against the
 * Retrofit base URL, while methods that take a @Url argument let the caller choose the endpoint on
 * each call.
 */
package com.zaldanex.allclass.lib_im_ui.api;

import com.zaldanex.allclass.lib_common.beans.TargetUserEntity;
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus;
import com.zaldanex.allclass.lib_common.beans.base.HttpResult;
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity;
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity;
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity;
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity;
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity;
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity;
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity;
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity;
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity;
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity;
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity;
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity;
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity;
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity;
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity;
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity;
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity;
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity;
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity;
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity;
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity;
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity;
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice;
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity;
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity;
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity;
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity;
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity;
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity;
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity;
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity;
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData;
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity;
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity;
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity;
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity;
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity;
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity;
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity;
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo;
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity;
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity;
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity;
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity;
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity;
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity;
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity;
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity;
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity;
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity;
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity;
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult;
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity;
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity;

import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ImUiApi {

    /**
     * The Domain:API header is added verbatim to this request, and every method in the interface
     * carries the same header, so anything that keys on it treats all of these calls alike. To
     * change it for one endpoint, edit that endpoint's annotation alone.
     */
    @Headers({"Domain:API"})
    @GET("activity/redenvelopecheck")
    @NotNull
    Single<HttpResult<RedEnvelopEntity>> checkRedEnvelope(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * runMatching, getMatchingIndex and getMatchingLog take the same four parameters in the same
     * order (pfid, uid, yysign, user_jwt), so one set of caller values serves all three, and each
     * returns a different entity type.
     */
    @Headers({"Domain:API"})
    @GET("v2/matching/run")
    @NotNull
    Single<HttpResult<HeartbeatMatchingEntity>> runMatching(@Query("pfid") @NotNull String pfid, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign, @Query("user_jwt") @NotNull String user_jwt);

    /**
     * Query parameters are appended in declaration order, giving
     * invite/getSignStatus?uid=…&id_card=…&yysign=…&username=…. Retrofit percent-encodes each
     * value, so a username containing spaces or non-ASCII characters reaches the server intact.
     */
    @Headers({"Domain:API"})
    @GET("invite/getSignStatus")
    @NotNull
    Single<HttpResult<SignStatusEntity>> getSignStatus(@Query("uid") @NotNull String uid, @Query("id_card") @NotNull String id_card, @Query("yysign") @NotNull String yysign, @Query("username") @NotNull String username);

    @Headers({"Domain:API"})
    @GET("message/v2NewMessage")
    @NotNull
    Single<HttpResult<IMSysMsgInfoEntity>> getNewMessages(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * num is declared as a String rather than a number, so the caller chooses its formatting and
     * Retrofit only encodes it. The HttpResult<Object> type leaves the data payload untyped: a
     * caller can check the outcome without a bean, but reading fields from the payload requires
     * casts.
     */
    @Headers({"Domain:API"})
    @GET("charge/exchange")
    @NotNull
    Single<HttpResult<Object>> exchangeCharge(@Query("num") @NotNull String num,
                                          @Query("uid") @NotNull String uid,
                                          @Query("item") @NotNull String item,
                                          @Query("ts") @NotNull String ts,
                                          @Query("token") @NotNull String token,
                                          @Query("yysign") @NotNull String yysign);

    /**
     * This call shares the anchor/upload path with uploadAnchorPhotos. The two requests differ
     * only in sending a videos key instead of a photos key, and both parse the reply as
     * EditUserUpdateEntity.
     */
    @Headers({"Domain:API"})
    @GET("anchor/upload")
    @NotNull
    Single<HttpResult<EditUserUpdateEntity>> uploadAnchorVideos(@Query("videos") @NotNull String videos, @Query("is_vip") @NotNull String is_vip, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("onlinenotification/v2StrikeUpAll")
    @NotNull
    Single<HttpResult<Object>> strikeUpAll(@Query("uid") @NotNull String uid, @Query("aid") @NotNull String aid, @Query("m_ids") @NotNull String m_ids, @Query("yysign") @NotNull String yysign, @Query("type") @NotNull String type);

    /**
     * position_switch is passed as text, so whatever encoding of the switch state the caller uses
     * is sent unchanged apart from URL encoding.
     */
    @Headers({"Domain:API"})
    @GET("userinfo/updatePositionSwitch")
    @NotNull
    Single<HttpResult<Object>> updatePositionSwitch(@Query("position_switch") @NotNull String position_switch, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("activity/signgoldcheck")
    @NotNull
    Single<HttpResult<GoldBoxEntity>> checkSignGoldBox(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * The reply is parsed as an HttpResult whose data field is itself an HttpResult, so callers
     * unwrap the result twice to reach the inner payload. The int type parameter cannot be null
     * and is always sent, with 0 sent as type=0.
     */
    @Headers({"Domain:API"})
    @GET("userinfo/fate")
    @NotNull
    Single<HttpResult<HttpResult<Object>>> sendFate(@Query("uid") @NotNull String uid, @Query("aid") @NotNull String aid, @Query("type") int type, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("anchor/gettags")
    @NotNull
    Single<HttpResult<List<LabelEntity>>> getAnchorTags(@Query("yysign") @NotNull String yysign);

    /**
     * Only yysign travels with this request, so unlike runMatching it carries no pfid, uid or
     * user_jwt query values.
     */
    @Headers({"Domain:API"})
    @GET("v2/matching/closed")
    @NotNull
    Single<HttpResult<Object>> closeMatching(@Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("activity/redenvelope")
    @NotNull
    Single<HttpResult<RedEnvelopNotityEntity>> getRedEnvelope(@Query("uid") @NotNull String uid, @Query("user_jwt") @NotNull String user_jwt, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("anchor/video")
    @NotNull
    Single<HttpResult<AlbumVideoEntity>> getAnchorVideo(@Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * chat is a primitive int, so it can never be omitted. A caller with no value still sends a
     * number, such as chat=0, while ts and token are supplied fresh by the caller on each call.
     */
    @Headers({"Domain:API"})
    @GET("charge/chattime")
    @NotNull
    Single<HttpResult<OrderEntity>> getChatTimeOrder(@Query("aid") @NotNull String aid,
                                                 @Query("chat") int chat,
                                                 @Query("uid") @NotNull String uid,
                                                 @Query("ts") @NotNull String ts,
                                                 @Query("token") @NotNull String token,
                                                 @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("message/isread")
    @NotNull
    Single<HttpResult<Object>> markMessageRead(@Query("uid") @NotNull String uid, @Query("is_read") @NotNull String is_read, @Query("yysign") @NotNull String yysign);

    /**
     * The list type means the converter must find a JSON array in the data field. An empty array
     * becomes an empty list rather than null, assuming a standard Gson or Moshi converter.
     */
    @Headers({"Domain:API"})
    @GET("invite/cashLog")
    @NotNull
    Single<HttpResult<List<WithDrawDetailEntity>>> getCashLog(@Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/prevent")
    @NotNull
    Single<HttpResult<Object>> setPreventHarass(@Query("status") @NotNull String status, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("content/send2")
    @NotNull
    Single<HttpResult<Object>> sendContent(@Query("uid") @NotNull String uid, @Query("sex") int sex, @Query("yysign") @NotNull String yysign, @Query("content") @NotNull String content, @Query("url") @Nullable String url);

    /**
     * The avatar and video strings are sent as query text on a GET, so whatever references the
     * caller passes must fit in a URL once percent-encoded.
     */
    @Headers({"Domain:API"})
    @GET("anchor/realman")
    @NotNull
    Single<HttpResult<EditUserUpdateEntity>> submitRealman(@Query("avatar") @NotNull String avatar, @Query("video") @NotNull String video, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("invite/sign")
    @NotNull
    Single<HttpResult<DrawsignEntity>> signInvite(@Query("uid") @NotNull String uid, @Query("id_card") @NotNull String id_card, @Query("mobile") @NotNull String mobile, @Query("yysign") @NotNull String yysign, @Query("username") @NotNull String username);

    /**
     * Takes only yysign, so the request carries no uid, and the reply is parsed as
     * AppUpgradeEntity.
     */
    @Headers({"Domain:API"})
    @GET("main/get")
    @NotNull
    Single<HttpResult<AppUpgradeEntity>> getAppUpgrade(@Query("yysign") @NotNull String yysign);

    /**
     * gift_id is a long written in decimal, so 1234567890123 goes out as gift_id=1234567890123.
     * getGiftCost takes these same parameters plus a type string and returns an untyped payload.
     */
    @Headers({"Domain:API"})
    @GET("charge/gift")
    @NotNull
    Single<HttpResult<Object>> sendGift(@Query("orderno") @NotNull String orderno,
                                    @Query("num") int num,
                                    @Query("aid") @NotNull String aid,
                                    @Query("chat") int chat,
                                    @Query("gift_id") long gift_id,
                                    @Query("uid") @NotNull String uid,
                                    @Query("ts") @NotNull String ts,
                                    @Query("token") @NotNull String token,
                                    @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixUserEntity>>> getMixUsersByAid(@Url @NotNull String url, @Query("aid") @NotNull String aid, @Query("page") int page, @Query("yysign") @NotNull String yysign);

    /**
     * This uses the same caller-supplied URL pattern as getMixUsersByAid, but the data field is
     * parsed as a single MixRankData object rather than a list, so the endpoint passed in must
     * return that shape.
     */
    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<MixRankData>> getMixRank(@Url @NotNull String url, @Query("page") int page, @Query("tag") @NotNull String tag, @Query("yysign") @NotNull String yysign, @Query("uid") @NotNull String uid);

    @Headers({"Domain:API"})
    @GET("message/v2USystemMsg")
    @NotNull
    Single<HttpResult<SysNoticeEntity>> getSystemNotices(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("content/del")
    @NotNull
    Single<HttpResult<Object>> deleteContent(@Query("cid") @NotNull String cid, @Query("yysign") @NotNull String yysign);

    /**
     * For example, page 2 with psize 20 yields user/coinRecord?page=2&psize=20&uid=…&yysign=….
     * getGoldRecords is identical apart from its path, and both parse into DiamondBillEntity.
     */
    @Headers({"Domain:API"})
    @GET("user/coinRecord")
    @NotNull
    Single<HttpResult<DiamondBillEntity>> getCoinRecords(@Query("page") int page, @Query("psize") int psize, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * Takes the same uid and yysign pair as many other methods here and returns one
     * TodayLuckEntity rather than a list.
     */
    @Headers({"Domain:API"})
    @GET("userinfo/fateList")
    @NotNull
    Single<HttpResult<TodayLuckEntity>> getFateList(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/guide")
    @NotNull
    Single<HttpResult<NewPeopleGiftEntity>> getNewPeopleGuide(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("invite/v2Cash")
    @NotNull
    Single<HttpResult<Object>> withdrawCash(@Query("uid") @NotNull String uid, @Query("gold") @NotNull String gold, @Query("id_card") @NotNull String id_card, @Query("card_no") @NotNull String card_no, @Query("cash_type") @NotNull String cash_type, @Query("yysign") @NotNull String yysign, @Query("real_name") @NotNull String real_name, @Query("bank_name") @NotNull String bank_name);

    @Headers({"Domain:API"})
    @GET("message/getgreet")
    @NotNull
    Single<HttpResult<List<ConfigGreetEntity>>> getGreetConfigs(@Query("aid") @NotNull String aid, @Query("type") @NotNull String type, @Query("yysign") @NotNull String yysign);

    /**
     * p_id and p_day are primitive ints, so both are always present in the request, with 0 sent
     * literally when the caller has no other value.
     */
    @Headers({"Domain:API"})
    @GET("sign/signin")
    @NotNull
    Single<HttpResult<Object>> signIn(@Query("uid") @NotNull String uid,
                                  @Query("p_id") int p_id,
                                  @Query("p_day") int p_day,
                                  @Query("yysign") @NotNull String yysign);

    /**
     * Each subscription sends exactly one request. Repeating the call on a schedule is up to the
     * caller, because the returned Single completes after a single response.
     */
    @Headers({"Domain:API"})
    @GET("v2/api/heartbeat")
    @NotNull
    Single<HttpResult<Object>> sendHeartbeat(@Query("uid") @NotNull String uid, @Query("user_jwt") @NotNull String user_jwt, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("invite/auth")
    @NotNull
    Single<HttpResult<Object>> authInvite(@Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("active/foreground")
    @NotNull
    Single<HttpResult<Object>> reportForeground(@Query("foreground") @NotNull String foreground, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * month is free text while page is an int. The caller formats month in whatever form the
     * server accepts, and page is sent as a decimal number.
     */
    @Headers({"Domain:API"})
    @GET("anchor/v2Profit")
    @NotNull
    Single<HttpResult<DailyEarningsEntity>> getAnchorProfit(@Query("aid") @NotNull String aid, @Query("month") @NotNull String month, @Query("page") int page, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<AccostEntity>>> getAccostList(@Url @NotNull String url, @Query("aid") @NotNull String aid, @Query("type") int type, @Query("yysign") @NotNull String yysign);

    /**
     * image and content are sent as query values and percent-encoded by Retrofit, so free text
     * with spaces, ampersands or line breaks is escaped rather than splitting the query.
     */
    @Headers({"Domain:API"})
    @GET("pay/feedback")
    @NotNull
    Single<HttpResult<Object>> submitFeedback(@Query("uid") @NotNull String uid, @Query("image") @NotNull String image, @Query("ts") @NotNull String ts, @Query("token") @NotNull String token, @Query("yysign") @NotNull String yysign, @Query("content") @NotNull String content);

    @Headers({"Domain:API"})
    @GET("user/report")
    @NotNull
    Single<HttpResult<Object>> reportUser(@Query("uid") @NotNull String uid, @Query("report") @NotNull String report, @Query("aid") @NotNull String aid, @Query("reason") @Nullable String reason, @Query("yysign") @NotNull String yysign, @Query("content") @NotNull String content);

    @Headers({"Domain:API"})
    @GET("userinfo/editAvatar")
    @NotNull
    Single<HttpResult<Object>> editAvatar(@Query("uid") @NotNull String uid, @Query("avatar") @NotNull String avatar, @Query("yysign") @NotNull String yysign);

    /**
     * Like sendFate and getVerifyCode, the data field is parsed as a nested HttpResult, so callers
     * must read two layers of result before reaching the payload.
     */
    @Headers({"Domain:API"})
    @GET("charge/means")
    @NotNull
    Single<HttpResult<HttpResult<Object>>> getChargeMeans(@Query("uid") @NotNull String uid, @Query("ts") @NotNull String ts, @Query("token") @NotNull String token, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixMomentEntity>>> getMixMoments(@Url @NotNull String url, @Query("page") int page, @Query("yysign") @NotNull String yysign);

    /**
     * cid is an int here but a String in deleteContent, so callers that hold one form must convert
     * it before calling the other.
     */
    @Headers({"Domain:API"})
    @GET("content/like")
    @NotNull
    Single<HttpResult<Object>> likeContent(@Query("cid") int cid, @Query("type") int type, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/blacklist")
    @NotNull
    Single<HttpResult<List<BlackListsEntity>>> getBlacklist(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/addRemark")
    @NotNull
    Single<HttpResult<Object>> addRemark(@Query("uid") @NotNull String uid, @Query("other_uid") @NotNull String other_uid, @Query("yysign") @NotNull String yysign, @Query("remark_name") @NotNull String remark_name);

    /**
     * getAudioConfig and deleteAudioSignature both parse their reply into
     * VoiceSignatureParamEntity, so a caller can refresh the same view from either response.
     */
    @Headers({"Domain:API"})
    @GET("user/audioConfig")
    @NotNull
    Single<HttpResult<VoiceSignatureParamEntity>> getAudioConfig(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * The mobile and code arguments are sent together in one request. getVerifyCode, which takes a
     * mobile and type, is a separate call with its own response.
     */
    @Headers({"Domain:API"})
    @GET("mobile/bind")
    @NotNull
    Single<HttpResult<EditUserUpdateEntity>> bindMobile(@Query("mobile") @NotNull String mobile, @Query("code") @NotNull String code, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * tips and position are both primitive ints and are always sent, for example
     * tips=1&position=3, ahead of uid and yysign.
     */
    @Headers({"Domain:API"})
    @GET("greet/couponStat")
    @NotNull
    Single<HttpResult<Object>> reportGreetCoupon(@Query("tips") int tips, @Query("position") int position, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/audioList")
    @NotNull
    Single<HttpResult<ListningCardEntity>> getAudioList(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * getWaitCallSummary calls this same v2/matching/index path with only yysign and parses the
     * reply as WaitCallSummaryEntity. Each method sends its own request, with a different query
     * string and result type.
     */
    @Headers({"Domain:API"})
    @GET("v2/matching/index")
    @NotNull
    Single<HttpResult<HeartbeatInitEntity>> getMatchingIndex(@Query("pfid") @NotNull String pfid, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign, @Query("user_jwt") @NotNull String user_jwt);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<UserpagePhotoEntity>>> getUserPagePhotos(@Url @NotNull String url, @Query("counterparty_id") @Nullable String counterparty_id, @Query("yysign") @NotNull String yysign);

    /**
     * The reply is parsed as an HttpResult whose data is another HttpResult, and type is sent as
     * text alongside mobile and yysign.
     */
    @Headers({"Domain:API"})
    @GET("mobile/getvericode")
    @NotNull
    Single<HttpResult<HttpResult<Object>>> getVerifyCode(@Query("mobile") @NotNull String mobile, @Query("type") @NotNull String type, @Query("yysign") @NotNull String yysign);

    /**
     * param_key and param_value carry one field per call, so changing several fields means one
     * request per field. editUserInfoFull, by contrast, sends a fixed set of fields in one
     * request.
     */
    @Headers({"Domain:API"})
    @GET("user/v2EditInfo")
    @NotNull
    Single<HttpResult<EditUserUpdateEntity>> editUserInfo(@Query("uid") @NotNull String uid, @Query("tid") @NotNull String tid, @Query("param_key") @NotNull String param_key, @Query("param_value") @NotNull String param_value, @Query("yysign") @NotNull String yysign, @Query("v_second") @NotNull String v_second);

    @Headers({"Domain:API"})
    @GET("user/v2Newvideo")
    @NotNull
    Single<HttpResult<List<VideoPageListEntity>>> getNewVideos(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * getHomeInfoStatus hits the same anchor/checkrealman path with the same uid and yysign. Each
     * call makes its own request and parses the reply into a different entity type.
     */
    @Headers({"Domain:API"})
    @GET("anchor/checkrealman")
    @NotNull
    Single<HttpResult<ImmortalAuthStatusEntity>> getRealmanAuthStatus(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * times is a primitive int and is always sent, so a caller starting from zero sends times=0
     * rather than omitting the key.
     */
    @Headers({"Domain:API"})
    @GET("greet/recommend")
    @NotNull
    Single<HttpResult<RecommandGreetInfo>> getRecommendGreet(@Query("times") int times, @Query("yysign") @NotNull String yysign);

    /**
     * is_vip is an int here but a String in uploadAnchorVideos and uploadAnchorPhotos, so callers
     * must supply the matching Java type for each.
     */
    @Headers({"Domain:API"})
    @GET("anchor/editUpload")
    @NotNull
    Single<HttpResult<Object>> editAnchorUpload(@Query("photoId") @NotNull String photoId, @Query("is_vip") int isVip, @Query("yysign") @NotNull String yysign);

    /**
     * sex and page are ints and are always present. page comes last in the parameter list, so it
     * is appended after yysign in the query string.
     */
    @Headers({"Domain:API"})
    @GET("onlinenotification/getVideoHistory")
    @NotNull
    Single<HttpResult<List<CallRecordsEntity>>> getVideoHistory(@Query("aid") @NotNull String aid, @Query("sex") int sex, @Query("yysign") @NotNull String yysign, @Query("page") int page);

    @Headers({"Domain:API"})
    @GET("activity/signgold")
    @NotNull
    Single<HttpResult<Object>> signGold(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign, @Query("user_jwt") @NotNull String user_jwt);

    /**
     * The data field must be a JSON array. An empty array becomes an empty list of
     * EditUserTaskInfoEntity, assuming a standard converter.
     */
    @Headers({"Domain:API"})
    @GET("user/getTaskInfo")
    @NotNull
    Single<HttpResult<List<EditUserTaskInfoEntity>>> getTaskInfo(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("message/accost")
    @NotNull
    Single<HttpResult<Object>> sendAccost(@Query("aid") @NotNull String aid, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/usersetup")
    @NotNull
    Single<HttpResult<SettingStatusEntity>> getUserSetup(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("sign/show")
    @NotNull
    Single<HttpResult<DaySignEntity>> getSignShow(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * This request differs from uploadAnchorVideos only by the photos key. The server therefore
     * sees which media kind is being uploaded from which key is present.
     */
    @Headers({"Domain:API"})
    @GET("anchor/upload")
    @NotNull
    Single<HttpResult<EditUserUpdateEntity>> uploadAnchorPhotos(@Query("photos") @NotNull String photos, @Query("is_vip") @NotNull String is_vip, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * greet_num is a primitive int, so it is sent even when zero, and the reply is parsed as
     * VideoGreetEntity.
     */
    @Headers({"Domain:API"})
    @GET("greet/v2Greet")
    @NotNull
    Single<HttpResult<VideoGreetEntity>> sendGreet(@Query("aid") @NotNull String aid, @Query("greet_num") int greet_num, @Query("yysign") @NotNull String yysign);

    /**
     * status is an int, so follow and unfollow requests differ only by the number the caller
     * passes for it.
     */
    @Headers({"Domain:API"})
    @GET("user/follow")
    @NotNull
    Single<HttpResult<Object>> followUser(@Query("aid") @NotNull String aid, @Query("status") int status, @Query("yysign") @NotNull String yysign);

    /**
     * The Java parameter is named sign, but the query key comes from the annotation, so the
     * request still sends yysign. Renaming a Java parameter never changes what goes on the wire.
     */
    @Headers({"Domain:API"})
    @GET("api/watchman")
    @NotNull
    Single<HttpResult<Object>> reportWatchman(@Query("yysign") @NotNull String sign, @Query("user_jwt") @NotNull String user_jwt, @Query("watchman_token") @NotNull String watchman_token);

    /**
     * Like getMixRank, this takes page, tag, yysign and uid after a caller-supplied url, but it
     * parses the data field as a list of MixUserEntity.
     */
    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixUserEntity>>> getMixUsersByTag(@Url @NotNull String url, @Query("page") int page, @Query("tag") @NotNull String tag, @Query("yysign") @NotNull String yysign, @Query("uid") @NotNull String uid);

    @Headers({"Domain:API"})
    @GET("user/followstatus")
    @NotNull
    Single<HttpResult<TargetUserFollowStatus>> getFollowStatus(@Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * The parameter list matches sendGift with type added just before yysign, so a caller can
     * build both requests from the same order, gift and count values.
     */
    @Headers({"Domain:API"})
    @GET("charge/giftCost")
    @NotNull
    Single<HttpResult<Object>> getGiftCost(@Query("orderno") @NotNull String orderno,
                                       @Query("num") int num,
                                       @Query("aid") @NotNull String aid,
                                       @Query("chat") int chat,
                                       @Query("gift_id") long gift_id,
                                       @Query("uid") @NotNull String uid,
                                       @Query("ts") @NotNull String ts,
                                       @Query("token") @NotNull String token,
                                       @Query("type") @NotNull String type,
                                       @Query("yysign") @NotNull String yysign);

    /**
     * addBlack and removeBlack take identical uid, aid and yysign arguments and differ only in
     * path, so one pair of identifiers serves both directions.
     */
    @Headers({"Domain:API"})
    @GET("user/addBlack")
    @NotNull
    Single<HttpResult<Object>> addBlack(@Query("uid") @NotNull String uid, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * page is an int and is always sent, so the first page is requested with whatever number the
     * caller passes, for example page=1.
     */
    @Headers({"Domain:API"})
    @GET("content/get2")
    @NotNull
    Single<HttpResult<List<MixMomentEntity>>> getContents(@Query("page") int page, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/editinfo")
    @NotNull
    Single<HttpResult<Object>> editUserInfoFull(@Query("avatar") @NotNull String avatar,
                                            @Query("birthday") @NotNull String birthday,
                                            @Query("nickname") @NotNull String nickname,
                                            @Query("prov") @NotNull String prov,
                                            @Query("city") @NotNull String city,
                                            @Query("area") @NotNull String area,
                                            @Query("signature") @NotNull String signature,
                                            @Query("uid") @NotNull String uid,
                                            @Query("sex") int sex,
                                            @Query("yysign") @NotNull String yysign);

    /**
     * tid is sent as one String, so several tag ids must already be joined into that single value
     * by the caller.
     */
    @Headers({"Domain:API"})
    @GET("anchor/choicetags")
    @NotNull
    Single<HttpResult<Object>> chooseAnchorTags(@Query("aid") @NotNull String aid,
                                            @Query("tid") @NotNull String tid,
                                            @Query("yysign") @NotNull String yysign);

    /**
     * This uses the same caller-supplied URL pattern as getMixUsersByAid, with uid in place of aid
     * as the first query key.
     */
    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixUserEntity>>> getMixUsersByUid(@Url @NotNull String url, @Query("uid") @NotNull String uid, @Query("page") int page, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/delBlack")
    @NotNull
    Single<HttpResult<Object>> removeBlack(@Query("uid") @NotNull String uid, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * The reply is parsed as IMImageNotice. The request carries user_jwt in addition to uid and
     * yysign.
     */
    @Headers({"Domain:API"})
    @GET("layer/pof")
    @NotNull
    Single<HttpResult<IMImageNotice>> getPofLayer(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign, @Query("user_jwt") @NotNull String user_jwt);

    /**
     * second and content are both Strings, so any duration is passed as text. content is
     * percent-encoded before being appended.
     */
    @Headers({"Domain:API"})
    @GET("message/greet")
    @NotNull
    Single<HttpResult<Object>> sendGreetMessage(@Query("aid") @NotNull String aid, @Query("type") @NotNull String type, @Query("second") @NotNull String second, @Query("yysign") @NotNull String yysign, @Query("content") @NotNull String content);

    @Headers({"Domain:API"})
    @GET("anchor/setLevel")
    @NotNull
    Single<HttpResult<Object>> setAnchorLevel(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * Takes the same four arguments as runMatching and getMatchingIndex, and parses the reply as
     * HeartbeatRecordEntity.
     */
    @Headers({"Domain:API"})
    @GET("v2/matching/log")
    @NotNull
    Single<HttpResult<HeartbeatRecordEntity>> getMatchingLog(@Query("pfid") @NotNull String pfid, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign, @Query("user_jwt") @NotNull String user_jwt);

    /**
     * cash_type and card_no are sent together. withdrawCash and getCashParams take the same
     * cash_type key, so callers should pass the same value across these calls.
     */
    @Headers({"Domain:API"})
    @GET("invite/addCard")
    @NotNull
    Single<HttpResult<Object>> addCard(@Query("cash_type") @NotNull String cash_type, @Query("card_no") @NotNull String card_no, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("greet/list")
    @NotNull
    Single<HttpResult<GreetEntity>> getGreetList(@Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/v2UserDetail")
    @NotNull
    Single<HttpResult<TargetUserEntity>> getUserDetail(@Query("counterparty_id") @NotNull String counterparty_id, @Query("yysign") @NotNull String yysign);

    /**
     * checkActivity takes the same four arguments and parses into the same
     * ActivityBannerListEntity, differing only in path.
     */
    @Headers({"Domain:API"})
    @GET("activity/activecenter")
    @NotNull
    Single<HttpResult<ActivityBannerListEntity>> getActiveCenter(@Query("gender") int gender, @Query("pfid") @NotNull String pfid, @Query("user_jwt") @NotNull String user_jwt, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/goldRecord")
    @NotNull
    Single<HttpResult<DiamondBillEntity>> getGoldRecords(@Query("page") int page, @Query("psize") int psize, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixMomentEntity>>> getMixMomentsByAid(@Url @NotNull String url, @Query("aid") @Nullable String aid, @Query("yysign") @NotNull String yysign);

    /**
     * getPayMethod and createPayOrder both send uid, ts, token, yysign and pfid. createPayOrder
     * adds the int pid and pay_type, plus oaid.
     */
    @Headers({"Domain:API"})
    @GET("v2/pay/method")
    @NotNull
    Single<HttpResult<RechargePayEntity>> getPayMethod(@Query("uid") @NotNull String uid, @Query("ts") @NotNull String ts, @Query("token") @NotNull String token, @Query("yysign") @NotNull String yysign, @Query("pfid") @NotNull String pfid, @Query("type") @NotNull String type);

    /**
     * search_key is free text and is percent-encoded, so spaces and symbols typed by a user reach
     * the server as literal characters.
     */
    @Headers({"Domain:API"})
    @GET("user/v2Search")
    @NotNull
    Single<HttpResult<List<MixUserEntity>>> searchUsers(@Query("search_key") @NotNull String search_key, @Query("uid") @NotNull String uid, @Query("sex") int sex, @Query("yysign") @NotNull String yysign);

    /**
     * page is an int but limit is a String, so the caller formats limit itself while page is
     * written as a decimal number.
     */
    @Headers({"Domain:API"})
    @GET("onlinenotification/getOnlineNotificationList")
    @NotNull
    Single<HttpResult<List<LuckRecommendEntity>>> getOnlineNotifications(@Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign, @Query("page") int page, @Query("limit") @NotNull String limit);

    /**
     * Shares RedEnvelopNotityEntity as its result type with getRedEnvelope, so the same handling
     * can consume either reply.
     */
    @Headers({"Domain:API"})
    @GET("activity/receiveInfoReward")
    @NotNull
    Single<HttpResult<RedEnvelopNotityEntity>> receiveInfoReward(@Query("tid") @NotNull String tid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("v2/matching/index")
    @NotNull
    Single<HttpResult<WaitCallSummaryEntity>> getWaitCallSummary(@Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("anchor/setimage")
    @NotNull
    Single<HttpResult<Object>> setAnchorImage(@Query("image") @NotNull String image, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/preventstatus")
    @NotNull
    Single<HttpResult<PreventHarassEntity>> getPreventStatus(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * Takes only yysign. Its result type, WaitcallStartMatchResult, differs from the
     * HeartbeatMatchingEntity returned by runMatching.
     */
    @Headers({"Domain:API"})
    @GET("v2/matching/start")
    @NotNull
    Single<HttpResult<WaitcallStartMatchResult>> startMatching(@Query("yysign") @NotNull String yysign);

    /**
     * type and p_position are ints appended after the caller-supplied url, and the data field is
     * parsed as a single HomeBannerTagEntity.
     */
    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<HomeBannerTagEntity>> getHomeBannerTags(@Url @NotNull String url, @Query("type") int type, @Query("p_position") int p_position, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("activity/activecheck")
    @NotNull
    Single<HttpResult<ActivityBannerListEntity>> checkActivity(@Query("gender") int gender, @Query("pfid") @NotNull String pfid, @Query("user_jwt") @NotNull String user_jwt, @Query("yysign") @NotNull String yysign);

    /**
     * vip is passed as text and page as an int, and page is appended last in the query string.
     */
    @Headers({"Domain:API"})
    @GET("user/visitorlist")
    @NotNull
    Single<HttpResult<List<WhoSeeEntity>>> getVisitors(@Query("uid") @NotNull String uid, @Query("vip") @NotNull String vip, @Query("yysign") @NotNull String yysign, @Query("page") int page);

    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<MixUserEntity>>> getRecommendUsers(@Url @NotNull String url, @Query("page") int page, @Query("yysign") @NotNull String yysign);

    /**
     * This method's signature and return type match getUserPagePhotos, and counterparty_id is
     * dropped from the query when null.
     */
    @Headers({"Domain:API"})
    @GET()
    @NotNull
    Single<HttpResult<List<UserpagePhotoEntity>>> getPhotosByCounterparty(@Url @NotNull String url, @Query("counterparty_id") @Nullable String counterparty_id, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("v2/pay/order")
    @NotNull
    Single<HttpResult<PayOrderParamsEntity>> createPayOrder(@Query("uid") @NotNull String uid, @Query("ts") @NotNull String ts, @Query("token") @NotNull String token, @Query("pid") int pid, @Query("pay_type") int pay_type, @Query("yysign") @NotNull String yysign, @Query("pfid") @NotNull String pfid, @Query("oaid") @NotNull String oaid);

    /**
     * setMystery and setPreventHarass share the same shape (status, uid, yysign) and differ only
     * in path.
     */
    @Headers({"Domain:API"})
    @GET("userinfo/mystery")
    @NotNull
    Single<HttpResult<Object>> setMystery(@Query("status") @NotNull String status, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * aids is one String, so a batch of targets must be joined by the caller into a single value.
     * Retrofit does not split it.
     */
    @Headers({"Domain:API"})
    @GET("greet/userGreet")
    @NotNull
    Single<HttpResult<Object>> sendUserGreet(@Query("aids") @NotNull String aids, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("user/giftlist")
    @NotNull
    Single<HttpResult<GiftEntity>> getGiftList(@Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("anchor/delVideoOrImg")
    @NotNull
    Single<HttpResult<Object>> deleteVideoOrImg(@Query("type") @NotNull String type, @Query("deleteId") @NotNull String deleteId, @Query("aid") @NotNull String aid, @Query("yysign") @NotNull String yysign);

    /**
     * poptime is sent as text next to pfid, so its format is set by the caller.
     */
    @Headers({"Domain:API"})
    @GET("main/popup")
    @NotNull
    Single<HttpResult<NoticeEntity>> getPopup(@Query("pfid") @NotNull String pfid, @Query("poptime") @NotNull String poptime, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("invite/getV2CashParm")
    @NotNull
    Single<HttpResult<CashParmEntity>> getCashParams(@Query("cash_type") @NotNull String cash_type, @Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("userinfo/logout")
    @NotNull
    Single<HttpResult<Object>> logout(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * The item key is also sent by exchangeCharge, so the value read here and the value later
     * exchanged are passed by the caller under the same name.
     */
    @Headers({"Domain:API"})
    @GET("charge/getExchangeParm")
    @NotNull
    Single<HttpResult<IngotProfitEntity>> getExchangeParams(@Query("uid") @NotNull String uid, @Query("item") @NotNull String item, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("message/delgreet")
    @NotNull
    Single<HttpResult<Object>> deleteGreet(@Query("id") @NotNull String id, @Query("yysign") @NotNull String yysign);

    /**
     * Although it removes a signature, this call still parses a VoiceSignatureParamEntity from the
     * reply, the same type getAudioConfig returns.
     */
    @Headers({"Domain:API"})
    @GET("user/delAudioSignature")
    @NotNull
    Single<HttpResult<VoiceSignatureParamEntity>> deleteAudioSignature(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    @Headers({"Domain:API"})
    @GET("anchor/getrealman")
    @NotNull
    Single<HttpResult<ImmortalAuthEntity>> getRealman(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);

    /**
     * Same path and arguments as getRealmanAuthStatus, but the reply is parsed as
     * HomeInfoStatusEntity, so the two methods expose different views of one endpoint's response.
     */
    @Headers({"Domain:API"})
    @GET("anchor/checkrealman")
    @NotNull
    Single<HttpResult<HomeInfoStatusEntity>> getHomeInfoStatus(@Query("uid") @NotNull String uid, @Query("yysign") @NotNull String yysign);
}
