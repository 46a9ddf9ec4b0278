/*
 * Fetches video details for the recomIds string through the shared API service and returns the
 * Retrofit response.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.model.VodResponse
import retrofit2.Response

/**
 * 加载Banner数据响应
 */
private suspend fun loadBannerDataResponse(recomIds: String): Response<VodResponse> {
    return ApiClient.apiService.getVodDetailByIds(ids = recomIds)
}
