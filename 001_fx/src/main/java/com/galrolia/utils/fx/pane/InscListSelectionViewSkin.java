package com.galrolia.utils.fx.pane;

import impl.org.controlsfx.skin.ListSelectionViewSkin;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * ControlsFX's list-selection skin, for {@link InscListSelectionView}.
 */
public class InscListSelectionViewSkin<T> extends ListSelectionViewSkin<T> {

	public InscListSelectionViewSkin(InscListSelectionView<T> view) {
		super(view);
		// ControlsFX's own double-click move edits the shown lists, which are read-only views here.
		// The double-click goes through the view's moves instead, as the buttons do.
		getSourceListView().addEventFilter(MouseEvent.MOUSE_CLICKED, e -> onDoubleClick(e, () -> view.moveToTarget(getSourceListView())));
		getTargetListView().addEventFilter(MouseEvent.MOUSE_CLICKED, e -> onDoubleClick(e, () -> view.moveToSource(getTargetListView())));
	}

	private static void onDoubleClick(MouseEvent event, Runnable move) {
		if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2) {
			event.consume();
			move.run();
		}
	}
}
