/*
 * Puts a checkbox in each row and a select-all checkbox in the header, and keeps the count of
 * checked rows in a read-only property. Ticking the header pushes its state to every row. Ticking
 * a row notifies the selection listeners and recomputes the header and the count. The updating
 * flag stops these two paths from triggering each other while one of them runs.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.consumer.BiConsumerList;
import com.galrolia.utils.fx.css.CSSConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;

public class TableColumnSelection<T> extends TableColumnLocalRef<T, CheckBox>
{
	private CheckBox includeAllCb;
	private boolean updating;
	private ReadOnlyIntegerWrapper selectedCount;
	private BiConsumerList<T, Boolean> listeners;

	public TableColumnSelection()
	{
		this.includeAllCb = new CheckBox();
		this.updating = false;
		this.selectedCount = new ReadOnlyIntegerWrapper();
		this.listeners = new BiConsumerList<>();

		// Each row set here fires its own listener, so selection listeners hear of every changed
		// row. The header recalculation inside that listener returns early because updating is
		// true.
		includeAllCb.selectedProperty().addListener((obs, ov, nv) -> {
			TableView<T> tableView = getTableView();
			// Prevents re-entrant calls
			if (!updating && tableView != null)
			{
				updating = true;

				int selectedCountLoc = 0;
				for (T item : tableView.getItems())
				{
					CheckBox cb = getCellContent(item);
					if (cb != null)
					{
						// The count becomes the number of rows with a checkbox when checking all,
						// and zero when clearing.
						if (nv)
							++selectedCountLoc;
						cb.setSelected(nv);
					}
				}
				this.selectedCount.set(selectedCountLoc);
				updating = false;
			}
		});
		setGraphic(includeAllCb);
		getStyleClass().add(CSSConstants.NUM_COL);
	}

	private void updateIncludeAll()
	{
		TableView<T> tableView = getTableView();
		// Update the "Include all" state based on the individual checkboxes
		if (!updating && tableView != null)
		{
			updating = true;
			// An empty table leaves this true, so the header ends up checked with a count of zero.
			boolean allSelected = true;
			int selectedCountLoc = 0;
			for (T item : tableView.getItems())
			{
				CheckBox cb = getCellContent(item);
				if (cb != null)
				{
					if (cb.isSelected())
						++selectedCountLoc;
					else
						allSelected = false;
				}
			}
			// Setting the header here does not push its state back to the rows, because the header
			// listener sees updating set.
			includeAllCb.setSelected(allSelected);
			this.selectedCount.set(selectedCountLoc);
			updating = false;
		}
	}

	@Override
	protected void itemUpdated()
	{
		// Rows added or removed change the count and the header's state.
		updateIncludeAll();
	}

	public List<T> getSelectedItems()
	{
		List<T> selectedItems = new ArrayList<>();

		TableView<T> tableView = getTableView();

		if (tableView != null && tableView.getItems() != null)
		{
			for (T t : tableView.getItems())
			{
				// Asking for an item creates its checkbox if none exists yet.
				if (getCellContent(t).isSelected())
					selectedItems.add(t);
			}
		}

		return selectedItems;
	}

	public void setAllSelected(boolean selected)
	{
		includeAllCb.setSelected(selected);
	}

	public void setSelected(T t, boolean selected)
	{
		CheckBox checkBox = getCellContent(t);
		if (checkBox != null)
		{
			checkBox.setSelected(selected);
		}
	}

	@Override
	protected CheckBox createCellContent(T t)
	{
		var cbNew = new CheckBox();
		// New rows start checked when the header is checked.
		cbNew.setSelected(includeAllCb.isSelected());
		cbNew.selectedProperty().addListener((obs, ov, nv) -> {
			this.listeners.accept(t, nv);
			updateIncludeAll();
		});
		return cbNew;
	}

	public ReadOnlyIntegerProperty selectedCountProperty()
	{
		return selectedCount.getReadOnlyProperty();
	}

	public void addSelectionListener(BiConsumer<T, Boolean> listener)
	{
		listeners.add(listener);
	}

	public boolean isSelected(T elem)
	{
		return getCellContent(elem).isSelected();
	}
}
