/*
 * Supplies the URLs of two classpath stylesheets and fixed string names for styling nodes. The
 * URLs are resolved through the class loader when the class initializes. The literal String fields
 * are compile-time constants, so reading only those does not initialize the class.
 */
package com.galrolia.utils.fx.css;

import java.util.Objects;

public class CSSConstants {
    private static final String MAIN_CSS_FILE = "main.css";
    /**
     * getResource returns null when the file is absent, so this throws during static
     * initialization and the class becomes unusable.
     */
    public static final String MAIN_CSS = CSSConstants.class.getClassLoader().getResource(MAIN_CSS_FILE).toExternalForm();
    public static final String OEM_CSS = Objects.requireNonNull(
            CSSConstants.class.getClassLoader().getResource("oem.css"),
            "oem.css not found on classpath — ensure the i18n-data module is built and on the classpath"
    ).toExternalForm();

    /**
     * These values are copied into calling classes at compile time, so changing one means
     * recompiling those callers.
     */
    public static final String BUTTON_PRIMARY = "button-primary";
    public static final String BUTTON_SECONDARY = "button-secondary";
    public static final String BUTTON_TAG = "button-tag";

    public static final String DATA_COL = "dataCol";
    public static final String CB_COL = "cbCol";
    public static final String NUM_COL = "numCol";
    public static final String TEXT_COL = "textCol";
    public static final String DATA_SELECT_COL = "dataSelectCol";
    public static final String DATA_NUMBER_COL = "dataNumberCol";
    public static final String REMOVE_COL = "removeCol";
    public static final String GOTO_COL = "gotoCol";

    public static final String PARAM_LABEL = "paramLabel";

    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String FIELD_NAME = "fieldName";

    public static final String CONFIRM_CANCEL_PANE = "confirmCancelPane";

    public static final String BUTTON_REMOVE_ELEM = "button-remove-elem";
    public static final String BUTTON_EDIT_ELEM = "button-edit-elem";

    public static final String PARAM_HBOX = "paramHbox";
    public static final String PARAM_GRID = "paramGrid";

    public static final String BOX_SPACING = "box-spacing";
}
