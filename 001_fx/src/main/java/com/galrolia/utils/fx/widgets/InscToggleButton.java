package com.galrolia.utils.fx.widgets;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import javafx.scene.control.ToggleButton;

/**
 * A toggle button whose selection changes are logged at LOG_DEBUG with its id.
 */
public class InscToggleButton extends ToggleButton {

	public InscToggleButton(String text) {
		super(text);
		selectedProperty().addListener((obs, oldValue, newValue) -> Logger.log(ELogLevel.LOG_DEBUG,
				InscButton.describe("[ToggleButton] ", getId(), null) + (newValue ? "select" : "unselect")));
	}
}
