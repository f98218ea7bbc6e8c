package com.galrolia.utils.fx.converter;

import javafx.util.StringConverter;

/**
 * StringConverter that converts enum constant names (usually in ALL_CAPS) to a nicer name.
 * So TEST_ENUM_NAME would be displayed as Test Enum Name
 */
public class EnumStringConverter<T> extends StringConverter<T> {
    @Override
    public String toString(T object) {
        if (object == null) {
            return null;
        }

        String string = object.toString();
        char[] capitalizedChars = new char[string.length()];

        boolean upperCaseNext = true;
        // Each run of letters or digits starts upper-case and continues lower-case. Every other
        // character becomes a space, so the length is kept and "A__B" gives "A  B".
        for (int i = 0; i < capitalizedChars.length; i++) {
            char curChar = string.charAt(i);
            if (Character.isLetterOrDigit(curChar)) {
                capitalizedChars[i] = upperCaseNext ? Character.toUpperCase(curChar) : Character.toLowerCase(curChar);
                upperCaseNext = false;
            } else {
                capitalizedChars[i] = ' ';
                upperCaseNext = true;
            }
        }
        
        return new String(capitalizedChars);
    }

    @Override
    public T fromString(String string) {
        // The conversion is display-only: text never maps back to a constant.
        return null;
    }
}
