/*
 * Edits a Boolean with a check box labelled with the capitalized name. The value is read straight
 * from the check box in createObject, so affectObject has nothing to fill. Setting a value selects
 * or clears the box, and any change to the box fires the listeners.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.string.StringUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.Region;

/**
 * Editor pour la classe Boolean (checkbox)
 *
 */
public class BooleanEditor extends AbstractObjectEditor<Boolean> {
	
	private CheckBox checkBox;
	
	public BooleanEditor(String name) {
		super(Boolean.class);
		checkBox = new CheckBox(StringUtils.capitalize(name));
		checkBox.selectedProperty().addListener((obs, ov, nv) -> fireListener());
	}

	@Override
	protected Boolean createObject() {
		return checkBox.isSelected();
	}

	@Override
	protected void affectObject(Boolean obj) {
		// Nothing to do, the value is built in createObject
	}

	@Override
	public Region getNode() {
		return checkBox;
	}

	@Override
	public void setSpecificObject(Boolean t, Object... otherParams) {
		// setObject only calls this with a non-null value, so unboxing is safe here.
		checkBox.setSelected(t);
	}
	
	public boolean displayName() {
		return true;
	}

}
