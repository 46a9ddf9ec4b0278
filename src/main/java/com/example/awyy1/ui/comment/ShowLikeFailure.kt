/*
 * Shows the server message for a failed like, or fixed text if the body or its message is null.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.CommentResponse

import retrofit2.Response

import unnamed.CommentsBottomSheet

/**
 * 点赞失败
 */
private fun showLikeFailure(dialog: CommentsBottomSheet, response: Response<CommentResponse>) {
    dialog.showError(response.body()?.msg ?: "点赞失败")
}
