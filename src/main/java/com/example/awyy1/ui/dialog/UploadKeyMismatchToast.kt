/*
 * Shows a long key-mismatch toast, then calls resetPublishButton.
 */
package com.example.awyy1.ui.dialog

import android.widget.Toast

internal fun PublishContentDialog.showUploadKeyMismatch() {
    Toast.makeText(requireContext(), "上传失败：密钥不一致", Toast.LENGTH_LONG).show()
    resetPublishButton()
}
