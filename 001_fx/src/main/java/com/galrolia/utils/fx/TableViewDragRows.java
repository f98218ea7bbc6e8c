/*
 * A table whose rows can be reordered by dragging. Every row built by the row factory gets
 * handlers: drag detection records the row index and item and shows a popup holding a snapshot of
 * the row, mouse drags move that popup, entering another row moves the item there in the list, and
 * releasing clears the state. A draggedRowIndex of -1 means no drag is active, and that value
 * gates every handler. Columns added through addCol blank the text of the row whose item matches
 * draggingObject, so the floating snapshot stands in for the moved row.
 */
package com.galrolia.utils.fx;

import com.galrolia.utils.fx.widgets.InscTableView;

import java.util.function.Function;

import javafx.beans.binding.When;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;

public class TableViewDragRows<T> extends InscTableView<T> {

	private Popup dragPopup;
	private ImageView dragPopupView;
	private int draggedRowIndex = -1;
	private ObjectProperty<T> draggingObject = new SimpleObjectProperty<T>(null);
	private BooleanProperty draggable = new SimpleBooleanProperty(true); // Propriété contrôlant le glisser-déposer

	// Constructeur
	public TableViewDragRows() {
		super();

		// The table creates and reuses rows as it scrolls, so handlers are attached in the factory
		// rather than to fixed rows.
		setRowFactory(tv -> {
			TableRow<T> row = new TableRow<>();
			addRowEvents(tv, row);

			return row;
		});
	}

	// Ajout des événements pour la row
	public void addRowEvents(TableView<T> tv, TableRow<T> row) {
		row.setOnDragDetected(event -> {
			// Empty filler rows cannot start a drag, and no row can while draggable is false.
			if (!row.isEmpty() && draggable.get()) { // Vérifie si le glisser-déposer est activé

				draggedRowIndex = row.getIndex();

				// The popup is created lazily and discarded when each drag ends, so every drag
				// builds a fresh one.
				if (dragPopup == null) {
					dragPopup = new Popup();
					dragPopupView = new ImageView();
					dragPopup.getContent().add(dragPopupView);

					ColorAdjust colorAdjust = new ColorAdjust();
					colorAdjust.setBrightness(0.1);
					dragPopupView.setEffect(colorAdjust);
					dragPopupView.setMouseTransparent(true);
				}

				dragPopupView.setImage(row.snapshot(null, null));
				draggingObject.set(row.getItem());

				// Subtracting half the row height centres the snapshot vertically on the pointer.
				Point2D coord = row.localToScreen(event.getX(), event.getY() - row.getHeight() / 2);
				dragPopup.show(tv, coord.getX(), coord.getY());

				event.setDragDetect(true);
				// startFullDrag makes other rows receive mouse-drag-entered and drag-released
				// events, which the reorder and cleanup handlers depend on.
				row.startFullDrag();

				event.consume();
			}
		});

		row.setOnMouseDragged(event -> {
			if (draggedRowIndex != -1) {

				Parent parent = row.getParent();

				// The popup's x is pinned to the left edge of the row's parent, so it follows the
				// pointer only vertically.
				double xCoord = parent.localToScreen(parent.getBoundsInLocal()).getMinX();
				double yCoord = row.localToScreen(event.getX(), event.getY() - row.getHeight() / 2).getY();

				dragPopup.setX(xCoord);
				dragPopup.setY(yCoord);

				event.consume();
			}
		});

		row.setOnMouseDragEntered(event -> {
			if (draggedRowIndex != -1) {

				// Moves by remove then insert. With items [A, B, C], dragging A from index 0 into
				// the row at index 2 removes A to give [B, C], then inserts at 2 to give [B, C,
				// A]. Entering an empty row past the data appends at the end.
				T draggedItem = getItems().remove(draggedRowIndex);

				int dropIndex;
				if (row.isEmpty()) {
					dropIndex = getItems().size();
				} else {
					dropIndex = row.getIndex();
				}

				// Tracking the new index lets later enters move the same item again from where it
				// now sits.
				draggedRowIndex = dropIndex;
				getItems().add(dropIndex, draggedItem);

				getSelectionModel().select(dropIndex);

				event.consume();
			}
		});

		// Shared by plain release and full-drag release, because the release may reach either the
		// source row or a target row.
		EventHandler<? super MouseEvent> endDrag = event -> {
			if (draggedRowIndex != -1) {
				draggedRowIndex = -1; // Réinitialiser l'index de l'élément glissé
				draggingObject.set(null); // Réinitialiser l'objet en cours de glissement
				dragPopup.hide(); // Masquer le Popup
				dragPopup = null;
				dragPopupView = null;
				event.setDragDetect(false);

			}
		};

		row.setOnMouseReleased(endDrag);

		row.setOnMouseDragReleased(endDrag);

	}

	// Ajout d'une colonne
	public TableColumn<T, String> addCol(String title, Function<T, ObservableValue<String>> mapper, double size) {
		TableColumn<T, String> col = new TableColumn<>(title);

		col.setCellValueFactory(cellData -> mapper.apply(cellData.getValue()));

		col.setCellFactory(c -> new TableCell<T, String>() {
			@Override
			protected void updateItem(String item, boolean empty) {
				if (empty || item == null) {
					textProperty().unbind();
					setText(null);
					setGraphic(null);
				} else {
					// The binding yields null text while this cell's row holds the dragged item
					// and the cell value otherwise. The unbind in the empty branch is needed
					// because setting a bound text property throws.
					textProperty().bind(new When(draggingObject.isEqualTo(getTableRow().itemProperty())).then((String) null).otherwise(item));
					setGraphic(null);
				}
			}
		});

		col.setPrefWidth(size);

		getColumns().add(col);

		return col;
	}

	// Propriété contrôlant le glisser-déposer
	public BooleanProperty draggableProperty() {
		return draggable;
	}

	public boolean getDraggable() {
		return draggable.get();
	}

	public void setDraggable(boolean draggable) {
		this.draggable.set(draggable);
	}
}
