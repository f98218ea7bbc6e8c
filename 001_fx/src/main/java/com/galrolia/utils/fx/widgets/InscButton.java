package com.galrolia.utils.fx.widgets;

import com.galrolia.api.logging.ELogLevel;
import com.galrolia.utils.logger.Logger;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;

/**
 * A button whose clicks are logged at LOG_DEBUG with its id and name.
 */
public class InscButton extends Button {
	private String name;

	public InscButton(String text) {
		super(text);
		addEventHandler(ActionEvent.ACTION, e -> Logger.log(ELogLevel.LOG_DEBUG, describe("[Button] ", getId(), name) + "click"));
	}

	/** The text follows the given value, such as a translation binding. */
	public InscButton(ObservableValue<String> text) {
		this((String) null);
		textProperty().bind(text);
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The start of a user action's log line: the kind of control, then its id and name if set. */
	static String describe(String kind, String id, String name) {
		String message = kind;
		if (id != null)
			message += "Id:'" + id + "' ";
		if (name != null)
			message += "Name:'" + name + "' ";
		return message;
	}
}
