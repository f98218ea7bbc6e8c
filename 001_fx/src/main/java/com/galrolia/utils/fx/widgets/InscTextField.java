package com.galrolia.utils.fx.widgets;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import javafx.event.ActionEvent;
import javafx.scene.control.TextField;

/**
 * A text field whose committed text (Enter) is logged at LOG_DEBUG with its id and name.
 */
public class InscTextField extends TextField {
	private String name;

	public InscTextField() {
		addEventHandler(ActionEvent.ACTION,
				e -> Logger.log(ELogLevel.LOG_DEBUG, InscButton.describe("[TextField] ", getId(), name) + "text:'" + getText() + "'"));
	}

	public void setName(String name) {
		this.name = name;
	}
}
