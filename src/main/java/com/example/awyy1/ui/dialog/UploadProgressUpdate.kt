package com.example.awyy1.ui.dialog

internal fun PublishContentDialog.updateUploadProgress(index: Int, progress: Int, totalFiles: Int) {
    // Overall percentage: completed files count as 100 each, plus the current file's progress
    val totalProgress = (index * 100 + progress) / totalFiles
    // Integer division, e.g. index 1, progress 50, 4 files gives (100+50)/4 = 37. A totalFiles of
    // zero throws.
    binding.progressBar.progress = totalProgress
}
