/*
 * Carries the app version, device model, system version, screen resolution, IP address, network
 * type and the coordinates as latitude and longitude. Gson reads and writes each field under the
 * snake_case key in its annotation, so renaming a property keeps the JSON unchanged.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("app_version")
    val appVersion: String,
    
    @SerializedName("device_model")
    val deviceModel: String,
    
    @SerializedName("system_version")
    val systemVersion: String,
    
    @SerializedName("screen_resolution")
    val screenResolution: String,
    
    @SerializedName("ip_address")
    val ipAddress: String,
    
    @SerializedName("network_type")
    val networkType: String,
    
    @SerializedName("latitude")
    val latitude: Double,      // 纬度
    @SerializedName("longitude")
    val longitude: Double      // 经度
)
