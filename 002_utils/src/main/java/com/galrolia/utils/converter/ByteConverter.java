/*
 * Renders bytes as uppercase hexadecimal text, two digits per byte, each followed by the
 * separator, including after the last byte.
 */
package com.galrolia.utils.converter;

public class ByteConverter {

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes, String separator) {
        return bytesToHex(bytes, separator, true);
    }

    public static String bytesToHex(byte[] bytes, String separator, boolean addNewLine) {
        return bytesToHex(bytes, 0, bytes.length, separator, addNewLine);
    }
    
    public static String bytesToHex(byte[] bytes, int offset, int length, String separator) {
        return bytesToHex(bytes, offset, length, separator, true);
    }

    /**
     * A null array returns null; otherwise offset plus length must stay within the array. Example:
     * {0x0A, 0xFF} with separator " " gives "0A FF ", and with the flag on a newline follows every
     * 32nd byte.
     */
    public static String bytesToHex(byte[] bytes, int offset, int length, String separator, boolean addNewLine) {
        if (bytes == null) return null;
        StringBuilder builder = new StringBuilder(length * 3);
        for ( int j = 0; j < length; j++ ) {
            int v = bytes[j + offset] & 0xFF;
            builder.append(hexArray[v >> 4]);
            builder.append(hexArray[v & 0x0F]);
            builder.append(separator);
            if (addNewLine && (j + 1) % 32 == 0) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }
    
}
