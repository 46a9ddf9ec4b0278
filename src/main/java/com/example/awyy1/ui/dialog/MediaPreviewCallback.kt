package com.example.awyy1.ui.dialog

/**
 * The preview's remove button: drops the picked file at that index and redraws the grid (hidden when none is left).
 */
internal fun PublishContentDialog.mediaPreviewCallback(): (Int) -> Unit = { index ->
    selectedMediaUris.removeAt(index)
    updateMediaPreview()
}
