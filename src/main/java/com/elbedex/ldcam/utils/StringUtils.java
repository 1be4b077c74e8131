package com.elbedex.ldcam.utils;

public class StringUtils {

    /**
     * Seconds as hours, minutes and seconds: 65 gives "00:01:05".
     */
    public static String formatRecordTime(int seconds) {
        // Hours are not wrapped at 24: 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Bytes as text with one decimal in the largest unit reached: 1536 gives "1.5 KB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Thresholds are inclusive: exactly 1048576 gives "1.0 MB". The decimal mark follows the
        // default locale.
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format("%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format("%.1f KB", (float) size / kb);
        }
        return size + " B";
    }
}
