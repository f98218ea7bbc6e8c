/*
 * Keeps one cell value per row item, built lazily by the subclass's createCellContent and reused
 * each time the column asks for that row's value. Listeners follow the column onto whichever table
 * it sits in, and onto that table's current items list. Any change to the rows then calls the
 * itemUpdated hook.
 */
package com.galrolia.utils.fx.widgets;

import java.util.Map;
import java.util.WeakHashMap;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public abstract class TableColumnLocalRef<S, T> extends TableColumn<S, T>
{
	/**
	 * Weak keys let an entry disappear once its row item is no longer referenced elsewhere;
	 * lookups use the items' equals and hashCode.
	 */
	private Map<S, T> cellContentMap;

	protected TableColumnLocalRef()
	{
		this.cellContentMap = new WeakHashMap<>();

		var itemListener = new ListChangeListener<S>() {
			@Override
			public void onChanged(Change<? extends S> c) {
				itemUpdated();
			}
		};

		var itemListListener = new ChangeListener<ObservableList<S>>() {
			@Override
			public void changed(
					ObservableValue<? extends ObservableList<S>> obs,
					ObservableList<S> ov,
					ObservableList<S> nv) {
				if (ov != null)
					ov.removeListener(itemListener);

				if (nv != null)
					nv.addListener(itemListener);
			}

		};
		var tableListener = new ChangeListener<TableView<S>>() {
			@Override
			public void changed(
					ObservableValue<? extends TableView<S>> obs,
					TableView<S> ov,
					TableView<S> nv) {
				// Moves the items-list listener when the column changes table, and the item listener
				// from the old table's items to the new table's.
				if (ov != null) {
					ov.itemsProperty().removeListener(itemListListener);
					// Reuses the list listener to detach the item listener from the old table's
					// list.
					itemListListener.changed(null, ov.getItems(), null);
				}

				if (nv != null) {
					nv.itemsProperty().addListener(itemListListener);
					itemListListener.changed(null, null, nv.getItems());
				}
			}
		};

		tableViewProperty().addListener(tableListener);
		setCellValueFactory(c -> {
			// Wrapping the cached content means a row that is redrawn later shows the same node
			// with the same state.
			return new SimpleObjectProperty<T>(getCellContent(c.getValue()));
		});
	}

	protected abstract T createCellContent(S s);

	public T getCellContent(S s)
	{
		return cellContentMap.computeIfAbsent(s, this::createCellContent);
	}

	/**
	 * Does nothing by default; subclasses override it to react to row changes.
	 */
	protected void itemUpdated()
	{

	}
}
