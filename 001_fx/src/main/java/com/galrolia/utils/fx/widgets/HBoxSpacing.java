/*
 * An HBox that adds the shared box-spacing style class in both constructors, so its spacing comes
 * from CSS.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.css.CSSConstants;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

public class HBoxSpacing extends HBox {

	public HBoxSpacing() {
		getStyleClass().add(CSSConstants.BOX_SPACING);
	}

	public HBoxSpacing(Node... children) {
		super(children);
		getStyleClass().add(CSSConstants.BOX_SPACING);
	}
	
}
