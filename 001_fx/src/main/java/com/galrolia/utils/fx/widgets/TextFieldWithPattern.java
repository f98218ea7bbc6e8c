/*
 * Keeps a JavaFX text field's content in a fixed layout set by a pattern, where each X is a digit
 * slot and every other character is a fixed separator. setFormat turns the pattern into two
 * caret-index tables. Typing overwrites the one slot that addMap picks, and deleting resets the
 * slot that deleteMap picks to 0, so the text length and the separators never move. A key filter
 * drops characters outside the decimal set, or the hexadecimal set in hex mode, before they reach
 * replaceText. parseText and formatToPattern convert between the text and a list of integers, one
 * per digit group, with intSizeFormat giving each group's zero-padded width.
 */
package com.galrolia.utils.fx.widgets;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.IndexRange;
import javafx.scene.input.KeyEvent;

/**
 * TextField that have a specific pattern
 */
public class TextFieldWithPattern extends InscTextField {
    /**
     * for each caret index, associate another one to make the add of character
     */
    private int[] addMap;

    /**
     * for delete, need to be mapped as Paste, Delete Forward and Delete Backward has an index location different
     */
    private int[] deleteMap;

    /**
     * Width of each run of X in the pattern, in order; for example "XX:XXX" gives [2, 3], and
     * formatToPattern pads the n-th number to the n-th entry.
     */
    private List<Integer> intSizeFormat = new ArrayList<>();
    /**
     * Chooses the allowed characters, the parse radix and the format letter; setHexaMode flips it
     * without rewriting the current text, maps or widths.
     */
    private boolean isHexa = false;
    private String defaultValue;

    private static final String decimalAllowedChar = "0123456789";
    private static final String hexaAllowedChar = decimalAllowedChar + "abcdefABCDEF";

    public TextFieldWithPattern(String pattern) {
        // The default text puts 0 in every digit slot, so "XX:XX" starts as "00:00".
        this(pattern, pattern.replaceAll("X", "0"));
    }

    public TextFieldWithPattern(String pattern, String defaultValue) {
        // The filter sees each typed character before the control inserts it and consumes any
        // character outside the current allowed set; it reads that set on every key, so a hex-mode
        // change applies from the next key.
        this.addEventFilter(KeyEvent.KEY_TYPED, keyEvent -> {
            if (!getAllowedChar().contains(keyEvent.getCharacter())) {
                keyEvent.consume();
            }
        });
        setFormat(pattern, defaultValue);
    }

    /**
     * Set the new pattern
     *
     * @param pattern the pattern of the TextField (each X marks a digit position)
     */
    public void setFormat(String pattern) {
        setFormat(pattern, pattern.replaceAll("X", "0"));
    }

    public void reset() {
        setText(defaultValue);
    }

    public void setFormat(String pattern, String defaultValue) {
        this.defaultValue = defaultValue;
        // Both tables hold one entry per caret position, from 0 to the pattern length inclusive.
        this.addMap = new int[pattern.length() + 1];
        this.deleteMap = new int[pattern.length() + 1];
        this.setText(defaultValue);
        intSizeFormat.clear();
        // Counts runs of X: a separator closes an open run, and the check after the loop closes a
        // run that ends the pattern.
        int cpt = 0;
        for (char c : pattern.toCharArray()) {
            if (c == 'X') {
                cpt++;
            } else {
                if (cpt > 0) {
                    intSizeFormat.add(cpt);
                    cpt = 0;
                }
            }
        }
        if (cpt > 0) {
            intSizeFormat.add(cpt);
        }
        // Forward pass: each X maps to itself and every separator maps to the next X, so typing
        // just before a separator skips over it; for "XX:XX" this gives [0, 1, 3, 3, 4] for carets
        // 0 to 4.
        int prevIndex = -1;
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == 'X') {
                addMap[i] = i;
                if (prevIndex != -1) {
                    for (int j = prevIndex; j < i; j++) {
                        addMap[j] = i;
                    }
                }
                prevIndex = -1;
            } else {
                if (prevIndex == -1) {
                    prevIndex = i;
                }
            }
        }
        // Separators after the last X, and the end caret with them, get -1, so typing there does
        // nothing.
        if (prevIndex != -1)
            for (int j = prevIndex; j < addMap.length; j++) {
                addMap[j] = -1;
            }

        // Backward pass: a caret just after an X maps to itself, and a caret after a separator
        // maps to just after the previous X, so backspace over a separator clears the digit before
        // it; for "XX:XX" deleteMap ends as [-1, 1, 2, 2, 4, 5].
        prevIndex = -1;
        for (int i = pattern.length() - 1; i >= 0; i--) {
            if (pattern.charAt(
                    i) == 'X') {
                addMap[i] = i;
                if (prevIndex != -1) {
                    for (int j = prevIndex; j > i; j--) {
                        deleteMap[j + 1] = i + 1;
                    }
                }
                prevIndex = -1;
                deleteMap[i + 1] = i + 1;
            } else {
                if (prevIndex == -1) {
                    prevIndex = i;
                }
            }

        }
        // Separators before the first X have no digit before them, so deleting there does nothing.
        if (prevIndex != -1) {
            // Starts one past the last leading separator because deleteMap is indexed by the caret
            // that follows a character.
            for (int j = prevIndex + 1; j >= 0; j--) {
                deleteMap[j] = -1;
            }
        }
        this.deleteMap[0] = -1;
        // When the pattern ends with X, the end caret overwrites the last slot, so for "XX:XX"
        // caret 5 maps to 4; for an empty pattern this sets the only entry to -1.
        if (addMap[addMap.length - 1] != -1) {
            addMap[addMap.length - 1] = addMap.length - 2;
        }
    }

    private String getAllowedChar() {
        if (isHexa) {
            return hexaAllowedChar;
        } else
            return decimalAllowedChar;
    }

    public List<Integer> getIntegers() {
        return parseText(this.getText());
    }

    /**
     * Splits the input into maximal runs of allowed characters and parses each in base 10 or 16,
     * so "12:34" gives [12, 34] and empty input gives an empty list; Integer.parseInt throws
     * NumberFormatException for a run too large for an int.
     */
    public List<Integer> parseText(String input) {
        ArrayList<Integer> res = new ArrayList<>();
        int start = -1;
        boolean initialized = false;
        for (int i = 0; i < input.length(); i++) {
            if (getAllowedChar().indexOf(input.charAt(i)) == -1) {
                // A separator ends the run of digits, if one is open.
                if (initialized) {
                    String substring = input.substring(start, i);
                    res.add(parseInteger(substring));
                    start = -1;
                    initialized = false;
                }
            } else {
                if (!initialized) {
                    start = i;
                    initialized = true;
                }
            }
        }
        if (initialized) {
            String substring = input.substring(start);
            res.add(parseInteger(substring));
        }
        return res;
    }

    private int parseInteger(String substring) {
        if (isHexa) {
            return Integer.parseInt(substring, 16);
        } else {
            return Integer.parseInt(substring);
        }
    }

    public void setIntegers(int[] ints) {
        this.setText(formatToPattern(ints));
    }

    /**
     * return text formatted using ints
     */
    protected String formatToPattern(int[] ints) {
        // Works on the current text rather than the pattern, so the groups found here must line up
        // with intSizeFormat.
        String text = getText();
        StringBuilder builder = new StringBuilder(text);
        int start = -1;
        boolean initialized = false;
        int cpt = 0;
        // Stops once every number is placed; groups after the last number keep their digits.
        for (int curIndex = 0; cpt < ints.length && curIndex < text.length(); curIndex++) {
            if (getAllowedChar().indexOf(text.charAt(curIndex)) == -1) {
                // A separator ends the group of digits, if one is open.
                if (initialized) {
                    // Zero-pads to the group width: width 2 with 7 gives "07", and in hex mode 10
                    // gives "0A".
                    String newValue = String.format("%0" + intSizeFormat.get(cpt) + getStringFormat(), ints[cpt]);
                    builder.replace(start, curIndex, newValue);
                    start = -1;
                    cpt++;
                    initialized = false;
                }
            } else {
                if (!initialized) {
                    start = curIndex;
                    initialized = true;
                }
            }
        }
        // A group that runs to the end of the text has no separator after it, so it is written
        // here.
        if (initialized && cpt < ints.length) {
            String newValue = String.format("%0" + intSizeFormat.get(cpt) + getStringFormat(), ints[cpt]);
            builder.replace(start, text.length(), newValue);
        }
        return builder.toString();
    }

    private String getStringFormat() {
        return isHexa ? "X" : "d";
    }

    @Override
    public void replaceText(int start, int end, String text) {
        // Non-empty text overwrites one slot at the mapped caret instead of inserting, so typing
        // "5" at caret 2 in "00:00" gives "00:50".
        if (!text.isEmpty()) {
            start = addMap[start];
            end = start + 1;
            if (start != -1) super.replaceText(start, end, text);
        } else {
            // Deletion uses only the range end. The character before the mapped caret becomes 0
            // and the caret moves in front of it, so backspace after ':' in "12:34" gives "10:34"
            // with the caret at 1.
            end = deleteMap[end];
            start = end - 1;
            if (end != -1) {
                super.replaceText(start, end, "0");
                this.positionCaret(start);
            }
        }
    }

    /**
     * Passes the range straight to the base control, so this path uses neither map.
     */
    public void replaceText(IndexRange range, String text) {
        super.replaceText(range.getStart(), range.getEnd(), text);
    }

    /**
     * Left empty, so replacing a selection through this method leaves the text unchanged.
     */
    @Override
    public void replaceSelection(String replacement) {
    }

    /**
     * Counts runs of X with the same grouping as intSizeFormat, without building a field; "XX:XX"
     * gives 2.
     */
    public static int getNumberOfInt(String pattern) {
        int res = 0;
        boolean prevIsX = false;
        for (char c : pattern.toCharArray()) {
            if (c == 'X' && !prevIsX) res++;
            prevIsX = c == 'X';
        }
        return res;
    }

    public void setHexaMode(boolean hexa) {
        isHexa = hexa;
    }

    static class Range {
        int begin;
        int end;

        public Range(int begin, int end) {
            this.begin = begin;
            this.end = end;
        }
    }
}
