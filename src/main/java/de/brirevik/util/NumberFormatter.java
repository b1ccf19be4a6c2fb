package de.brirevik.util;

import java.text.DecimalFormat;

/**
 * Formats numbers for display.
 */
public class NumberFormatter {

    /**
     * At most two decimals, trailing zeros dropped: 2.5 gives "2.5", 3.0 gives "3", 1.234 gives
     * "1.23". The decimal separator follows the default locale.
     */
    public static String prettyFormatFloat(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
