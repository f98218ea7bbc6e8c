package com.galrolia.utils.fx.widgets;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;

/**
 * A label whose text follows the given value, such as a translation binding.
 */
public class InscLabel extends Label {

	public InscLabel(ObservableValue<String> text) {
		textProperty().bind(text);
	}
}
