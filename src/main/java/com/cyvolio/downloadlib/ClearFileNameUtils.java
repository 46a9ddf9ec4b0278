/*
 * Strips a fixed list of site tags and symbols from a name by plain substring removal, then puts a
 * fixed prefix in front.
 */
package com.cyvolio.downloadlib;

public class ClearFileNameUtils {
    public static String clearName(String opt) {
        String[] strArr = {"BD影视分享", "66ys.co", "66e.cc", "66Ys.Co", "bd2020", "bd-film.cc", "[", "]", "&", "#", "~", "@", ".com", ".cc", ".net", "$", "*", "(", ")", "=", "+", "-", ">", "<", "?", "`", "'", ";", "^", "%", "￥", "“", "”", "！", ".."};
        // Removals run in array order.
        for (int i = 0; i < strArr.length; i++) {
            // For example, "[bd2020]a.mkv" first loses "bd2020" and then both brackets, leaving
            // "a.mkv".
            opt = opt.replace(strArr[i], "");
        }
        return "site.example" + opt;
    }
}
