package com.galrolia.config.fxml;

import java.util.ArrayList;
import java.util.List;

/** The checkable nodes of a layout, in layout order. */
public class FxmlCheckableLayout {
	private final List<FxmlCheckableNode> nodes = new ArrayList<>();

	public List<FxmlCheckableNode> getNodes() {
		return nodes;
	}
}
