/*
 * Maps a failure message such as "response.code 404" to a short readable status.
 */
package com.velvoro.fix.network;

/**
 * Describes a failed request's status, given as "response.code N".
 */
public class HttpErrors {
    public static String getHttpStatusDetails(String message) {
        // Example: "response.code 413" becomes "413" and then "Image too large (413)";
        // "response.code 503" gives "Server error (503)"; any other text comes back unchanged, as
        // the whole original message.
        String code = message.replace("response.code", "").trim();
        switch (code) {
            case "400":
                return "Bad request (" + code + ")";
            case "401":
            case "403":
                return "Access denied (" + code + ")";
            case "404":
                return "Not found (" + code + ")";
            case "413":
                return "Image too large (" + code + ")";
            case "429":
                return "Too many requests (" + code + ")";
            default:
                return code.startsWith("5") ? "Server error (" + code + ")" : message;
        }
    }
}
