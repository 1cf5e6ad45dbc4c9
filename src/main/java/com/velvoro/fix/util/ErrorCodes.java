/*
 * Turns a billing response code into its constant name for logs.
 */
package com.velvoro.fix.util;

/**
 * Describes the response codes that the Play billing flow puts into RESPONSE_CODE.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static String describe(int responseCode) {
        switch (responseCode) {
            case 0:
                return "OK";
            case 1:
                return "USER_CANCELED";
            case 2:
                return "SERVICE_UNAVAILABLE";
            case 3:
                return "BILLING_UNAVAILABLE";
            case 4:
                return "ITEM_UNAVAILABLE";
            case 5:
                return "DEVELOPER_ERROR";
            case 6:
                return "ERROR";
            case 7:
                return "ITEM_ALREADY_OWNED";
            case 8:
                return "ITEM_NOT_OWNED";
            default:
                // Codes outside 0 to 8 keep their number, so -1 gives "UNKNOWN (-1)".
                return "UNKNOWN (" + responseCode + ")";
        }
    }
}
