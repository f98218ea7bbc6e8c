package com.galrolia.utils.fx.widgets;

import javafx.scene.control.Spinner;

/**
 * Base of the project's spinners.
 */
public class InscSpinner<T> extends Spinner<T> {
}
