/*
 * Plain category record holding an id, a name and an optional parent id.
 */
package com.example.awyy1.data.remote.model

data class CmsCategory(
    val id: Int,
    val name: String,
    val parentId: Int? = null
)
