/*
 * Lets the user pick one of a fixed list of subclasses in a combo box, then edits an instance of
 * that class with a sub editor that factory builds for it. Choosing a class replaces the sub
 * editor shown in the group below the combo box and moves the change-forwarding listener onto it.
 * The edited object is whatever the current sub editor produces.
 */
package com.galrolia.utils.fx.widgets.editor;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class SubClassObjectEditor<T> extends AbstractObjectEditor<T> {
    
    ComboBox<Class<? extends T>> subType = new ComboBox<>();
    AbstractObjectEditor<? extends T> subPane;
    VBox node = new VBox();
    /**
     * Kept in a field so the same Runnable instance can later be removed from the old sub editor.
     */
    private Runnable fireListenerRunnable = () -> fireListener();
    private HBox subTypeContainer;

    
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public SubClassObjectEditor(Class<T> clazz, final Class<? extends T>... subClasses) {
        super(clazz);
        subType.getItems().addAll(subClasses);
        Group group = new Group();
        // Replace the sub editor when another sub class is selected
        subType.valueProperty().addListener((obs, ov, nv) -> {
            if(subPane != null) {
                subPane.removeListener(fireListenerRunnable);
            }
            // A null selection only clears the displayed node.
            if(nv != null) {
                subPane = factory(nv);
                subPane.addListener(fireListenerRunnable);
                group.getChildren().setAll(subPane.getNode());
            } else {
                group.getChildren().clear();
            }
            fireListener();
        });
        
        subType.setConverter(new StringConverter<Class<? extends T>>() {
            @Override
            public String toString(Class<? extends T> object) {
                return object.getSimpleName();
            }
            @Override
            public Class<? extends T> fromString(String string) {
                return null;
            }
        });
        
        // This fires the value listener, so a sub editor exists once construction ends, as long as
        // at least one subclass was given.
        subType.getSelectionModel().selectFirst();
        
        subTypeContainer = new HBox(subType);
        node.getChildren().addAll(subTypeContainer, group);
    }
    

    
    /**
     * Rebuilds the row as the combo box plus at most one extra node; null leaves only the combo
     * box.
     */
    public void setGraphic(Node node) {
        subTypeContainer.getChildren().clear();
        subTypeContainer.getChildren().add(subType);
        if(node != null) {
            subTypeContainer.getChildren().add(node);
        }
    }
    
    
    @Override
    public Node getNode() {
        return node;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void setSpecificObject(T t, Object... otherParams) {
        if(t != null) {
            Class<? extends Object> newClass = t.getClass();
            // Setting the runtime class triggers the listener, which builds a matching subPane
            // before setObject is called on it.
            subType.setValue((Class<? extends T>)newClass);
            subPane.setObject(t, otherParams);
        } else {
            subType.setValue(null);
        }
    }

    @Override
    protected void affectObject(T obj) {
        // Nothing needed here
    }

    @Override
    protected T createObject() {
        return subPane.getObject();
    }



}
