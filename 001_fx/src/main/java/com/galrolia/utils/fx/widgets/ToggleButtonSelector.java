/*
 * Shows one toggle button per item of an observable list inside an HBox, and keeps the value
 * property and the buttons' selection in step both ways. Clicking a button sets the value to its
 * item, or to null when the click deselects it. Setting the value selects the button whose user
 * data equals it. Changes to the item list, the string converter or the graphic provider rebuild
 * every button from scratch, and each rebuild reapplies the current value. All buttons share one
 * ToggleGroup, so at most one is selected.
 */
package com.galrolia.utils.fx.widgets;

import java.util.Objects;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.StringConverter;

/**
 * A {@link ToggleButtonSelector} is a component which allow to select a value with toggle button
 * Each value is represented as one text and graphic.
 * When a new graphic is set, a new {@link Node} is created for each selection
 * @param <T> the type of selection
 */
public class ToggleButtonSelector<T> extends Group {

    /**
     * Either created empty or supplied by the caller; a supplied list is listened to, so the
     * caller's later edits rebuild the buttons.
     */
    private final ObservableList<T> items;
    private final ObjectProperty<T> value = new SimpleObjectProperty<>();
    private Pane root = new HBox();
    private final ToggleGroup toggleGroup = new ToggleGroup();
    private ObjectProperty<StringConverter<T>> stringConverter = new SimpleObjectProperty<>();
    private ObjectProperty<Function<T, Node>> graphicProvider = new SimpleObjectProperty<>();

    public ToggleButtonSelector() {
        this.items = FXCollections.observableArrayList();
        init();
    }

    public ToggleButtonSelector(ObservableList<T> items) {
        this.items = items;
        init();
    }

    /**
     * Builds the buttons of the given items; later changes to items, converter or graphic
     * provider rebuild them.
     */
    private void init() {
        getStyleClass().add("toggle-button-selector");
        root.getStyleClass().add("toggle-button-container");
        getChildren().add(root);
        // Matches by equals on each button's user data, so a value that is not among the items
        // leaves every button unselected but is kept as it is.
        value.addListener((obs, ov, nv) -> {
            for (Toggle toggle : toggleGroup.getToggles()) {
                toggle.setSelected(Objects.equals(nv, toggle.getUserData()));
            }
        });
        // The cast picks the list-change overload of addListener over the invalidation one.
        items.addListener((ListChangeListener<? super T>) c -> refreshDisplay());
        graphicProvider.addListener((obs, ov, nv) -> refreshDisplay());
        stringConverter.addListener((obs, ov, nv) -> refreshDisplay());
        refreshDisplay();
    }

    private void refreshDisplay() {
        // Old buttons are removed from both the container and the group before the new ones are
        // built.
        root.getChildren().clear();
        toggleGroup.getToggles().clear();
        for (T t : items) {
            String text;
            if (stringConverter.get() != null) {
                text = stringConverter.get().toString(t);
            } else {
                // Without a converter, the label is the item's toString, or "null" for a null
                // item.
                text = Objects.toString(t);
            }

            Node graphic;
            if (getGraphicProvider() != null) {
                // The provider is called for every item on every rebuild, so each new button gets
                // the node returned for that call.
                graphic = getGraphicProvider().apply(t);
            } else {
                graphic = null;
            }

            InscToggleButton btn = new InscToggleButton(text);
            btn.setGraphic(graphic);
            btn.setToggleGroup(toggleGroup);
            // A click on the already selected button deselects it, so the value becomes null.
            btn.setOnAction(e -> value.set(btn.isSelected() ? t : null));
            btn.setUserData(t);
            // Restores the selection from the current value after a rebuild.
            btn.setSelected(Objects.equals(t, getValue()));
            root.getChildren().add(btn);
        }
    }

    public Function<T, Node> getGraphicProvider() {
        return graphicProviderProperty().get();
    }

    public void setGraphicProvider(Function<T, Node> value) {
        graphicProviderProperty().set(value);
    }

    public ObjectProperty<Function<T, Node>> graphicProviderProperty() {
        return graphicProvider;
    }

    public StringConverter<T> getStringConverter() {
        return stringConverterProperty().get();
    }

    public void setStringConverter(StringConverter<T> value) {
        stringConverterProperty().set(value);
    }

    public ObjectProperty<StringConverter<T>> stringConverterProperty() {
        return stringConverter;
    }

    public T getValue() {
        return valueProperty().get();
    }

    public void setValue(T value) {
        valueProperty().set(value);
    }

    public ObjectProperty<T> valueProperty() {
        return value;
    }

    public ObservableList<T> getItems() {
        return items;
    }

}
