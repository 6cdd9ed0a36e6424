/*
 * Divides by 1000 per suffix step, stopping at B, so 10^12 becomes "1000B".
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

import java.util.Locale;

/**
 * Compact counts: 999, 1.5K, 2.3M, 1.2B.
 */
public class NumberFormatter {

    private static final String[] SUFFIXES = {"", "K", "M", "B"};

    public static String format(double count) {
        int unit = 0;
        while (count >= 1000 && unit < SUFFIXES.length - 1) {
            count /= 1000;
            unit++;
        }
        // Truncates rather than rounds: 1550 gives 1.55, floor(15.5)/10 = 1.5, so "1.5K". The 1e-9
        // keeps a product just under a whole number from losing a tenth.
        String text = String.format(Locale.US, "%.1f", Math.floor(count * 10 + 1e-9) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + SUFFIXES[unit];
    }
}
