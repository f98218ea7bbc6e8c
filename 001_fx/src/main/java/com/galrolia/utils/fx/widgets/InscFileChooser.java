package com.galrolia.utils.fx.widgets;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Wraps JavaFX's final {@link FileChooser}, adding extension filters in one call.
 */
public class InscFileChooser {
	private final FileChooser chooser = new FileChooser();

	public void setTitle(String title) {
		chooser.setTitle(title);
	}

	public void setInitialDirectory(File directory) {
		chooser.setInitialDirectory(directory);
	}

	public File showOpenDialog(Window owner) {
		return chooser.showOpenDialog(owner);
	}

	public File showSaveDialog(Window owner) {
		return chooser.showSaveDialog(owner);
	}

	/** Adds a filter such as ("Images", "*.png", "*.jpg"). */
	public void addExtensionFilter(String description, String... extensions) {
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(description, extensions));
	}
}
