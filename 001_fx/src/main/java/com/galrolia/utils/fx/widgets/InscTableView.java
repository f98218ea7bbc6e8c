package com.galrolia.utils.fx.widgets;

import javafx.scene.control.TableView;

/**
 * Base of the project's tables.
 */
public class InscTableView<T> extends TableView<T> {
}
