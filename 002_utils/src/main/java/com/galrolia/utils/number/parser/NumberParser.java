/*
 * Converts text to primitive numbers, byte arrays and BigInteger, and formats numbers back as
 * decimal or hex text, using static methods with no shared state beyond one digit set. The typed
 * parsers follow one convention: after trimming, a lowercase "0x" prefix switches to base 16, and
 * the unsigned flag decides how values above the signed range are handled. primitiveToHexString
 * chains a typed parser with byte conversion. The lenient parseInt(String) falls back on
 * parseDouble for anything that is not plain digits.
 */
package com.galrolia.utils.number.parser;

import com.galrolia.utils.converter.ByteArrayConverter;
import com.galrolia.utils.converter.ByteConverter;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class NumberParser {

    /**
     * The scanning helpers test one character at a time against this set; it holds no sign, dot or
     * hex letter, so parseFirstInt("-5") gives 5.
     */
    private static final String ALL_NUMBER = "0123456789";

    /**
     * Each pair of hex digits after "0x" becomes one byte, in order, so "0x1A2B" gives {0x1A,
     * 0x2B}. nbBytes is the digit count halved, so a trailing odd digit is not read: "0x1A2" gives
     * one byte. The cast wraps "FF" to -1. Text without the prefix throws NumberFormatException.
     */
    public static byte[] parseHexa(String text) {
        byte[] res;
        String trim = text.trim();
        if (trim.startsWith("0x")) {
            String hexDigits = trim.substring(2);
            int nbBytes = hexDigits.length() / 2;
            res = new byte[nbBytes];
            for (int i = 0; i < nbBytes; i++) {
                String byteString = hexDigits.substring(2 * i, 2 * (i + 1));
                res[i] = (byte) Integer.parseUnsignedInt(byteString, 16);
            }
        } else {
            throw new NumberFormatException();
        }
        return res;
    }

    /**
     * With unsigned true, values up to 4294967295 (0xFFFFFFFF) are accepted and wrap into negative
     * ints, so "0xFFFFFFFF" gives -1. With unsigned false the same text throws. A minus sign after
     * "0x" is accepted only in the signed case.
     */
    public static int parseInt(String text, boolean unsigned) {
        int res;
        text = text.trim();
        int radix = 10;
        if (text.startsWith("0x")) {
            text = text.substring(2);
            radix = 16;
        }
        if (unsigned) {
            res = Integer.parseUnsignedInt(text, radix);
        } else {
            res = Integer.parseInt(text, radix);
        }
        return res;
    }

    /**
     * Null, empty or blank gives 0. Anything that is not plain digits goes through parseDouble and
     * is truncated toward zero.
     */
    public static int parseInt(String s) {
        if (s == null || s.isBlank()) {
            return 0;
        }
        // Spaces are stripped only on the digits-only path, so "12 345" gives 12345. "3.7" goes
        // through parseDouble and gives 3.
        String tmp = s.replace(" ", "");
        if (isNatural(s)) {
            return Integer.parseInt(tmp);
        }
        return (int) parseDouble(s);
    }

    /**
     * Skips to the first decimal digit and parses the unbroken run of digits that follows, so
     * "abc42def7" gives 42, and text with no digit gives 0. A run past Integer.MAX_VALUE makes
     * Integer.parseInt throw.
     */
    public static int parseFirstInt(String s) {
        int start = 0;
        while (start < s.length() && ALL_NUMBER.indexOf(s.charAt(start)) == -1) {
            start++;
        }
        if (start < s.length()) {
            int end = start;
            while (end < s.length() && ALL_NUMBER.indexOf(s.charAt(end)) != -1) {
                end++;
            }
            return Integer.parseInt(s.substring(start, end));
        }
        return 0;
    }

    /**
     * Hex and unsigned decimal are parsed as an int and then narrowed by the cast, so "0xFFFF" and
     * "65535" both give -1, and "70000" gives 4464. Signed decimal uses Short.parseShort, which
     * rejects values outside -32768..32767.
     */
    public static short parseShort(String text, boolean unsigned) {
        short res;
        String trim = text.trim();
        if (trim.startsWith("0x")) {
            res = (short) Integer.parseInt(trim.substring(2), 16);
        } else if (unsigned) {
            res = (short) Integer.parseInt(trim);
        } else {
            res = Short.parseShort(trim);
        }
        return res;
    }

    public static byte parseByte(String text, boolean unsigned) {
        byte res;
        String trim = text.trim();
        if (trim.startsWith("0x")) {
            // This allows "0x" plus at most two hex digits, so the value stays within 0..0xFF
            // before the cast; "0xFF" gives -1.
            if (trim.length() > 4) {
                throw new NumberFormatException("Can't parse " + text);
            }
            res = (byte) Integer.parseInt(trim.substring(2), 16);
        } else if (unsigned) {
            // Narrowed by the cast, so "200" gives -56 and "300" gives 44.
            res = (byte) Integer.parseInt(trim);
        } else {
            res = Byte.parseByte(trim);
        }
        return res;
    }

    public static float parseFloat(String text) {
        float res = 0;
        String trim = text.trim();
        if (trim.startsWith("0x")) {
            // "0x" prefix followed by exactly 8 hex digits (4 bytes)
            if (trim.length() != 10) {
                throw new NumberFormatException("Can't parse " + text);
            }
            // The four bytes are read big-endian, which is ByteBuffer's default order, as an IEEE
            // 754 bit pattern, so "0x3F800000" gives 1.0f.
            res = ByteBuffer.wrap(parseHexa(text)).getFloat();
        } else {
            res = Float.parseFloat(trim);
        }
        return res;
    }

    /**
     * Null, empty, "Infinity" and "NaN" give 0.0. Commas become dots, and the text is then split
     * at every character other than a digit, dot, e, E or minus. Only the first non-empty piece is
     * parsed: "12,5 kg" becomes "12.5 kg", whose first piece "12.5" gives 12.5. If there is no
     * piece, the result is 0.0.
     */
    public static double parseDouble(String s) {
        if (s == null || s.isEmpty() || "Infinity".equals(s) || "NaN".equals(s)) {
            return 0.0;
        }
        String[] split = s.trim().replace(",", ".").split("[^\\d\\.eE-]");
        String firstToken = null;
        for (int i = 0; i < split.length; i++) {
            String trim = split[i].trim();
            if (!trim.isEmpty() && firstToken == null) {
                firstToken = trim;
            }
        }
        if (firstToken == null) {
            return 0.0;
        }
        return Double.parseDouble(firstToken);
    }

    /**
     * A Number is converted directly; anything else goes through toString and the lenient parser
     * above.
     */
    public static double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return parseDouble(value.toString());
    }

    public static long parseLong(String text, boolean unsigned) {
        long res = 0;
        String trim = text.trim();
        if (trim.startsWith("0x")) {
            if (unsigned) {
                res = Long.parseUnsignedLong(trim.substring(2), 16);
            } else {
                res = Long.parseLong(trim.substring(2), 16);
            }
        } else if (unsigned) {
            res = Long.parseUnsignedLong(trim);
        } else {
            res = Long.parseLong(trim);
        }
        return res;
    }

    /**
     * The value is limited to 64 bits by parseLong. When unsigned, the long's bit pattern is read
     * back as an unsigned decimal, so "0xFFFFFFFFFFFFFFFF" gives -1 from parseLong and then
     * 18446744073709551615.
     */
    public static BigInteger parseBigInteger(String text, boolean unsigned) {
        long value = parseLong(text, unsigned);
        return unsigned ? new BigInteger(Long.toUnsignedString(value)) : BigInteger.valueOf(value);
    }

    /**
     * Uses the same scan as parseFirstInt, but a long holds runs up to Long.MAX_VALUE.
     */
    public static long parseFirstLong(String s) {
        int start = 0;
        while (start < s.length() && ALL_NUMBER.indexOf(s.charAt(start)) == -1) {
            start++;
        }
        if (start < s.length()) {
            int end = start;
            while (end < s.length() && ALL_NUMBER.indexOf(s.charAt(end)) != -1) {
                end++;
            }
            return Long.parseLong(s.substring(start, end));
        }
        return 0;
    }

    /**
     * Masking with 0xFFFF stops a negative short from being sign-extended to eight digits, and
     * padding gives four digits: (short) -1 gives "0xffff", and 255 gives "0x00ff".
     */
    public static String toHexString(short s) {
        String hexString = Integer.toHexString(s & 0xFFFF);
        StringBuilder res = new StringBuilder("0x");
        for (int i = hexString.length(); i < 4; i++) {
            res.append("0");
        }
        res.append(hexString);
        return res.toString();
    }

    /**
     * Integer.toHexString already reads the int as unsigned, so -1 gives "0xffffffff", and padding
     * gives eight digits: 10 gives "0x0000000a".
     */
    public static String toHexString(int s) {
        String hexString = Integer.toHexString(s);
        StringBuilder res = new StringBuilder("0x");
        for (int i = hexString.length(); i < 8; i++) {
            res.append("0");
        }
        res.append(hexString);
        return res.toString();
    }

    public static String toHexString(long s) {
        String hexString = Long.toHexString(s);
        StringBuilder res = new StringBuilder("0x");
        for (int i = hexString.length(); i < 16; i++) {
            res.append("0");
        }
        res.append(hexString);
        return res.toString();
    }

    /**
     * nv is parsed with the parser matching type, turned into bytes by ByteArrayConverter, then
     * rendered by ByteConverter.bytesToHex. The unsigned flag does not reach the float and double
     * parsers. A String type returns nv unparsed, other types return null, and parse exceptions
     * reach the caller.
     */
    public static String primitiveToHexString(String nv, Class<?> type, boolean unsigned) {
        byte[] bytes;
        if (int.class.equals(type) || Integer.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseInt(nv, unsigned), false);
        } else if (short.class.equals(type) || Short.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseShort(nv, unsigned), false);
        } else if (byte.class.equals(type) || Byte.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseByte(nv, unsigned), false);
        } else if (float.class.equals(type) || Float.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseFloat(nv), false);
        } else if (double.class.equals(type) || Double.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseDouble(nv), false);
        } else if (long.class.equals(type) || Long.class.equals(type)) {
            bytes = ByteArrayConverter.toByteArray(NumberParser.parseLong(nv, unsigned), false);
        } else if (String.class.equals(type)) {
            return nv;
        } else {
            return null;
        }
        return ByteConverter.bytesToHex(bytes, "");
    }

    /**
     * The primitive classes and their wrappers trigger a conversion, e.g. an Integer cast to
     * Long.class gives a Long. Any other type, such as BigInteger.class, returns obj unchanged.
     */
    public static Object castNumber(Number obj, Class<?> type) {
        // Conversion follows Java's primitive narrowing, so an Integer of 300 cast to byte.class
        // gives 44, and a Double of 2.9 cast to int.class gives 2.
        if (type.equals(byte.class) || type.equals(Byte.class)) {
            return obj.byteValue();
        } else if (type.equals(short.class) || type.equals(Short.class)) {
            return obj.shortValue();
        } else if (type.equals(int.class) || type.equals(Integer.class)) {
            return obj.intValue();
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            return obj.longValue();
        } else if (type.equals(float.class) || type.equals(Float.class)) {
            return obj.floatValue();
        } else if (type.equals(double.class) || type.equals(Double.class)) {
            return obj.doubleValue();
        } else {
            return obj;
        }
    }

    /**
     * 3.0 passes, while 2.5 and -2.0 fail; NaN fails the remainder test.
     */
    public static boolean isNatural(double d) {
        return (d % 1) == 0 && d >= 0;
    }

    /**
     * Spaces are removed first and the pattern allows zero digits, so "" and "   " count as
     * natural. "1 000" passes, while "-1" and "1.5" do not.
     */
    public static boolean isNatural(String s) {
        return s.replace(" ", "").matches("\\d*");
    }

    /**
     * Reads only the digits at the start of the trimmed text, so "42abc" gives 42 but "abc42"
     * gives 0, unlike parseFirstInt.
     */
    public static int parseNatural(String s) {
        StringBuilder tmp = new StringBuilder();
        for (char c : s.trim().toCharArray()) {
            if (NumberParser.ALL_NUMBER.indexOf(c) < 0) {
                break;
            }
            tmp.append(c);
        }
        String res = tmp.toString();
        return res.isEmpty() ? 0 : Integer.parseInt(res);
    }

    /**
     * Hex output is unpadded and uses the unsigned view, so -1 gives "0xffffffff" and 10 gives
     * "0xa"; unsigned only affects decimal output.
     */
    public static String toString(int value, boolean unsigned, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = "0x" + Integer.toHexString(value);
        } else if (unsigned) {
            strValue = Integer.toUnsignedString(value);
        } else {
            strValue = Integer.toString(value);
        }
        return strValue;
    }

    /**
     * Widening through toUnsignedInt makes (short) -1 give "0xffff" in hex and 65535 as unsigned
     * decimal.
     */
    public static String toString(short value, boolean unsigned, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = "0x" + Integer.toHexString(Short.toUnsignedInt(value));
        } else if (unsigned) {
            strValue = Integer.toString(Short.toUnsignedInt(value));
        } else {
            strValue = Short.toString(value);
        }
        return strValue;
    }

    public static String toString(byte value, boolean unsigned, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = "0x" + Integer.toHexString(Byte.toUnsignedInt(value));
        } else {
            if (unsigned) {
                strValue = Integer.toUnsignedString(Byte.toUnsignedInt(value));
            } else {
                strValue = Byte.toString(value);
            }
        }
        return strValue;
    }

    public static String toString(long value, boolean unsigned, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = "0x" + Long.toHexString(value);
        } else {
            if (unsigned) {
                strValue = Long.toUnsignedString(value);
            } else {
                strValue = Long.toString(value);
            }
        }
        return strValue;
    }

    /**
     * Float.toHexString gives Java's hex floating-point form, such as "0x1.0p0" for 1.0f. This is
     * a different format from the eight-digit bit pattern that parseFloat accepts.
     */
    public static String toString(float value, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = Float.toHexString(value);
        } else {
            strValue = Float.toString(value);
        }
        return strValue;
    }

    public static String toString(double value, boolean hexa) {
        String strValue;
        if (hexa) {
            strValue = Double.toHexString(value);
        } else {
            strValue = Double.toString(value);
        }
        return strValue;
    }

}
