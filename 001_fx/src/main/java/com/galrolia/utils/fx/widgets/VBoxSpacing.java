/*
 * A VBox that adds the shared box-spacing style class, whether it is built empty or with initial
 * children.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.css.CSSConstants;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class VBoxSpacing extends VBox {
    public VBoxSpacing() {
        this.getStyleClass().add(CSSConstants.BOX_SPACING);
    }

    public VBoxSpacing(Node... nodes) {
        super(nodes);
        this.getStyleClass().add(CSSConstants.BOX_SPACING);
    }
}
