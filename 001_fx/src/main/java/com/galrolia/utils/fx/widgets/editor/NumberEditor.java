/*
 * Edits a Number with a FieldAndTextField labelled with the capitalized name, for the given
 * numeric class. The value is read straight from the field, and setting a value writes it into the
 * field. Changes to the field's value property fire the listeners.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.fx.widgets.FieldAndTextField;
import com.galrolia.utils.string.StringUtils;

import javafx.scene.layout.Region;

/**
 * Editor permettant la construction d'un objet de type Number avec un FieldAndTextField.
 *
 * @param <T> the type of object to edit
 */
public class NumberEditor<T extends Number> extends AbstractObjectEditor<T> {
	private FieldAndTextField numberField;

	public NumberEditor(String name, Class<T> clazz) {
		this(name, false, clazz);
	}

	public NumberEditor(String name, boolean isUnsigned, Class<T> clazz) {
		super(clazz);
		// The unsigned flag is passed to the field, which handles it.
		numberField = new FieldAndTextField(StringUtils.capitalize(name), clazz, isUnsigned);
		numberField.valueProperty().addListener((obs, ov, nv) -> fireListener());
	}

	@Override
	protected T createObject() {
		return (T) numberField.getValue();
	}

	/**
	 * Nothing to fill here, because createObject already returns the field's value.
	 */
	@Override
	protected void affectObject(T obj) {
	}

	@Override
	public Region getNode() {
		return numberField;
	}

	@Override
	public void setSpecificObject(T t, Object... otherParams) {
		numberField.setValue(t);
	}
	
	public boolean displayName() {
		return true;
	}
}
