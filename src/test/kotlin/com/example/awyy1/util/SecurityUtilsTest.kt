/*
 * Checks SecurityUtils' comment rules: HTML escaping with script hooks removed, case-insensitive
 * substring matching of sensitive words, and a per-user limit that refuses a second comment made
 * right after the first.
 */
package com.example.awyy1.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The comment rules: input escaping, the word filter and the 30 s rate limit. */
class SecurityUtilsTest {
    @Test
    fun escapesMarkupAndDropsScriptHooks() {
        assertEquals("&lt;b&gt;hi&lt;/b&gt; &amp; alert(1)", SecurityUtils.sanitizeInput(" <b>hi</b> & javascript:alert(1) "))
        // The onerror= attribute is removed while the spaces around it stay, leaving two spaces.
        assertEquals("&lt;img  x&gt;", SecurityUtils.sanitizeInput("<img onerror= x>"))
    }

    @Test
    fun sensitiveWordsMatchAsSubstringsIgnoringCase() {
        assertTrue(SecurityUtils.containsSensitiveWords("free VPN here"))
        assertTrue(SecurityUtils.containsSensitiveWords("visit example.com"))
        assertFalse(SecurityUtils.containsSensitiveWords("好看的电影"))
        assertFalse(SecurityUtils.containsSensitiveWords("Welcome! Stop by, the internet says hi"))
    }

    @Test
    fun secondCommentWithinThirtySecondsIsRefusedPerUser() {
        // The nanoTime suffix gives a user id that no earlier call in this process used, so the
        // first call is allowed and the second is refused.
        val user = "rate-limit-user-${System.nanoTime()}"
        assertTrue(SecurityUtils.canComment(user))
        assertFalse(SecurityUtils.canComment(user))
        assertTrue(SecurityUtils.canComment("$user-other"))
    }
}
