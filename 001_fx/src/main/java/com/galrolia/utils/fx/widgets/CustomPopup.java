/*
 * Wraps an InscStage as a standalone dialog window. Its title, icons and stylesheets are copied
 * either from explicit arguments or from a source stage. setContent builds a fresh Scene with
 * those stylesheets, and show displays the stage and blocks until it closes.
 */
package com.galrolia.utils.fx.widgets;

import com.galrolia.utils.fx.undecorator2.InscStage;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class CustomPopup {

	private final ObservableList<String> styleSheets = FXCollections.observableArrayList();

	/**
	 * The stage for this popup.
	 */
	private final InscStage stage = new InscStage(InscStage.ScreenId.MAIN_SCREEN);

	private boolean hasAlreadyBeenShowed = false;

	public CustomPopup(String title, ObservableList<Image> icons, ObservableList<String> styleSheets) {
		this.stage.getIcons().setAll(icons);
		this.stage.setTitle(title);
		// The stylesheet URLs are copied once here; later edits to the caller's list do not reach
		// scenes built afterwards.
		this.styleSheets.addAll(styleSheets);
	}

	public CustomPopup(String title, InscStage sourceStage) {
		this.stage.setScreenId(sourceStage.getScreenId());
		this.stage.getIcons().setAll(sourceStage.getIcons());
		this.stage.setTitle(title);
		this.styleSheets.addAll(sourceStage.getScene().getStylesheets());
	}

	public void setContent(Parent node, Double width, Double height) {
		Scene scene;

		// Both sizes must be given for a fixed size; if either is null, the scene takes the root's
		// preferred size.
		if (width != null && height != null)
			scene = new Scene(node, width.doubleValue(), height.doubleValue());
		else
			scene = new Scene(node);

		this.stage.setScene(scene);
		scene.getStylesheets().addAll(this.styleSheets);
	}

	public void setContent(Parent node) {
		setContent(node, null, null);
	}

	public void show(boolean modal) {
		// JavaFX allows initModality only before a stage is first shown. After that first show,
		// the modal argument is ignored and the modality chosen then stays.
		if (modal && !this.hasAlreadyBeenShowed)
			this.stage.initModality(Modality.APPLICATION_MODAL);

		this.hasAlreadyBeenShowed = true;
		// Blocks the caller until the stage is hidden.
		this.stage.showAndWait();
	}

	public Stage getStage() {
		return this.stage;
	}

}
