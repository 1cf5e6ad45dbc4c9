/*
 * Extracts the file name without its extension from a png or jpg URL.
 */
package com.velvoro.fix.network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtils {

    public static String getFileBaseName(String url) {
        String baseName = "";
        // Greedy .* jumps to the last slash before a match, so "a/b/cat.png" gives "cat". A URL
        // that does not match returns an empty string.
        final String regex = ".*/(.*?)\\.(png|jpg)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            baseName = matcher.group(1);
        }
        return baseName;
    }
}
