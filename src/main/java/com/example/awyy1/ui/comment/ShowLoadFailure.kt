/*
 * Shows the server message for a failed load, or fixed text if the body or its message is null.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.CommentResponse

import retrofit2.Response

import unnamed.CommentsBottomSheet

/**
 * 加载失败
 */
private fun showLoadFailure(dialog: CommentsBottomSheet, response: Response<CommentResponse>) {
    dialog.showError(response.body()?.msg ?: "加载失败")
}
