/*
 * Reports one content share to the server.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.BaseResponse
import retrofit2.Response

/**
 * 记录内容分享请求
 */
private suspend fun recordContentShareRequest(contentId: Int): Response<BaseResponse> {
    // Uses the fixed device id "system" rather than a real device id.
    return ApiClient.userContentService.recordContentShare(
        contentId = contentId,
        deviceId = "system"
    )
}
