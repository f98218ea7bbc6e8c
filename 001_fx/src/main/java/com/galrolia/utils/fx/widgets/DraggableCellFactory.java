/*
 * Contract for producing ListCell instances for lists of element type T.
 */
package com.galrolia.utils.fx.widgets;

import javafx.scene.control.ListCell;

public interface DraggableCellFactory<T> {
	public abstract ListCell<T> createListCell();
}
