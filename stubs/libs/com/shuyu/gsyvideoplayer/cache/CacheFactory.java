/*
 * Stand-in for the video player library's cache factory (com.shuyu.gsyvideoplayer): the app only turns the
 * cache off (setCacheManager(null)); the stand-in player caches nothing anyway.
 */
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    private static Class<?> cacheManager;

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
