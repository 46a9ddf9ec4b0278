/*
 * Declares the Retrofit endpoints the app calls on its server: sign-in and registration, referral
 * codes, video and article listings, comments and likes, the guestbook, update checks, play
 * statistics and user-content management. Every path is relative, so it resolves against the base
 * URL of whichever Retrofit instance builds the interface. The suspend methods return Response<T>,
 * so an HTTP error arrives as a non-successful response instead of an exception, while network
 * failures still throw. Tokens are passed per call as the raw Authorization header, and the
 * interface itself keeps no state.
 */
package com.example.awyy1.data.remote

import com.example.awyy1.data.model.CheckReferralResponse
import com.example.awyy1.data.model.StatisticsResponse
import com.example.awyy1.data.model.StatisticsUploadRequest
import com.example.awyy1.data.model.SubmitReferralRequest
import com.example.awyy1.data.model.UploadContentRequest
import com.example.awyy1.data.model.UserContentResponse
import com.example.awyy1.data.remote.model.ArtResponse
import com.example.awyy1.data.remote.model.VodCategoryResponse
import com.example.awyy1.data.remote.model.VodResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Two reviewContent methods share one path and differ only in body format: one sends JSON and the
 * other form fields, so the caller's argument list picks the encoding. recordView and
 * recordContentView, and recordShare and recordContentShare, pair up the same way.
 */
interface ApiService {
    
    /**
     * Unlike most methods here, this one is not suspend and returns a Call, so the caller must
     * execute or enqueue it and then read and close the raw ResponseBody. The code the user reads
     * from the image is sent later as the verify field of submitGuestbook.
     */
    @GET("index.php/verify/index.html")
    fun getVerifyCodeImage(): Call<ResponseBody>
    
    /**
     * Kotlin fills in the default at the call site, so a bare getCookie() still sends type=1 in
     * the query.
     */
    @GET("app/get.php")
    suspend fun getCookie(
        @Query("type") type: Int = 1
    ): Response<CookieResponse>
    
    /**
     * FormUrlEncoded sends the fields as an application/x-www-form-urlencoded body, for example
     * username=a&password=b, instead of query parameters.
     */
    @FormUrlEncoded
    @POST("api.php/user/login")
    suspend fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Response<LoginResponse>
    
    /**
     * Retrofit leaves out any Field whose value is null, so a call with only a username and
     * password sends just those two fields, and phone, email and referral_code appear only when
     * given.
     */
    @FormUrlEncoded
    @POST("api.php/user/register")
    suspend fun register(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("phone") phone: String? = null,
        @Field("email") email: String? = null,
        @Field("referral_code") referralCode: String? = null
    ): Response<RegisterResponse>

    // 生成邀请码
    @POST("api.php/user/generateReferralCode")
    suspend fun generateReferralCode(
        @Header("Authorization") token: String
    ): Response<ReferralCodeResponse>
    
    // 填写邀请码
    @POST("api.php/referral/submit")
    suspend fun submitReferral(
        @Body request: SubmitReferralRequest
    ): Response<BaseResponse>
    
    // 提交留言
    @FormUrlEncoded
    @POST("index.php/gbook/saveData")
    suspend fun submitGuestbook(
        @Field("gbook_content") content: String,
        @Field("verify") verifyCode: String
    ): Response<GuestbookResponse>
    
    // 查询我的邀请数据
    @GET("api.php/user/getReferralData")
    suspend fun getMyReferralData(
        @Header("Authorization") token: String
    ): Response<ReferralDataResponse>

    // 获取邀请统计数据
    @GET("api.php/user/getReferralStatistics")
    suspend fun getReferralStatistics(
        @Header("Authorization") token: String,
        @Query("period") period: String
    ): Response<ReferralStatisticsResponse>

    // 退出登录
    @POST("api.php/user/logout")
    suspend fun logout(
        @Header("Authorization") token: String
    ): Response<BaseResponse>
    
    // 检查邀请码是否有效
    @GET("api.php/referral/checkCode")
    suspend fun checkReferralCode(
        @Query("code") referralCode: String
    ): Response<CheckReferralResponse>

    // 检查设备是否已激活
    @GET("api.php/referral/checkDevice")
    suspend fun checkDeviceActivation(
        @Query("device_id") deviceId: String
    ): Response<CheckDeviceActivationResponse>
    
    // VOD 影视接口相关方法
    
    @GET("api.php/provide/vod/")
    suspend fun getVodList(
        @Query("ac") ac: String = "detail",
        @Query("t") t: Int?,
        @Query("pg") pageNum: Int?,
        @Query("limit") limit: Int = 10,
        @Query("year") year: String? = null,
        @Query("area") area: String? = null,
        @Query("order") order: String? = null,
        @Query("wd") wd: String? = null
    ): Response<VodResponse>
    
    /**
     * Uses the same path as getVodList and getVodDetail; only the ac value tells them apart, with
     * "class" here and "detail" there. A caller that overrides ac here would get a different kind
     * of response than VodCategoryResponse expects.
     */
    @GET("api.php/provide/vod/")
    suspend fun getCategories(
        @Query("ac") ac: String = "class"
    ): Response<VodCategoryResponse>
    
    /**
     * Sends a single numeric id. getVodDetailByIds uses the same ids parameter with a comma-joined
     * string such as "12,15,20" to fetch several records in one request.
     */
    @GET("api.php/provide/vod/")
    suspend fun getVodDetail(
        @Query("ac") ac: String = "detail",
        @Query("ids") vodId: Int
    ): Response<VodResponse>
    
    // 批量获取视频详情
    @GET("api.php/provide/vod/")
    suspend fun getVodDetailByIds(
        @Query("ac") ac: String = "detail",
        @Query("ids") ids: String  // 多个ID用逗号分隔
    ): Response<VodResponse>
    
    /**
     * Unlike commentdigg, this is a GET, so every value goes into the query string; mid=1, id=5
     * and type="up" become ?mid=1&id=5&type=up.
     */
    @GET("index.php/ajax/digg.html")
    suspend fun digg(
        @Query("mid") mid: Int,
        @Query("id") id: Int,
        @Query("type") type: String
    ): Response<DiggResponse>

    /**
     * The path has no api.php/ or index.php/ prefix, so it resolves directly under the base URL.
     * When the caller omits the last argument, type is sent as "up".
     */
    @FormUrlEncoded
    @POST("comment/digg")
    suspend fun commentdigg(
        @Field("mid") mid: Int,
        @Field("id") commentId: Int,
        @Field("type") digg: String = "up"
    ): Response<CommentResponse>
    
    /**
     * Paging is offset-based rather than page-based: offset=20 with limit=10 asks for items 21 to
     * 30. The comment id goes out as rid, and orderby defaults to "time".
     */
    @GET("api.php/comment/get_list")
    suspend fun getComments(
        @Query("mid") mid: Int,
        @Query("rid") id: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("orderby") order: String = "time"
    ): Response<CommentResponse>
    
    /**
     * The user id is a Long, while mid and rid are Int. When they are not passed, name falls back
     * to a fixed label and pid to 0. The result is a BaseResponse, whose data map may be null.
     */
    @FormUrlEncoded
    @POST("api.php/comment/add")
    suspend fun addComment(
        @Field("mid") mId: Int,
        @Field("rid") resourceId: Int,
        @Field("uid") userId: Long,
        @Field("content") content: String,
        @Field("name") name: String = "匿名用户",
        @Field("pid") pid: Int = 0
    ): Response<BaseResponse>
    
    // 图片相关方法
    
    @GET("api.php/provide/art/")
    suspend fun getArtList(
        @Query("ac") ac: String = "detail",
        @Query("t") typeId: Int = 22,
        @Query("pg") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): Response<ArtResponse>
    
    /**
     * Shares its path with getArtList and getNovelList but sends only ac and ids, so the t, pg and
     * limit filters those two add are not part of this request.
     */
    @GET("api.php/provide/art/")
    suspend fun getArtDetail(
        @Query("ac") ac: String = "detail",
        @Query("ids") id: Int
    ): Response<ArtResponse>
    
    // 获取小说列表
    @GET("api.php/provide/art/")
    suspend fun getNovelList(
        @Query("ac") ac: String = "detail",
        @Query("t") typeId: Int = 22,
        @Query("pg") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("wd") keyword: String? = null,
        @Query("g") groupId: Int? = null
    ): Response<ArtResponse>
    
    // 检查更新
    @GET("api.php/app/checkUpdate")
    fun checkUpdate(
        @Query("version_code") versionCode: Int,
        @Query("platform") platform: String = "android"
    ): Call<UpdateResponse>
    
    // 上传播放统计数据
    @POST("api/upload_statistics.php")
    suspend fun uploadStatistics(
        @Body request: StatisticsUploadRequest
    ): Response<StatisticsResponse>
    
    // ========== 用户内容管理相关 ==========
    
    // 上传内容
    @POST("api.php/user_content/upload")
    suspend fun uploadContent(
        @Header("Authorization") token: String,
        @Body request: UploadContentRequest
    ): Response<BaseResponse>
    
    // 获取最新推送的内容（默认20条）
    @GET("api.php/user_content/getLatest")
    suspend fun getUserContentList(
        @Header("Authorization") token: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") pageSize: Int = 20,
        @Query("type") type: String? = null,
        @Query("status") status: Int = 1
    ): Response<UserContentResponse>
    
    // 检查点赞状态
    @GET("api.php/user_content/checkLikeStatus")
    suspend fun checkLikeStatus(
        @Header("Authorization") token: String,
        @Query("content_ids") contentIds: String
    ): Response<LikeStatusResponse>
    
    // 点赞内容
    @POST("api.php/user_content/like")
    suspend fun likeContent(
        @Header("Authorization") token: String,
        @Body request: LikeContentRequest
    ): Response<LikeResponse>
    
    // 记录浏览
    @FormUrlEncoded
    @POST("api.php/user_content/recordView")
    suspend fun recordContentView(
        @Field("content_id") contentId: Int,
        @Field("device_id") deviceId: String? = null
    ): Response<BaseResponse>
    
    // 记录分享
    @FormUrlEncoded
    @POST("api.php/user_content/recordShare")
    suspend fun recordContentShare(
        @Field("content_id") contentId: Int,
        @Field("platform") deviceId: String? = null
    ): Response<BaseResponse>
    
    // 记录浏览（JSON）
    @POST("api.php/user_content/recordView")
    suspend fun recordView(
        @Body request: RecordViewRequest
    ): Response<BaseResponse>

    // 记录分享（JSON）
    @POST("api.php/user_content/recordShare")
    suspend fun recordShare(
        @Body request: RecordShareRequest
    ): Response<BaseResponse>

    // 审核内容（JSON）
    @POST("api.php/user_content/reviewContent")
    suspend fun reviewContent(
        @Header("Authorization") token: String,
        @Body request: ReviewContentRequest
    ): Response<BaseResponse>

    // 获取类型统计
    @GET("api.php/user_content/getTypeStats")
    suspend fun getTypeStats(): Response<TypeStatsResponse>
    
    // 获取热门关键词
    @GET("api.php/user_content/getHotKeywords")
    suspend fun getHotKeywords(): Response<HotKeywordsResponse>
    
    // 搜索内容
    @GET("api.php/user_content/search")
    suspend fun searchContents(
        @Header("Authorization") token: String? = null,
        @Query("keyword") keyword: String = "",
        @Query("content_type") type: String = "",
        @Query("sort_by") sortBy: String = "latest",
        @Query("page") page: Int = 1,
        @Query("limit") size: Int = 20
    ): Response<UserContentResponse>
    
    // 审核内容
    @FormUrlEncoded
    @POST("api.php/user_content/reviewContent")
    suspend fun reviewContent(
        @Header("Authorization") token: String,
        @Field("content_id") id: Int,
        @Field("status") status: Int,
        @Field("reason") reason: String? = null
    ): Response<BaseResponse>
}
