package com.galrolia.utils.fx.widgets;

import java.util.function.Function;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;

/**
 * Represents a custom TableColumn for displaying a JavaFX Node in a TableView.
 * This class allows you to customize the appearance of each cell by providing a
 * custom Node for it.
 *
 * @param <T> The type of data in the TableView.
 * @param <U> The type of the custom Node provided by this column.
 */
public final class TableColumnNodeItem<T, U> extends TableColumn<T, U> {

	/**
	 * Constructs a new TableColumnNodeItem with a specified Node provider
	 * function.
	 *
	 * @param nodeGetter A function that takes an element of type T from the
	 *                   TableView and returns the associated Node to be displayed
	 *                   in the cell.
	 */
	public TableColumnNodeItem(Function<T, U> nodeGetter) {
		// Runs the function on every value-factory call. Nothing is cached here, so whether a node
		// is reused depends on nodeGetter.
		setCellValueFactory(e -> {
			return new SimpleObjectProperty<U>(nodeGetter.apply(e.getValue()));
		});
	}

}
