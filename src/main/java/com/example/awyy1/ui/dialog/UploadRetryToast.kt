/*
 * Shows a long key-mismatch toast asking for a retry, then calls resetPublishButton.
 */
package com.example.awyy1.ui.dialog

import android.widget.Toast

internal fun PublishContentDialog.showUploadRetry() {
    Toast.makeText(requireContext(), "上传失败：密钥不一致，请重试", Toast.LENGTH_LONG).show()
    resetPublishButton()
}
