/*
 * Lambda that takes each uploaded file record's url as text.
 */
package com.example.awyy1.ui.dialog

internal val mediaUrlSelector: (PublishContentDialog.UploadedFileInfo) -> CharSequence = { it.url }
