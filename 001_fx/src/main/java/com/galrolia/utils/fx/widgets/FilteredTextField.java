/*
 * A text field that drops a fixed set of characters from all input and can show a popup naming
 * them. Input is filtered twice: the TextFormatter strips each banned character from every change,
 * and replaceText removes them again while noting whether any were present. The popup and its
 * message are built on first use and then reused.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.ErrorText;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;

public class FilteredTextField extends TextField {

	private char [] invalidCharacters;
	private Popup popup;
	private ErrorText errorText;
	private boolean displayErrorPopup;
	
	
	public FilteredTextField(char [] invalidCharacters, boolean displayErrorPopup) {
		this.invalidCharacters = invalidCharacters.clone();
		this.displayErrorPopup = displayErrorPopup;
		// A sorted copy lets replaceText use binarySearch; the caller's array is left as given.
		Arrays.sort(this.invalidCharacters);
	
		setTextFormatter(new TextFormatter<>(change -> {
			for (char c:invalidCharacters) {
        		
        		change.setText(change.getText().replace(String.valueOf(c), ""));
        	}
        	return change;
        }));
	}
	
	@Override
	public void replaceText(int start, int end, String text) {
		StringBuilder newText = new StringBuilder();
    	boolean displayPopup = false;
    	for (int j = 0; j < text.length(); j++) {
			if (Arrays.binarySearch(invalidCharacters, text.charAt(j)) < 0) {
        		newText.append(text.charAt(j));
        	}
    		else {
    			displayPopup = true;
    		}
        }
    	// The popup is shown before the text is replaced, and only if at least one character was
    	// removed.
    	if (displayPopup && displayErrorPopup) {
    		displayPopup();
    	}
        super.replaceText(start, end, newText.toString());
	}
	
	public void displayPopup() {
		var popup = getPopup();
    	
    	var localToScreen = localToScreen(0, 0);
    	
    	// Placed just below the field, aligned with its left edge.
    	popup.show(this,localToScreen.getX(), localToScreen.getY()+ getHeight());
    	// Deferred through runLater so the animation starts after show has returned.
    	Platform.runLater(() -> getErrorText().doAnimation());
	}
	
	private ErrorText getErrorText() {
		if (errorText == null) {
			errorText = new ErrorText("Forbidden characters : "+new String(invalidCharacters));
		}
		return errorText;
	}
	
	private Popup getPopup() {
		if (popup == null) {
			popup = new Popup();
			var root = new StackPane(getErrorText());
			root.getStyleClass().addAll("invalidCharacterFieldPopup");
			popup.getContent().add(root);
			popup.setHideOnEscape(true);
			// Closes on Escape or on a click elsewhere, so the next show reuses the same hidden
			// popup.
			popup.setAutoHide(true);
		}
		return popup;
	}
}
