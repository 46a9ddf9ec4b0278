/*
 * Rewrites a fixed server address onto a host taken from a system property. The address comes back
 * unchanged when the property is unset or blank, or when the address does not match the pattern.
 */
package com.example.awyy1.data.remote

/**
 * Where the fixed server addresses of the code point.
 *
 * The setting is the system property `awyy1.server`: a host name or address (this machine, 127.0.0.1, in the
 * tests and the start command). Unset, every address stays as the code names it.
 */
object ServerSetting {
    const val PROPERTY = "awyy1.server"

    /** Port given to a fixed address that names none: the default data source's. */
    private const val DEFAULT_PORT = DataSourceConfig.SXPORT

    /**
     * Moves a fixed address such as `http://203.0.113.10:8081/` or `https://stats.app.example/x.php`
     * onto the setting's host over http, keeping its port (or [DEFAULT_PORT]) and its path.
     */
    fun url(fixed: String): String {
        val host = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() } ?: return fixed
        val match = Regex("^https?://([^/:]+)(?::(\\d+))?(.*)$").find(fixed) ?: return fixed
        // An address with no port leaves the second group empty, so it takes DEFAULT_PORT; the
        // scheme always becomes http, even for https input.
        val port = match.groupValues[2].ifEmpty { DEFAULT_PORT.toString() }
        return "http://$host:$port${match.groupValues[3]}"
    }
}
