/*
 * Declares three Retrofit GET calls, each returning a single HttpResult through RxJava. Every
 * argument travels as a query parameter, the yysign one carries the request signature, and each
 * call sends the header Domain:API.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreVideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatRechargeResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/** Video-call charging endpoints that ImApiRepository calls. */
interface ChargeApi {
    @Headers("Domain:API")
    @GET("charge/prevideocall")
    fun preVideoCall(@Query("uid") userId: String, @Query("aid") aid: String, @Query("yysign") yySign: String): Single<HttpResult<PreVideoCallEntity>>

    /**
     * type and chat are Ints and are sent as their decimal text. The other arguments are strings.
     */
    @Headers("Domain:API")
    @GET("charge/orderinfo")
    fun queryOrderInfo(@Query("type") orderType: Int, @Query("token") accessToken: String, @Query("yysign") yySign: String, @Query("chat") chatFlag: Int, @Query("aid") toUserId: String): Single<HttpResult<OrderEntity>>

    /**
     * mark is a Long while chat and call_type are Ints. Retrofit sends each of them as its decimal
     * text.
     */
    @Headers("Domain:API")
    @GET("charge/videochat")
    fun videoChatRecharge(@Query("mark") mark: Long, @Query("token") token: String, @Query("chat") chat: Int, @Query("aid") toUserId: String, @Query("yysign") sign: String, @Query("room_id") roomId: String, @Query("call_type") mCallType: Int): Single<HttpResult<VideoChatRechargeResult>>
}
