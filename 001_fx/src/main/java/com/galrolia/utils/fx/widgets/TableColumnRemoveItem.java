/*
 * Adds a fixed, unsortable column whose cells each hold a close button. The button deletes its row
 * from the table's items, then passes the removed item to an optional callback.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.css.CSSConstants;

import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

import org.kordamp.ikonli.ionicons.Ionicons;
import org.kordamp.ikonli.javafx.FontIcon;

public final class TableColumnRemoveItem<T> extends TableColumn<T, Button>
{
	private Consumer<T> onRemoveAction;

	public TableColumnRemoveItem()
	{
		this(null);
	}

	public TableColumnRemoveItem(Consumer<T> onRemoveAction)
	{
		this.onRemoveAction = onRemoveAction;

		setSortable(false);
		setResizable(false);
		getStyleClass().add(CSSConstants.REMOVE_COL);
		// Builds a fresh button each time a cell value is requested.
		setCellValueFactory(e -> {

			var removeBtn = new Button(null, new FontIcon(Ionicons.ION_IOS_CLOSE_OUTLINE));
			removeBtn.getStyleClass().add(CSSConstants.BUTTON_REMOVE_ELEM);
			removeBtn.setOnAction(action -> {
				var current = e.getValue();
				// Matches by identity, so other items equal to this one stay in the list.
				e.getTableView().getItems().removeIf(elt -> elt == current);
				e.getTableView().refresh();

				// The callback is read at click time, so one set later with setOnRemoveAction also
				// applies to buttons already shown.
				if (this.onRemoveAction != null)
					this.onRemoveAction.accept(e.getValue());
			});
			return new SimpleObjectProperty<Button>(removeBtn);
		});

	}

	public void setOnRemoveAction(Consumer<T> onRemoveAction)
	{
		this.onRemoveAction = onRemoveAction;
	}

}
