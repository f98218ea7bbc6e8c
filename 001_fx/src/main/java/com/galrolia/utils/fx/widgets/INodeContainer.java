package com.galrolia.utils.fx.widgets;

import javafx.scene.Node;

/**
 * A functional interface capable of returning a {@code Node}.
 *
 */
@FunctionalInterface
public interface INodeContainer {

	/**
	 * Returns the node this object supplies; can be implemented as a lambda.
	 */
	public Node getNode();
}
