/*
 * Reports one content view, tagged with the caller's device id, to the server.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.BaseResponse
import retrofit2.Response

private suspend fun recordContentViewRequest(contentId: Int, deviceId: String): Response<BaseResponse> {
    // The response is returned as-is; callers check its success.
    return ApiClient.userContentService.recordContentView(
        contentId = contentId,
        deviceId = deviceId
    )
}
