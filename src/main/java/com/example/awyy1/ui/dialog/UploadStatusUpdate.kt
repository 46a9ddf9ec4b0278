/*
 * A one-line extension on the publish dialog that touches only the label's text.
 */
package com.example.awyy1.ui.dialog

/**
 * Shows one upload step in the progress label; the progress bar and button state stay as they are.
 */
internal fun PublishContentDialog.showUploadStatus(text: String) {
    binding.tvProgress.text = text
}
