/*
 * Converts between primitive values and their raw bytes through ByteBuffer, whose default
 * big-endian order is the base layout; a reverse flag flips the byte order by copying the bytes
 * backwards, which yields little-endian. The to* methods decode an array, the get* methods pull a
 * fixed-size chunk out of a buffer and pass it to the matching to* method, and the toByteArray
 * overloads encode, with the Object overload dispatching on the boxed type.
 */
package com.galrolia.utils.converter;

import java.nio.ByteBuffer;

public class ByteArrayConverter {

    private ByteArrayConverter() {}

    /**
     * Builds a new array with the bytes in opposite order and leaves the input unchanged, e.g. {1,
     * 2, 3} gives {3, 2, 1}; a null array fails on its length.
     */
    public static byte[] reverseArray(byte[] bytes) {
        byte[] res = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            res[bytes.length - i -1] = bytes[i];
        }
        return res;
    }

    /**
     * A single byte has no order, so the flag has no effect and the first element is returned as
     * is.
     */
    public static byte toByte(byte[] bytes, boolean reverse) {
        return bytes[0];
    }

    public static short toShort(byte[] bytes, boolean reverse) {
        return ByteBuffer.wrap(reverse ? reverseArray(bytes) : bytes).getShort();
    }

    /**
     * Reads the first four bytes big-endian after the optional reversal, so {1, 0, 0, 0} gives
     * 16777216 unreversed and 1 reversed; fewer than four bytes throw BufferUnderflowException,
     * and extra bytes are ignored (after reversal, the trailing ones are the ones read).
     */
    public static int toInt(byte[] bytes, boolean reverse) {
        return ByteBuffer.wrap(reverse ? reverseArray(bytes) : bytes).getInt();
    }

    public static long toLong(byte[] bytes, boolean reverse) {
        return ByteBuffer.wrap(reverse ? reverseArray(bytes) : bytes).getLong();
    }

    public static float toFloat(byte[] bytes, boolean reverse) {
        return ByteBuffer.wrap(reverse ? reverseArray(bytes) : bytes).getFloat();
    }

    public static double toDouble(byte[] bytes, boolean reverse) {
        return ByteBuffer.wrap(reverse ? reverseArray(bytes) : bytes).getDouble();
    }

    public static byte getByte(ByteBuffer buff, boolean reverse) {
        return buff.get();
    }

    /**
     * Copies exactly two bytes and advances the buffer's position, so the buffer's own order
     * setting is bypassed and only the flag decides; fewer remaining bytes throw
     * BufferUnderflowException.
     */
    public static short getShort(ByteBuffer buff, boolean reverse) {
        byte[] tmp = new byte[Short.BYTES];
        buff.get(tmp);
        return toShort(tmp, reverse);
    }

    public static int getInt(ByteBuffer buff, boolean reverse) {
        byte[] tmp = new byte[Integer.BYTES];
        buff.get(tmp);
        return toInt(tmp, reverse);
    }

    public static long getLong(ByteBuffer buff, boolean reverse) {
        byte[] tmp = new byte[Long.BYTES];
        buff.get(tmp);
        return toLong(tmp, reverse);
    }

    public static float getFloat(ByteBuffer buff, boolean reverse) {
        byte[] tmp = new byte[Float.BYTES];
        buff.get(tmp);
        return toFloat(tmp, reverse);
    }

    public static double getDouble(ByteBuffer buff, boolean reverse) {
        byte[] tmp = new byte[Double.BYTES];
        buff.get(tmp);
        return toDouble(tmp, reverse);
    }
    
    public static byte[] toByteArray(byte b, boolean reverse) {
        return new byte[] {b};
    }

    /**
     * Without reversal the caller gets the very same array back, not a copy, so later writes to
     * either are shared.
     */
    public static byte[] toByteArray(byte[] bytes, boolean reverse) {
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }

    public static byte[] toByteArray(short s, boolean reverse) {
        byte[] bytes = new byte[Short.BYTES];
        ByteBuffer.wrap(bytes).putShort(s);
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }


    public static byte[] toByteArray(int i, boolean reverse) {
        byte[] bytes = new byte[Integer.BYTES];
        ByteBuffer.wrap(bytes).putInt(i);
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }

    public static byte[] toByteArray(long value, boolean reverse) { 
        byte[] bytes = new byte[Long.BYTES];
        ByteBuffer.wrap(bytes).putLong(value);
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }

    public static byte[] toByteArray(float value, boolean reverse) { 
        byte[] bytes = new byte[Float.BYTES];
        ByteBuffer.wrap(bytes).putFloat(value);
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }

    public static byte[] toByteArray(double value, boolean reverse) { 
        byte[] bytes = new byte[Double.BYTES];
        ByteBuffer.wrap(bytes).putDouble(value);
        if (reverse) {
            return reverseArray(bytes);
        }
        return bytes;
    }

    /**
     * Dispatches on the runtime boxed type and unboxes it for the matching overload; a String
     * becomes its bytes in the platform default charset with the flag ignored, while null and any
     * other type, such as Character or Boolean, yield an empty array.
     */
    public static byte[] toByteArray(Object obj, boolean reverse) {
        if (obj != null) {
            if (int.class.equals(obj.getClass()) || Integer.class.equals(obj.getClass())) {
                return toByteArray((int) obj, reverse);
            } else if (short.class.equals(obj.getClass()) || Short.class.equals(obj.getClass())) {
                return toByteArray((short) obj, reverse);
            } else if (long.class.equals(obj.getClass()) || Long.class.equals(obj.getClass())) {
                return toByteArray((long) obj, reverse);
            } else if (byte.class.equals(obj.getClass()) || Byte.class.equals(obj.getClass())) {
                return toByteArray((byte) obj, reverse);
            } else if (float.class.equals(obj.getClass()) || Float.class.equals(obj.getClass())) {
                return toByteArray((float) obj, reverse);
            } else if (double.class.equals(obj.getClass()) || Double.class.equals(obj.getClass())) {
                return toByteArray((double) obj, reverse);
            } else if (String.class.equals(obj.getClass())) {
                return ((String) obj).getBytes();
            }
        }
        return new byte[0];
    }

}
