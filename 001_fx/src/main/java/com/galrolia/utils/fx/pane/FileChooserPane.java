/*
 * Provides file picking for the path chooser, showing an open or a save dialog according to a mode
 * flag. The dialog starts near the current path or at a fallback parent folder, and the chosen
 * file's absolute path is stored. One chooser instance belongs to each pane, so extension filters
 * and the last start folder carry over between openings.
 */
package com.galrolia.utils.fx.pane;

import com.galrolia.utils.fx.i18n.I18N;
import com.galrolia.utils.fx.widgets.InscFileChooser;

import java.io.File;

import javafx.beans.value.ObservableValue;

/**
 * A pane containing a text field and a "..." button allowing to choose a file.
 */
public class FileChooserPane extends PathChooserPane {
	/**
	 * False by default, so the plain and path constructors show the open dialog.
	 */
	private boolean saveMode;
	private InscFileChooser fileChooser = new InscFileChooser();

	public FileChooserPane() {
		super();
	}

	public FileChooserPane(boolean saveMode) {
		super();
		setSaveMode(saveMode);
	}

	public FileChooserPane(String defaultPath) {
		super(defaultPath);
	}

	@Override protected void choosePath() {
		if (getPath() != null) {
			File defaultDir = getDefaultParentDir();
			File initDir = new File(getPath());
			// A path that names a file is replaced by its parent: 'out/report.txt' starts the
			// dialog in 'out' if that folder exists, while an empty path has no parent.
			if (!initDir.isDirectory()) {
				initDir = initDir.getParentFile();
			}
			if (initDir != null && initDir.isDirectory()) {
				fileChooser.setInitialDirectory(initDir);
			} else if (defaultDir != null && defaultDir.isDirectory()) {
				fileChooser.setInitialDirectory(defaultDir);
			}
		}

		File file;
		if (saveMode) {
			// The title is set on each call because the shared chooser keeps the last title it was
			// given.
			fileChooser.setTitle(I18N.get(1411));
			file = fileChooser.showSaveDialog(getWindow());
		} else {
			fileChooser.setTitle(I18N.get(1409));
			file = fileChooser.showOpenDialog(getWindow());
		}

		if (file != null) { setPath(file.getAbsolutePath()); }
	}

	@Override protected ObservableValue<String> getPromptTextBinding() {
		return I18N.createStringBinding(1409);
	}

	public void setSaveMode(boolean saveMode) {
		this.saveMode = saveMode;
	}

	public void addExtensionFilter(String description, String... extensions) {
		fileChooser.addExtensionFilter(description, extensions);
	}
}
