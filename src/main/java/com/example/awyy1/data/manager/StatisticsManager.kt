/*
 * Records how long app sessions and page visits last, saves each finished one as a database row,
 * and sends rows not yet uploaded to a server at intervals. The public session and page calls only
 * launch work on the one-thread scope, which keeps the shared session and page fields consistent.
 * A session or page is saved when it closes, with its duration in whole seconds. The loop started
 * at construction reads rows whose isUploaded is false, sends them in one request, and marks them
 * uploaded only when the server reports success. shutdown stops the loop and all later launches.
 */
package com.example.awyy1.data.manager

import android.content.Context
import android.content.SharedPreferences
import com.example.awyy1.data.db.DatabaseHelper
import com.example.awyy1.data.model.DeviceInfo
import com.example.awyy1.data.model.PageRecord
import com.example.awyy1.data.model.PageVisitRecord
import com.example.awyy1.data.model.SessionRecord
import com.example.awyy1.data.model.StatisticsUploadRequest
import com.example.awyy1.data.model.UserOnlineRecord
import com.example.awyy1.data.remote.RetrofitClient
import com.example.awyy1.utils.DeviceInfoCollector
import com.j256.ormlite.dao.Dao
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatisticsManager(private val context: Context, private val dbHelper: DatabaseHelper) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so the upload loop keeps
     * running after a failure elsewhere. All launches run one at a time, in call order, on the IO
     * pool, so the session and page fields below are never changed by two of them at once.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())
    private val prefs: SharedPreferences = context.getSharedPreferences("statistics_prefs", Context.MODE_PRIVATE)
    private val deviceInfoCollector = DeviceInfoCollector(context)

    // 统计相关变量
    private var currentSessionId: String = ""
    /**
     * Start time in epoch milliseconds. Zero means no session is open, and endSession then writes
     * nothing.
     */
    private var sessionStartTime: Long = 0
    /**
     * Zero means no page is open. recordPageExit checks this together with the page name before
     * writing a row.
     */
    private var pageEnterTime: Long = 0
    private var currentPageName: String = ""

    // 数据库DAO
    private val onlineRecordDao: Dao<UserOnlineRecord, Int> by lazy {
        dbHelper.getDao(UserOnlineRecord::class.java)
    }
    private val pageVisitDao: Dao<PageVisitRecord, Int> by lazy {
        dbHelper.getDao(PageVisitRecord::class.java)
    }

    // 定时器相关
    private var uploadJob: Job? = null

    /**
     * This runs at construction, so the first upload attempt starts as soon as the manager exists,
     * before any session has begun.
     */
    init {
        startPeriodicUpload()
    }

    /**
     * 开始用户会话
     */
    fun startSession() {
        scope.launch {
            // A new call replaces any open session without saving it. Only endSession writes a
            // session row.
            currentSessionId = UUID.randomUUID().toString()
            sessionStartTime = System.currentTimeMillis()
            println("统计：开新会话 $currentSessionId")
        }
    }



    /**
     * 结束用户会话
     */
    fun endSession() {
        scope.launch {
            if (currentSessionId.isNotEmpty() && sessionStartTime > 0) {
                val endTime = System.currentTimeMillis()
                // Integer division drops the remainder, so a session of 125,900 ms is stored as
                // 125 seconds.
                val duration = (endTime - sessionStartTime) / 1000
                val ip = deviceInfoCollector.getPublicIpAddress()
                // Latitude and longitude are always stored as 0.0 in this row.
                val onlineRecord = UserOnlineRecord(
                    sessionId = currentSessionId,
                    deviceId = deviceInfoCollector.getDeviceId(),
                    startTime = sessionStartTime,
                    endTime = endTime,
                    duration = duration,
                    appVersion = deviceInfoCollector.getAppVersion(),
                    deviceModel = deviceInfoCollector.getDeviceModel(),
                    systemVersion = deviceInfoCollector.getSystemVersion(),
                    screenResolution = deviceInfoCollector.getScreenResolution(),
                    ipAddress = ip,
                    networkType = deviceInfoCollector.getNetworkType(),
                    latitude = 0.0,
                    longitude = 0.0
                )

                onlineRecordDao.create(onlineRecord)
                println("统计：会结束 $currentSessionId，时：${duration}秒")

                // Clearing both fields means a second endSession, or one called before
                // startSession, writes nothing.
                currentSessionId = ""
                sessionStartTime = 0
            }
        }
    }

    /**
     * 页面进入
     */
    fun onPageEnter(pageName: String) {
        scope.launch {
            if (currentPageName.isNotEmpty()) {
                // The previous page is saved first, so entering B while A is open writes A's visit
                // as ending now. Without this step, A's visit would be overwritten and lost.
                recordPageExit() // 自动退出上一个页面
            }

            currentPageName = pageName
            pageEnterTime = System.currentTimeMillis()
            println("统计：进页面 $pageName")
        }
    }

    /**
     * 页面退出
     */
    fun onPageExit() {
        scope.launch {
            recordPageExit()
        }
    }

    /**
     * This must run on the scope, like its callers, because it reads and clears the shared page
     * fields. The row takes whatever session id is current at exit, which is empty if no session
     * is open.
     */
    private fun recordPageExit() {
        if (currentPageName.isNotEmpty() && pageEnterTime > 0) {
            val exitTime = System.currentTimeMillis()
            val duration = (exitTime - pageEnterTime) / 1000

            val pageRecord = PageVisitRecord(
                sessionId = currentSessionId,
                pageName = currentPageName,
                enterTime = pageEnterTime,
                exitTime = exitTime,
                duration = duration
            )

            pageVisitDao.create(pageRecord)
            println("统计：退页面 $currentPageName，停：${duration}秒")

            currentPageName = ""
            pageEnterTime = 0
        }
    }

    /**
     * 启动定时上传
     */
    private fun startPeriodicUpload() {
        uploadJob = scope.launch {
            // Each pass uploads and then waits 300,000 ms (five minutes). The loop ends only when
            // the job or the scope is cancelled.
            while (isActive) {
                try {
                    uploadStatistics()
                    // 每5分钟上传一次
                    delay(5 * 60 * 1000)
                } catch (e: Exception) {
                    println("统计上传败: ${e.message}")
                    // 上传失败后10分钟再试
                    delay(10 * 60 * 1000)
                }
            }
        }
    }

    /**
     * 上传统计数据到服务器
     */
    private suspend fun uploadStatistics() {
        // Errors from the queries, the record updates or building the request are caught and
        // logged here, so they do not reach the loop's catch. In that case the loop still waits
        // five minutes.
        try {
            // 查询未上传的在线时间记录
            val onlineRecords = onlineRecordDao.queryBuilder()
                .where()
                .eq("isUploaded", false)
                .query()

            // 查询未上传的页面访问记录
            val pageRecords = pageVisitDao.queryBuilder()
                .where()
                .eq("isUploaded", false)
                .query()

            // Returning early skips the network request when there are no new rows.
            if (onlineRecords.isEmpty() && pageRecords.isEmpty()) {
                return // 没有数据需要上传
            }

            // 构建上传数据
            val uploadData = StatisticsUploadRequest(
                deviceId = deviceInfoCollector.getDeviceId(),
                sessionRecords = onlineRecords.map { record ->
                    SessionRecord(
                        sessionId = record.sessionId,
                        startTime = record.startTime,
                        endTime = record.endTime,
                        duration = record.duration,
                        deviceInfo = DeviceInfo(
                            appVersion = record.appVersion,
                            deviceModel = record.deviceModel,
                            systemVersion = record.systemVersion,
                            screenResolution = record.screenResolution,
                            ipAddress = record.ipAddress,
                            networkType = record.networkType,
                            latitude = record.latitude,
                            longitude = record.longitude
                        )
                    )
                },
                pageRecords = pageRecords.map { record ->
                    PageRecord(
                        sessionId = record.sessionId,
                        pageName = record.pageName,
                        enterTime = record.enterTime,
                        exitTime = record.exitTime,
                        duration = record.duration
                    )
                },
                uploadTime = System.currentTimeMillis()
            )

            // 发送到服务器
            val success = uploadToServer(uploadData)

            // On failure nothing is marked, so the same rows are picked up and sent again on the
            // next cycle, together with any new ones.
            if (success) {
                // 标记数据为已上传
                onlineRecords.forEach { record ->
                    record.isUploaded = true
                    onlineRecordDao.update(record)
                }
                pageRecords.forEach { record ->
                    record.isUploaded = true
                    pageVisitDao.update(record)
                }
                println("统计：上传成功，会话记录：${onlineRecords.size}，页面记录：${pageRecords.size}")
            }

        } catch (e: Exception) {
            println("统计：上异常 ${e.message}")
        }
    }

    /**
     * 发送数据到服务器
     */
    private suspend fun uploadToServer(data: StatisticsUploadRequest): Boolean {
        // Switching to the plain IO dispatcher suspends the caller and frees the scope's single
        // thread. Session and page calls can therefore run while the request is pending.
        return withContext(Dispatchers.IO) {
            try {
                val api = RetrofitClient.createStatisticsService()

                val response = api.uploadStatistics(data)

                // Both an HTTP success code and a body whose success is true are required. A 200
                // response with a missing body, or one that says false, counts as a failure.
                if (response.isSuccessful && response.body()?.success == true) {
                    println("统计数据传成功: ${response.body()}")
                    true
                } else {
                    println("统计数据传失败: ${response.code()} - ${response.message()}")
                    false
                }
            } catch (e: Exception) {
                println("统计上传常: ${e.message}")
                false
            }
        }
    }

    /**
     * 获取今日统计数据
     */
    suspend fun getTodayStatistics(): Map<String, Any> {
        return withContext(Dispatchers.IO) {
            // Local midnight of the device's time zone.
            val todayStart = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis

            // Sessions are selected by start time, so one that began before midnight is left out
            // even if it ended today. This method does not touch the shared fields, so it runs
            // outside the scope.
            val todayOnlineRecords = onlineRecordDao.queryBuilder()
                .where()
                .ge("startTime", todayStart)
                .query()

            val todayPageRecords = pageVisitDao.queryBuilder()
                .where()
                .ge("enterTime", todayStart)
                .query()

            val totalOnlineTime = todayOnlineRecords.sumOf { it.duration }
            val sessionCount = todayOnlineRecords.size
            val pageVisitCount = todayPageRecords.size
            // This is Long division, so three sessions totalling 100 seconds give an average of
            // 33. With no sessions the average is 0 instead of a division by zero.
            val avgSessionTime = if (sessionCount > 0) totalOnlineTime / sessionCount else 0L

            mapOf(
                "totalOnlineTime" to totalOnlineTime,
                "sessionCount" to sessionCount,
                "pageVisitCount" to pageVisitCount,
                "avgSessionTime" to avgSessionTime
            )
        }
    }

    /**
     * 停止统计服务
     */
    fun shutdown() {
        // Cancelling the scope also stops any queued launches. After this, calls such as
        // startSession create jobs that are already cancelled and never run.
        uploadJob?.cancel()
        scope.cancel()
    }
}
