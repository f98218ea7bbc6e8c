/*
 * Provides the directory picking for the path chooser: a directory dialog opens at the current
 * path, and the chosen folder replaces the path text.
 */
package com.galrolia.utils.fx.pane;

import com.galrolia.utils.fx.i18n.I18N;

import java.io.File;

import javafx.beans.value.ObservableValue;
import javafx.stage.DirectoryChooser;

/**
 * A pane containing a text field and a "..." button allowing to choose a directory.
 */
public class DirectoryChooserPane extends PathChooserPane {

	public DirectoryChooserPane() {
		super();
	}

	public DirectoryChooserPane(String defaultPath) {
		super(defaultPath);
	}

	@Override protected void choosePath() {
		DirectoryChooser dirChooser = new DirectoryChooser();
		dirChooser.setTitle(I18N.get(1408));

		// The dialog starts in the current path only if it names an existing directory; otherwise
		// the platform default is used.
		if (getPath() != null) {
			File initDir = new File(getPath());
			if (initDir.isDirectory()) {
				dirChooser.setInitialDirectory(initDir);
			}
		}

		File file = dirChooser.showDialog(getWindow());
		// Cancelling returns null and leaves the path unchanged; a chosen folder is passed as an
		// absolute path, which setPath may make relative.
		if (file != null) { setPath(file.getAbsolutePath()); }
	}

	@Override protected ObservableValue<String> getPromptTextBinding() {
		return I18N.createStringBinding(1408);
	}
}
