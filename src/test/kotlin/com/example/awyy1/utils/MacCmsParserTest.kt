/*
 * Calls MacCmsParser's static functions on literal play data, with no Android runtime.
 */
package com.example.awyy1.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** MacCMS play data: source names split by $$$, each source's episodes "name$url" split by #. */
class MacCmsParserTest {
    @Test
    fun sourcesAndTheirEpisodeGroupsLineUp() {
        // $$\$ is Kotlin for the literal $$$ separator.
        val from = "m3u8$$\$yun"
        // The second group's entry has no name$ part and gets the default name 第1集. The trailing #
        // gives an empty entry, which is dropped.
        val url = "第1集\$http://a/1.m3u8#第2集\$http://a/2.m3u8$$\$http://b/1.mp4#"
        assertEquals(listOf("m3u8", "yun"), MacCmsParser.parseSourceNames(from))
        assertEquals(
            listOf(
                listOf("第1集" to "http://a/1.m3u8", "第2集" to "http://a/2.m3u8"),
                listOf("第1集" to "http://b/1.mp4")
            ),
            MacCmsParser.parseEpisodeGroups(url)
        )
    }

    @Test
    fun missingPlayDataGivesNothing() {
        assertEquals(emptyList<String>(), MacCmsParser.parseSourceNames(null))
        // Both null and blank input give an empty list.
        assertEquals(emptyList<List<Pair<String, String>>>(), MacCmsParser.parseEpisodeGroups(" "))
    }
}
