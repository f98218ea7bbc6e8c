package com.galrolia.utils.fx.pane;

import javafx.scene.Node;

/**
 * Container in which an external parameter view sets its graphic node.
 */
public interface ExternalParameterViewContainer {
	/**
	 * The node to display.
	 */
	 void setContent(Node content);

	/**
	 * To notify it to remove the Node it has added.
	 */
	 void resetContent();
}
