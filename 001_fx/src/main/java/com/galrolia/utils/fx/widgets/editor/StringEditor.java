/*
 * Edits a String through one text field, optionally preceded by a capitalized label made from the
 * given name. Every text change fires the editor's listeners, and the current text is read back as
 * the edited object. Because the editor shows its own label, displayName returns true, so
 * SimpleObjectEditor adds no extra field-name label for it.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.string.StringUtils;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * StringEditor is an {@link AbstractObjectEditor} for {@link String}.
 *
 */
public class StringEditor extends AbstractObjectEditor<String> {

    private TextField textField = new TextField();
    private Pane node;
    
    public StringEditor(String name) {
        super(String.class);
        textField.textProperty().addListener((obs, ov, nv) -> fireListener());
        node = new HBox();
        // A null or blank name adds no label, leaving only the text field.
        if (name != null && !name.trim().isEmpty()) {
            Label label = new Label(StringUtils.capitalize(name));
            label.getStyleClass().add(CSSConstants.FIELD_NAME);
            node.getChildren().add(label);
        }
        node.getChildren().add(textField);
        node.getStyleClass().add("stringEditor");
    }
    
    @Override
    protected String createObject() {
        // The live text is the whole result, since affectObject does nothing.
        return textField.getText();
    }
    
    @Override
    protected void affectObject(String res) {
        // None
    }
    
    @Override
    public Region getNode() {
        return node;
    }
    
    @Override
    public void setSpecificObject(String t, Object... otherParams) {
        textField.setText(t);
    }
    
    @Override
    public boolean displayName() {
        return true;
    }

    
}
