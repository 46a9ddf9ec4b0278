/*
 * Reports one file's upload failure in a short toast, then calls resetPublishButton.
 */
package com.example.awyy1.ui.dialog

import android.widget.Toast

import com.example.awyy1.util.EncryptedFileUploader

internal fun PublishContentDialog.showUploadFailure(index: Int, uploadResult: EncryptedFileUploader.UploadResult) {
    Toast.makeText(
        requireContext(),
        "文件${index + 1}上传失败: ${(uploadResult as EncryptedFileUploader.UploadResult.Error).message}",
        Toast.LENGTH_SHORT
    ).show()
    resetPublishButton()
}
