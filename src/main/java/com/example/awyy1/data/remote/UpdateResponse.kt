package com.example.awyy1.data.remote

import com.example.awyy1.manager.AppConfig

/**
 * api.php/app/checkUpdate 的响应：data 为应用配置（含 update_info）；code 1 为成功
 */
data class UpdateResponse(
    val code: Int,
    val msg: String?,
    val data: AppConfig?
)
