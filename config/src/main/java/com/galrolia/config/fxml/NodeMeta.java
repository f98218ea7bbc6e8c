package com.galrolia.config.fxml;

/**
 * Metadata that an FXML node carries in its {@code userData}: the tag that names its selection in
 * conditions, the tag that stands for its unselected state, and its conditions.
 */
public class NodeMeta {
	private String tag;
	private String tagWhenUnselected;
	private String visibleCondition;
	private String enabledCondition;
	private String selectedCondition;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagWhenUnselected() {
		return tagWhenUnselected;
	}

	public void setTagWhenUnselected(String tagWhenUnselected) {
		this.tagWhenUnselected = tagWhenUnselected;
	}

	public String getVisibleCondition() {
		return visibleCondition;
	}

	public void setVisibleCondition(String visibleCondition) {
		this.visibleCondition = visibleCondition;
	}

	public String getEnabledCondition() {
		return enabledCondition;
	}

	public void setEnabledCondition(String enabledCondition) {
		this.enabledCondition = enabledCondition;
	}

	public String getSelectedCondition() {
		return selectedCondition;
	}

	public void setSelectedCondition(String selectedCondition) {
		this.selectedCondition = selectedCondition;
	}
}
