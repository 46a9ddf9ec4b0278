/*
 * Holds a guestbook reply's code, message and payload; every field is nullable, and data defaults
 * to null.
 */
package com.example.awyy1.data.remote

data class GuestbookResponse(
    val code: Int?,
    val msg: String?,
    val data: Any? = null
)
