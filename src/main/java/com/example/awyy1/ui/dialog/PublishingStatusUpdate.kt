/*
 * Writes a fixed publishing message into the dialog's progress text view.
 */
package com.example.awyy1.ui.dialog

internal fun PublishContentDialog.showPublishingStatus() {
    binding.tvProgress.text = "正在发布..."
}
