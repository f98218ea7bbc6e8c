/*
 * Tracks the smallest and largest of the doubles given to it. Both bounds start at the opposite
 * extremes so that the first value sets both, and an empty tracker reports an amplitude of
 * negative infinity.
 */
package com.galrolia.utils.math;

public class MinMaxDouble {
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    public MinMaxDouble() {
        // Nothing to do
    }

    public MinMaxDouble(double initialVal) {
        addValue(initialVal);
    }

    public MinMaxDouble(double... initialValues) {
        for(double val : initialValues) {
            addValue(val);
        }
    }

    public final void addValue(double val) {
        // NaN fails both comparisons and leaves the bounds unchanged.
        if(val < min) min = val;
        if(val > max) max = val;
    }

    public final double getMin() {
        return min;
    }

    public final double getMax() {
        return max;
    }

    public final double getAmplitude() {
        return max - min;
    }
}
