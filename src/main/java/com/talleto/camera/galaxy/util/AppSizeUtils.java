package com.talleto.camera.galaxy.util;

/**
 * Version names compared part by part ("1.10.0" is newer than "1.9.3").
 */
public final class AppSizeUtils {
    private AppSizeUtils() {
    }

    /** True when the server's version is newer than the running one. */
    public static boolean isUpdata(String current, String server) {
        String[] a = current.split("\\.");
        String[] b = server.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
