package com.example.awyy1.util

class SecurityUtils {
    companion object {
        /**
         * This map is shared by all callers and grows with each new userId.
         */
        private val lastCommentTime = mutableMapOf<String, Long>()

        fun sanitizeInput(input: String): String {
            // Blank input is returned as-is without being trimmed.
            if (input.isBlank()) return input
            // "&" must be escaped first so the entities added below are not escaped again
            return input
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace(Regex("(?i)javascript:"), "")
                .replace(Regex("(?i)on\\w+\\s*="), "")
                .replace(Regex("(?i)eval\\("), "")
                .replace(Regex("(?i)expression\\("), "")
                .trim()
        }

        fun containsSensitiveWords(content: String): Boolean {
            val sensitiveWords = listOf(
                "习近平", "porn", "赌博", "博彩", "vpn", "翻墙", "暴力", "恐怖",
                "自杀", "毒品", ".com", ".net", ".top", ".cc", "共产党"
            )
            return sensitiveWords.any {
                // Plain substring matching; the domain endings carry their dot, so "welcome" or
                // "internet" pass while "example.com" does not.
                content.lowercase().contains(it.lowercase())
            }
        }

        fun canComment(userId: String): Boolean {
            val currentTime = System.currentTimeMillis()
            val lastTime = lastCommentTime[userId] ?: 0L

            // Calls within 30 000 ms of the last accepted comment are refused. A user with no
            // entry starts at 0, so the first call always passes.
            if (currentTime - lastTime < 30000) {
                return false
            }

            // The time is stored only when a comment is accepted, so refused attempts do not
            // extend the wait.
            lastCommentTime[userId] = currentTime
            return true
        }
    }
}
