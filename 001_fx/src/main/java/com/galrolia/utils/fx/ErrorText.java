/*
 * A Text node carrying the "text" and "errorText" style classes and the "error" pseudo-class,
 * which can flash its fill to red on demand.
 */
package com.galrolia.utils.fx;

import javafx.animation.FillTransition;
import javafx.animation.Transition;
import javafx.css.PseudoClass;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class ErrorText extends Text {

	private static final int DURATION = 150;
	private Transition errorTextTransition;

	public ErrorText() {
		init();
	}

	public ErrorText(String text) {
		super(text);
		init();
	}

	private void init() {
		getStyleClass().addAll("text", "errorText");
		pseudoClassStateChanged(PseudoClass.getPseudoClass("error"), true);
	}

	public void doAnimation() {
		if (errorTextTransition == null) {
			// Built once on the first call, so the start colour is the fill at that moment and
			// later fill changes are not picked up; the cast fails if the fill is not a plain
			// Color.
			errorTextTransition = new FillTransition(Duration.millis(DURATION), this, (Color) getFill(), Color.RED);
			errorTextTransition.setAutoReverse(true);
			// Four auto-reversing cycles of 150 ms go to red and back twice, about 600 ms in all,
			// ending on the starting fill.
			errorTextTransition.setCycleCount(4);
		}

		// playFromStart restarts a running flash instead of stacking a second one.
		errorTextTransition.playFromStart();

	}

}
