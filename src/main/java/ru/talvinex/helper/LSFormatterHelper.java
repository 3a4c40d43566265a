/*
 * Formats numbers with the default-locale NumberFormat; each method builds a fresh instance per
 * call with its own grouping, rounding and fraction settings, so nothing is shared between calls.
 */
package ru.talvinex.helper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public final class LSFormatterHelper {

    /**
     * Whole part only, rounded down toward negative infinity and grouped by threes with spaces,
     * e.g. 1234567.9f gives "1 234 567". The decimal separator is also set to a space but never
     * shows, since no fraction digits are allowed.
     */
    public static String formatGroupedValue(float value) {

        NumberFormat format = NumberFormat.getNumberInstance();
        if (format instanceof DecimalFormat) {
            DecimalFormat decFormat = (DecimalFormat) format;
            DecimalFormatSymbols symbols = decFormat.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator(' ');
            decFormat.setDecimalFormatSymbols(symbols);
            decFormat.setGroupingSize(3);
        }
        format.setGroupingUsed(true);
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        format.setMaximumFractionDigits(0);
        return format.format(value);
    }

    /**
     * Like formatGroupedValue but keeps the locale decimal separator and at least two fraction
     * digits; the maximum stays at the number instance's default.
     */
    public static String formatGroupedValueBySpaces(float value) {

        NumberFormat format = NumberFormat.getNumberInstance();
        if (format instanceof DecimalFormat) {
            DecimalFormat decFormat = (DecimalFormat) format;
            DecimalFormatSymbols symbols = decFormat.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            decFormat.setDecimalFormatSymbols(symbols);
            decFormat.setGroupingSize(3);
        }
        format.setGroupingUsed(true);
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(2);
        format.setMinimumIntegerDigits(1);
        return format.format(value);
    }

    /**
     * Always exactly two fraction digits, cut down by FLOOR, e.g. 2.679 gives 2.67 with the
     * locale's separators and grouping.
     */
    public static String formatValue(double value) {

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setMinimumIntegerDigits(1);
        return format.format(value);
    }

    /**
     * Zero, negative values and NaN all give "0 %"; positive values keep the default rounding and
     * fraction limit.
     */
    public static String formatPercentValue(float value) {

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        return (value > 0 ? format.format(value) : "0") + " %";
    }
}
