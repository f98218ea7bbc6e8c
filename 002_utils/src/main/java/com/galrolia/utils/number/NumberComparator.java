/*
 * Decides whether two Number objects hold the same numeric value, whatever their boxed types.
 * equals first reduces BigDecimal to double and BigInteger to long, then branches on the concrete
 * types of both values and compares them with == under Java's binary numeric promotion. equals2
 * instead picks the widest primitive type that either argument has and compares both values in
 * that type. A null or an unlisted Number type makes equals return false.
 */
package com.galrolia.utils.number;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumberComparator {

    public static boolean equals(Number n1, Number n2) {
        // BigInteger.longValue keeps only the low 64 bits and BigDecimal.doubleValue rounds, so
        // big values are compared after that conversion.
        if(n1 instanceof BigDecimal bigDec) n1 = bigDec.doubleValue();
        else if(n1 instanceof BigInteger bigInt) n1 = bigInt.longValue();
        if (n2 instanceof BigDecimal bigDec) n2 = bigDec.doubleValue();
        else if (n2 instanceof BigInteger bigInt) n2 = bigInt.longValue();


        if (n1 instanceof Long) {
            // When a long meets a double or float, the long is converted to the floating type
            // before ==.
            if (n2 instanceof Long) return n1.longValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.longValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.longValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.longValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.longValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.longValue() == n2.byteValue();
        } else if (n1 instanceof Integer) {
            if (n2 instanceof Long) return n1.intValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.intValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.intValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.intValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.intValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.intValue() == n2.byteValue();
        } else if (n1 instanceof Short) {
            if (n2 instanceof Long) return n1.shortValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.shortValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.shortValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.shortValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.shortValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.shortValue() == n2.byteValue();
        } else if (n1 instanceof Byte) {
            if (n2 instanceof Long) return n1.byteValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.byteValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.byteValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.byteValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.byteValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.byteValue() == n2.byteValue();
        } else if (n1 instanceof Double) {
            // Integer 3 equals Double 3.0, but Float 0.1f against Double 0.1 gives false, because
            // the float widens to 0.10000000149011612.
            if (n2 instanceof Long) return n1.doubleValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.doubleValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.doubleValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.doubleValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.doubleValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.doubleValue() == n2.byteValue();
        } else if (n1 instanceof Float) {
            if (n2 instanceof Long) return n1.floatValue() == n2.longValue();
            else if (n2 instanceof Integer) return n1.floatValue() == n2.intValue();
            else if (n2 instanceof Short) return n1.floatValue() == n2.shortValue();
            else if (n2 instanceof Double) return n1.floatValue() == n2.doubleValue();
            else if (n2 instanceof Float) return n1.floatValue() == n2.floatValue();
            else if (n2 instanceof Byte) return n1.floatValue() == n2.byteValue();
        }

        // Types not handled above, such as AtomicInteger, end here as unequal.
        return false;
    }


    public static boolean equals2(Number n1, Number n2) {
        // Double takes precedence over Float, Float over Long, and so on down to Byte; Integer 3
        // with Long 3L is compared as longs and gives true. BigDecimal is not reduced here, so
        // BigDecimal 3.7 against Integer 3 reaches the Integer branch, where intValue truncates
        // 3.7 to 3 and the result is true. Two BigDecimals match no branch and give false.
        if ((n1 instanceof Double) || (n2 instanceof Double)) return (n1.doubleValue() == n2.doubleValue());
        else if ((n1 instanceof Float) || (n2 instanceof Float)) return (n1.floatValue() ==  n2.floatValue());
        else if ((n1 instanceof Long) || (n2 instanceof Long)) return (n1.longValue() ==  n2.longValue());
        else if ((n1 instanceof Integer) || (n2 instanceof Integer)) return (n1.intValue() ==  n2.intValue());
        else if ((n1 instanceof Short) || (n2 instanceof Short)) return (n1.shortValue() ==  n2.shortValue());
        else if ((n1 instanceof Byte) || (n2 instanceof Byte)) return (n1.byteValue() ==  n2.byteValue());
        else return false;
    }
}
