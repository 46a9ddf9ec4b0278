/*
 * Builds one file's progress listener, forwarding each value to updateUploadProgress.
 */
package com.example.awyy1.ui.dialog

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun PublishContentDialog.uploadProgressCallback(index: Int, totalFiles: Int): (Int) -> Unit {
    return { progress ->
        lifecycleScope.launch(Dispatchers.Main) {
            updateUploadProgress(index, progress, totalFiles)
        }
    }
}
