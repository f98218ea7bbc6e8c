package com.galrolia.utils.fx.widgets;

import javafx.geometry.Point2D;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.ImageView;
import javafx.stage.Popup;

/**
 * A JavaFX ListView that allows for the dragging of cells.
 * 
 * Available cells are defined by a DraggableCellFactory.
 * This factory makes sure to create fresh cells to be placed in the 
 * JavaFX ListView, much like a CellFactory.
 * 
 * Items placed in the list can be freely moved by dragging.
 *
 * @param <T> the type of item managed by the list
 */
public class DraggableListView<T> extends ListView<T> {

	/**
	 * Each of these fields is shared by every cell of this list, because one drag can span many
	 * cells.
	 */
	private Popup dragPopup;
	private ImageView dragPopupView;
	/**
	 * Index of the row being dragged, or -1 when no drag is in progress. Every drag handler below
	 * does nothing while it is -1.
	 */
	private int draggedRowIndex = -1;
	private boolean usePopup;
	
	/**
	 * Constructs a new DraggableListView with a default CellFactory and default popup behavior.
	 */
	public DraggableListView() {
		this(new DefaultDraggableCellFactory<T>());
	}
	
	/**
	 * Constructs a new DraggableListView with a default CellFactory.
	 * 
	 * @param popup - whether to show a popup when dragging cells
	 */
	public DraggableListView(boolean popup) {
		this(new DefaultDraggableCellFactory<T>(), popup);
	}
	
	/**
	 * Constructs a new DraggableListView with a custom CellFactory and default popup behavior.
	 * 
	 * @param cellFactory - the factory for creating cells.
	 */
	public DraggableListView(DraggableCellFactory<T> cellFactory) {
		this(cellFactory, false);
	}

	/**
     * Constructs a new DraggableListView with a custom CellFactory.
     * 
     * @param cellFactory - the factory for creating cells.
     * @param popup - whether to show a popup when dragging cells
     */
	public DraggableListView(DraggableCellFactory<T> cellFactory, boolean popup) {
		this.usePopup = popup;
		setCellFactory(lv -> {
			var cell = cellFactory.createListCell();

			cell.setOnDragDetected(event -> {
				if (!cell.isEmpty()) {
					draggedRowIndex = cell.getIndex();
					// The popup is built only once per drag. It is set back to null on release, so
					// the next drag takes a fresh snapshot.
					if (dragPopup == null && usePopup) {
						// Initialize and show the drag popup
						dragPopup = new Popup();
						dragPopupView = new ImageView();
						dragPopup.getContent().add(dragPopupView);
						
						ColorAdjust colorAdjust = new ColorAdjust();
						colorAdjust.setBrightness(0.1);
						
						dragPopupView.setEffect(colorAdjust);
						
						dragPopupView.setImage(cell.snapshot(null, null));
						
						// Places the popup half a cell height above the pointer, so the snapshot
						// stays roughly centred on the cursor.
						Point2D coord = cell.localToScreen(event.getX() , event.getY()-cell.getHeight()/2);
						
	                 // Display the popup relative to the cell
						dragPopup.show(lv, coord.getX(), coord.getY());

						// Hide the original cell while dragging
						cell.setVisible(false);
					}
					// startFullDrag starts a full press-drag-release gesture. This is what
					// delivers MouseDragEntered and MouseDragReleased to the other cells.
					event.setDragDetect(true);
					cell.startFullDrag();
					event.consume();
				}
			});

			cell.setOnMouseDragged(event -> {
				// MOUSE_DRAGGED keeps going to the cell where the press happened, so the popup is
				// moved from the source cell.
				if (draggedRowIndex != -1) {
					if (usePopup) {
						var parent = cell.getParent();
						var localParentBounds = parent.getBoundsInLocal();
						
						// The popup is pinned to the parent's left edge, so it only moves
						// vertically.
						double xCoord = parent.localToScreen(localParentBounds).getMinX();
						
						double yCoord = cell.localToScreen(event.getX() , event.getY()-cell.getHeight()/2).getY();
						
						// not above parent
						if(yCoord<parent.localToScreen(localParentBounds).getMinY()) {
							yCoord = parent.localToScreen(localParentBounds).getMinY();
						}
						// not below parent
						else if(yCoord+cell.getHeight()>parent.localToScreen(localParentBounds).getMaxY()) {
							yCoord = parent.localToScreen(localParentBounds).getMaxY()-cell.getHeight();
						}
						
						dragPopup.setX(xCoord);
						dragPopup.setY(yCoord);
						cell.updateSelected(false);
					}
					event.consume();
				}
			});
			cell.setOnMouseDragEntered(event -> {
				if (draggedRowIndex != -1) {
					// Empty cells keep -1, so hovering the blank area below the last item does not
					// move anything.
					int dropIndex = -1;
					if (!cell.isEmpty()) {
						// Index of the cell being hovered
						dropIndex = cell.getIndex(); 
					}
					// Insert the dragged item at the new position
					if (draggedRowIndex != dropIndex && dropIndex != -1) {
						// The item moves each time a new cell is entered. With [a,b,c,d,e],
						// dragging c (2) onto row 3 gives [a,b,d] then [a,b,d,c,e].
						T draggedElement = getItems().remove(draggedRowIndex);
						getItems().add(dropIndex, draggedElement);
						lv.getSelectionModel().clearSelection();
						lv.getSelectionModel().select(dropIndex);
						// Follows the item to its new row, so the next move starts from where it
						// now is.
						draggedRowIndex = dropIndex;
					}
					// Keep the cell hidden under the popup
					if (usePopup) {
						cell.setVisible(false);
					}
					event.consume();
				}
			});

			// The cell left behind now holds another item, so it shows again.
			cell.setOnMouseDragExited(event -> {
				if (draggedRowIndex != -1 && usePopup) {
					cell.setVisible(true);
				}
			});

			cell.setOnMouseDragReleased(event -> {
				if (draggedRowIndex != -1) {
					// Both release handlers reset the index. Only the first to run does the
					// cleanup, and the other sees -1 and skips it.
					draggedRowIndex = -1;
					event.setDragDetect(false);
					if (usePopup) {
						// Clean up the drag popup
						dragPopup.hide();
						dragPopup = null;
						dragPopupView = null;
						cell.setVisible(true);
						
					}
				}
			});

			cell.setOnMouseReleased(event -> {
				if (draggedRowIndex != -1) {
					draggedRowIndex = -1;
					if (usePopup) {
						dragPopup.hide();
						dragPopup = null;
						dragPopupView = null;
						cell.setVisible(true);
					}
				}
			});

			return cell;
		});
	}

	/**
	 * Indicates whether this drag-and-drop ListView is using a popup located above the element.
	 * 
	 * @return <code>false</code> if no drag popup are drawn
	 */
	public boolean isUsePopup() {
		return usePopup;
	}

	/**
	 * Sets whether this drag-and-drop ListView is using a popup located above the element.
	 * 
	 * @param usePopup <code>false</code> if no drag popup are drawn
	 */
	public void setUsePopup(boolean usePopup) {
		this.usePopup = usePopup;
	}

	/**
	 * The default cell factory for creating cells in the DraggableListView.
	 *
	 * @param <T> the type of item managed by the list
	 */
	static class DefaultDraggableCellFactory<T> implements DraggableCellFactory<T> {
		@Override
	    public ListCell<T> createListCell() {
			return new ListCell<T>() {
				@Override
				public void updateItem(T t, boolean empty) {
					super.updateItem(t, empty);
					// Empty or null items clear the text, so a reused cell does not keep showing
					// an old item.
					if (t != null && !empty) {
						setText(t.toString());
					}
					else {
						setText(null);
					}
				}
			};
		}
	}
}
