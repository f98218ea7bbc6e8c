/*
 * Converts Double values to and from text. It uses a DecimalFormat fixed at construction, either
 * from a given pattern or derived from a step size, plus a shared scientific format for extreme
 * values. Formatting picks a format by the value's magnitude, while parsing picks one by whether
 * the text has an exponent letter.
 */
package com.galrolia.utils.fx.converter;

import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.util.StringConverter;

public class DoubleStringConverter extends StringConverter<Double> {

    private final DecimalFormat df;
    private static final DecimalFormat dfBig = new DecimalFormat("#.####E0");

    public DoubleStringConverter(String format) {
        df = new DecimalFormat(format);
    }

    public DoubleStringConverter(double step) {
        // decide number of decimal digits based on step
        double log10 = Math.floor(Math.log10(step));
        String pattern;
        if (Double.isFinite(log10) && log10 < 0) {
            StringBuilder builder = new StringBuilder("#.");
            for (int i = 0; i > log10; i--) {
                builder.append('#');
            }
            pattern = builder.toString();
        } else {
            pattern = "#.##";
        }

        df = new DecimalFormat(pattern);
        if (log10 < 0) {
            // Allows three more decimals than the step itself: a step of 0.01 gives log10 -2, the
            // pattern "#.##" from two loop passes, and up to 5 fraction digits.
            df.setMaximumFractionDigits((int) (Math.abs(log10) + 3));
        }
    }

    @Override
    public String toString(Double value) {
        if (value == null) {
            return "";
        }
        double doubleValue = value;
        double absValue = Math.abs(doubleValue);
        DecimalFormat formatter;
        // Zero is excluded, so it prints through df; values such as 0.0005 or 2e9 go to the
        // scientific form.
        if (absValue > 0 && (absValue <= 0.001 || absValue >= 1e9)) {
            formatter = dfBig;
        } else {
            formatter = df;
        }
        return formatter.format(doubleValue);
    }

    @Override
    public Double fromString(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() < 1) {
            return null;
        }
        // A ParseException leaves this at 0, so text with no leading number converts to 0 rather
        // than null.
        double res = 0;
        try {
            DecimalFormat formatter;
            if (value.contains("E") || value.contains("e")) {
                formatter = dfBig;
                // DecimalFormat only knows the upper-case exponent sign.
                value = value.replace('e', 'E');
            } else {
                formatter = df;
            }
            res = formatter.parse(value).doubleValue();
        } catch (ParseException e) {
        }
        return res;
    }
}
