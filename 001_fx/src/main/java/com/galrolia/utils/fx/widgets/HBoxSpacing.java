package com.galrolia.utils.fx.widgets;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * HBox tagged with the "box-spacing" style class, so its spacing comes from the stylesheet.
 */
public class HBoxSpacing extends HBox {

	public HBoxSpacing() {
		getStyleClass().add("box-spacing");
	}

	public HBoxSpacing(Node... children) {
		super(children);
		getStyleClass().add("box-spacing");
	}
	
}
