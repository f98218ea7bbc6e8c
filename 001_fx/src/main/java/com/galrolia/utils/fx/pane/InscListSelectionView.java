package com.galrolia.utils.fx.pane;

import com.galrolia.utils.fx.UtilitiesFX;
import com.galrolia.utils.fx.css.CSSConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.controlsfx.control.ListSelectionView;

/**
 * A two lists pane with buttons to move elements from left to right and from right to left.
 *
 * Note: the "reference order" is the one linked to the reference list. The source list and target list
 * always follow that order.
 *
 * @param <T> type of the element to select or sort.
 */
public class InscListSelectionView<T> extends ListSelectionView<T> {
	/**
	 * Rules kept: every element in the source or target list is also in the reference list, source
	 * and target hold no element in common, and both are shown in reference-list order.
	 */
	private final ObservableList<T> sourceList = FXCollections.observableArrayList();
	private final ObservableList<T> targetList = FXCollections.observableArrayList();
	private final FilteredList<T> filteredSourceList;
	private final FilteredList<T> filteredTargetList;
	private final ObservableList<T> referenceList = FXCollections.observableArrayList();
	private boolean updating = false;
	private Label sourceTitle;
	private Label targetTitle;
	private TextField sourceSearchField;
	private TextField targetSearchField;
	private Function<T, StringProperty> dataToNameFct;

	public InscListSelectionView() {
		// Order is the index in the reference list. An element missing from it gets -1 and sorts
		// first. Each comparison scans the list.
		Comparator<? super T> comparator = (e1, e2) -> Integer.compare(referenceList.indexOf(e1), referenceList.indexOf(e2));
		// Filtering wraps sorting, so the search narrows an already ordered list.
		SortedList<T> sortedSourceList = new SortedList<>(sourceList, comparator);
		SortedList<T> sortedTargetList = new SortedList<>(targetList, comparator);
		filteredSourceList = new FilteredList<>(sortedSourceList);
		filteredTargetList = new FilteredList<>(sortedTargetList);

		sourceSearchField = UtilitiesFX.createSearchField();
		sourceSearchField.textProperty().addListener((observable, oldValue, newValue) -> updateFilteredList(filteredSourceList, newValue));
		targetSearchField = UtilitiesFX.createSearchField();
		targetSearchField.textProperty().addListener((observable, oldValue, newValue) -> updateFilteredList(filteredTargetList, newValue));

		VBox sourceHeader = new VBox();
		sourceHeader.getStyleClass().addAll("list-selection-header", CSSConstants.BOX_SPACING);
		sourceTitle = new Label();
		sourceHeader.getChildren().add(sourceTitle);
		sourceHeader.getChildren().add(sourceSearchField);
		VBox targetHeader = new VBox();
		targetHeader.getStyleClass().addAll("list-selection-header", CSSConstants.BOX_SPACING);
		targetTitle = new Label();
		targetHeader.getChildren().add(targetTitle);
		targetHeader.getChildren().add(targetSearchField);

		// The views show read-only transformation lists; changes must go through getSourceList and
		// getTargetList.
		setSourceItems(filteredSourceList);
		setTargetItems(filteredTargetList);
		setSourceHeader(sourceHeader);
		setTargetHeader(targetHeader);

		updateCellFactory();

		// Replace default actions by our own InscMoveToTarget, ...
		getActions().clear();
		getActions().add(new InscMoveToTarget());
		getActions().add(new InscMoveToTargetAll());
		getActions().add(new InscMoveToSource());
		getActions().add(new InscMoveToSourceAll());

		// When referenceList changes, add or remove in other lists
		referenceList.addListener((ListChangeListener<T>) c -> {
			// This condition prevents StackOverflowError (if both source and target list
			// listener try to change reference list, which then try to change back other lists)
			if (!updating) {
				// One flag is shared by all three listeners, so changes made inside one listener
				// are not propagated again by the others. New reference elements land in the
				// source list.
				updating = true;
				while (c.next()) {
					// A reordered reference list changes the comparator's answers, and a sorted list
					// sorts again only when it is given a new comparator object.
					if (c.wasPermutated()) {
						sortedSourceList.setComparator(comparator::compare);
						sortedTargetList.setComparator(comparator::compare);
					}
					sourceList.removeAll(c.getRemoved());
					targetList.removeAll(c.getRemoved());
					sourceList.addAll(c.getAddedSubList());
				}
				updating = false;
			}
		});

		// When source list changes, update both reference list and target list (at same time to
		// prevent StackOverflowError as reference list will also try to change source list)
		sourceList.addListener((ListChangeListener<T>) c -> {
			// This condition prevents StackOverflowError
			if (!updating) {
				updating = true;
				while (c.next()) {
					// An element added to the source leaves the target, which keeps the two
					// disjoint. Unknown elements are appended to the end of the reference list.
					// Removals are not propagated.
					targetList.removeAll(c.getAddedSubList());
					for (T added : c.getAddedSubList()) {
						if (!referenceList.contains(added))
							referenceList.add(added);
					}
				}
				updating = false;
			}
		});

		// When target list changes, update both reference list and source list (at same time to
		// prevent StackOverflowError as reference list will also try to change target list)
		targetList.addListener((ListChangeListener<T>) c -> {
			// This condition prevents StackOverflowError
			if (!updating) {
				updating = true;
				while (c.next()) {
					// Mirror of the source listener: an element added here leaves the source.
					sourceList.removeAll(c.getAddedSubList());
					for (T added : c.getAddedSubList()) {
						if (!referenceList.contains(added))
							referenceList.add(added);
					}
				}
				updating = false;
			}
		});
	}

	/**
	 * Case-insensitive substring match on the converter's name, or on toString when no converter
	 * is set. A null or empty filter shows everything.
	 */
	private void updateFilteredList(FilteredList<T> filteredList, String filterText) {
		filteredList.setPredicate(data -> {
			if (filterText == null || filterText.isEmpty())
				return true;
			String lowerCaseSearch = filterText.toLowerCase();
			String dataString;
			if (dataToNameFct == null) {
				dataString = data.toString();
			} else {
				dataString = dataToNameFct.apply(data).get();
			}
			return dataString.toLowerCase().contains(lowerCaseSearch);
		});
	}

	private void updateCellFactory() {
		setCellFactory(null);
		setCellFactory(listView -> new ListCell<>() {
			@Override protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				// Text is unbound before it is set, because a bound text property cannot be set.
				// With a converter, the cell follows renames.
				if (item == null || empty) {
					textProperty().unbind();
					setText("");
				} else {
					if (dataToNameFct == null) {
						textProperty().unbind();
						textProperty().set(item.toString());
					} else
						textProperty().bind(dataToNameFct.apply(item));
				}
			}
		});
	}

	@Override protected Skin<ListSelectionView<T>> createDefaultSkin() {
		return new InscListSelectionViewSkin<>(this);
	}

	/**
	 * The list that defines the right order of elements.
	 *
	 * @return The reference list that defines the order elements in source and target lists had to respect.
	 */
	public final ObservableList<T> getReferenceList() {
		return referenceList;
	}

	public final ObservableList<T> getTargetList() {
		return targetList;
	}

	public final ObservableList<T> getSourceList() {
		return sourceList;
	}

	public void moveToTarget(ListView<T> sourceListView) {
		// The selection is copied before it is cleared, since the selected-items list is live.
		// Removing before adding means the target listener never sees an element in both lists.
		List<T> list = new ArrayList<>(sourceListView.getSelectionModel().getSelectedItems());
		if (!list.isEmpty()) {
			sourceListView.getSelectionModel().clearSelection();
			sourceList.removeAll(list);
			targetList.addAll(list);
		}
	}

	public void moveToTargetAll(ListView<T> sourceListView) {
		// getItems is the filtered view, so "all" moves only the items that match the current
		// search.
		List<T> list = new ArrayList<>(sourceListView.getItems());
		if (!list.isEmpty()) {
			sourceListView.getSelectionModel().clearSelection();
			sourceList.removeAll(list);
			targetList.addAll(list);
		}
	}

	public void moveToSource(ListView<T> targetListView) {
		List<T> list = new ArrayList<>(targetListView.getSelectionModel().getSelectedItems());
		if (!list.isEmpty()) {
			targetListView.getSelectionModel().clearSelection();
			targetList.removeAll(list);
			sourceList.addAll(list);
		}
	}

	public void moveToSourceAll(ListView<T> targetListView) {
		List<T> list = new ArrayList<>(targetListView.getItems());
		if (!list.isEmpty()) {
			targetListView.getSelectionModel().clearSelection();
			targetList.removeAll(list);
			sourceList.addAll(list);
		}
	}

	public void setConverter(Function<T, StringProperty> dataToNameFct) {
		this.dataToNameFct = dataToNameFct;
		updateCellFactory();
		// Filters are reapplied so the search matches against the new names.
		updateFilteredList(filteredTargetList, targetSearchField.getText());
		updateFilteredList(filteredSourceList, sourceSearchField.getText());
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle.setText(sourceTitle);
	}

	public void setTargetTitle(String targetTitle) {
		this.targetTitle.setText(targetTitle);
	}

	/* ****************************************************
	 * Inner classes
	 * ****************************************************/

	private class InscMoveToTarget extends MoveToTarget {

		private InscMoveToTarget() {
			super();
		}

		@Override public void initialize(ListView<T> sourceListView, ListView<T> targetListView) {
			super.initialize(sourceListView, targetListView);
			// Keeps the base action setup and only redirects the event to this view's move method.
			setEventHandler((ae) -> InscListSelectionView.this.moveToTarget(sourceListView));
		}
	}

	private class InscMoveToTargetAll extends MoveToTargetAll {

		private InscMoveToTargetAll() {
			super();
		}

		@Override public void initialize(ListView<T> sourceListView, ListView<T> targetListView) {
			super.initialize(sourceListView, targetListView);
			setEventHandler((ae) -> InscListSelectionView.this.moveToTargetAll(sourceListView));
		}
	}

	private class InscMoveToSource extends MoveToSource {

		private InscMoveToSource() {
			super();
		}

		@Override public void initialize(ListView<T> sourceListView, ListView<T> targetListView) {
			super.initialize(sourceListView, targetListView);
			setEventHandler((ae) -> InscListSelectionView.this.moveToSource(targetListView));
		}
	}

	private class InscMoveToSourceAll extends MoveToSourceAll {

		private InscMoveToSourceAll() {
			super();
		}
		@Override public void initialize(ListView<T> sourceListView, ListView<T> targetListView) {
			super.initialize(sourceListView, targetListView);
			setEventHandler((ae) -> InscListSelectionView.this.moveToSourceAll(targetListView));
		}
	}
}
