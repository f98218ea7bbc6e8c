package com.galrolia.config.fxml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * A checkable node of a layout model: its id and whether it is selected. Listeners are told of each
 * change of the selection.
 */
public class FxmlCheckableNode {
	private final String id;
	private boolean selected;
	private final List<BiConsumer<FxmlCheckableNode, Boolean>> listeners = new CopyOnWriteArrayList<>();

	public FxmlCheckableNode(String id, boolean selected) {
		this.id = id;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			listeners.forEach(l -> l.accept(this, selected));
		}
	}

	public void addListener(BiConsumer<FxmlCheckableNode, Boolean> listener) {
		listeners.add(listener);
	}
}
