/*
 * Base class for a row that holds a read-only path field, which grows with the pane, and a
 * fixed-width "..." button. Pressing the button calls the subclass's choosePath, which writes its
 * result through setPath. Subclasses supply the dialog and the prompt text binding.
 */
package com.galrolia.utils.fx.pane;

import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.fx.widgets.InscButton;
import com.galrolia.utils.fx.widgets.InscTextField;

import java.io.File;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

/**
 * A pane containing a text field and a "..." button allowing to choose a file/directory.
 */
public abstract class PathChooserPane extends HBox {
	private File defaultParentDir;
	private InscTextField path;

	protected PathChooserPane() {
		this("");
	}

	protected PathChooserPane(String defaultPath) {
		super();

		getStyleClass().add("pathChooserPane");

		this.path = new InscTextField();
		path.setName("savePath");
		// The abstract prompt binding is requested while this constructor runs, before subclass
		// field initializers have run, so implementations must not depend on their own instance
		// fields.
		path.promptTextProperty().bind(getPromptTextBinding());
		// The field is read-only by default, so the path comes from the dialog; setEditable allows
		// typing.
		path.setEditable(false);

		HBox.setHgrow(path, Priority.ALWAYS);

		InscButton btnExplore = new InscButton("...");
		btnExplore.getStyleClass().add(CSSConstants.BUTTON_SECONDARY);
		btnExplore.getStyleClass().add("pathChooserBtn");
		btnExplore.setName("chooseDirectory");
		HBox.setHgrow(btnExplore, Priority.NEVER);
		btnExplore.setOnAction(event -> choosePath());

		// The default path goes through setPath, so it is shortened in the same way as a chosen
		// path.
		setPath(defaultPath);

		getChildren().addAll(path, btnExplore);
	}

	protected abstract ObservableValue<String> getPromptTextBinding();

	protected abstract void choosePath();

	public String getPath() {
		return path.getText();
	}

	public StringProperty pathProperty() {
		return path.textProperty();
	}

	/**
	 * It tolerates absolute paths, will try to make it relative.
	 */
	public void setPath(String path) {
		// Example: with a working directory of /home/u/app, '/home/u/app/data/x.csv' becomes
		// 'data/x.csv'; null and paths outside that directory are stored unchanged.
		String locDir = System.getProperty("user.dir") + File.separator;

		if (path != null && path.startsWith(locDir)) {
			path = path.substring(locDir.length());
		}
		this.path.setText(path);
	}

	public File getFile() {
		String pathLoc = getPath();
		if (pathLoc == null) {
			return null;
		}

		return new File(pathLoc);
	}

	public void setDefaultParentDir(File defaultParentDir) {
		this.defaultParentDir = defaultParentDir;
	}

	public File getDefaultParentDir() {
		return defaultParentDir;
	}

	public Window getWindow() {
		// Null until the pane is in a scene; the dialogs then open without an owner window.
		if (getScene() != null) { return getScene().getWindow(); }
		return null;
	}

	public void setEditable(boolean editable) {
		path.setEditable(editable);
	}
}
