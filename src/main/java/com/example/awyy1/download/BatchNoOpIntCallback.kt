package com.example.awyy1.download

// 空的Int回调
private val BatchNoOpIntCallback = { _: Int -> }
