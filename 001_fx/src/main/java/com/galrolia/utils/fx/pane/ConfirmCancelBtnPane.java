/*
 * Lays out a primary confirm button and a secondary cancel button in one row, with their labels
 * bound to observable strings, and exposes setters for their action handlers and the buttons
 * themselves.
 */
package com.galrolia.utils.fx.pane;

import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.i18n.I18N;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

/**
 * A standard-looking Pane with two button, one for "Confirm", the other
 * for "Cancel".
 */
public class ConfirmCancelBtnPane extends HBox {
	private final Button confirmBtn;
	private final Button cancelBtn;

	public ConfirmCancelBtnPane() {
		// This form takes locale-aware bindings from I18N, so both labels are recomputed whenever
		// the locale property changes.
		this(I18N.createStringBinding(170), I18N.createStringBinding(108));
	}

	public ConfirmCancelBtnPane(String confirmText, String cancelText) {
		// Fixed strings are wrapped in properties so that every constructor shares the binding
		// path; these labels never change afterwards.
		this(new SimpleStringProperty(confirmText), new SimpleStringProperty(cancelText));
	}

	public ConfirmCancelBtnPane(ObservableStringValue confirmBinding, ObservableStringValue cancelBinding) {
		this.confirmBtn = new Button();
		this.cancelBtn = new Button();
		// The text is bound, not set, so a later setText on these buttons throws; change the bound
		// source instead.
		confirmBtn.textProperty().bind(confirmBinding);
		cancelBtn.textProperty().bind(cancelBinding);
		init();
	}

	private void init() {
		confirmBtn.getStyleClass().add(CSSConstants.BUTTON_PRIMARY);
		cancelBtn.getStyleClass().add(CSSConstants.BUTTON_SECONDARY);
		getStyleClass().add(CSSConstants.CONFIRM_CANCEL_PANE);
		// Confirm is added first, so it comes before cancel in the row.
		getChildren().addAll(confirmBtn, cancelBtn);
	}

	public void setConfirmAction(EventHandler<ActionEvent> confirmAction) {
		this.confirmBtn.setOnAction(confirmAction);
	}

	public void setCancelAction(EventHandler<ActionEvent> cancelAction) {
		this.cancelBtn.setOnAction(cancelAction);
	}

	public Button getConfirmButton() {
		return confirmBtn;
	}

	public Button getCancelButton() {
		return cancelBtn;
	}
}
