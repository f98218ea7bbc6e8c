/*
 * Edits an array by keeping one child editor per element in an observable list, where list order
 * is array order. Each child is created by the factory with the element class and the params
 * stored at construction. Adding or removing editors from the list triggers a listener that builds
 * or drops the matching ElementRow and renumbers the style classes. getObject allocates an array
 * of the list's size and fills each slot from the corresponding child's getObject.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.fx.UtilitiesFX;
import com.galrolia.utils.fx.css.CSSConstants;
import com.galrolia.utils.string.StringUtils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.kordamp.ikonli.ionicons.Ionicons;
import org.kordamp.ikonli.javafx.FontIcon;

@SuppressWarnings("unchecked")
public class ArrayObjectEditor<T> extends AbstractObjectEditor<Object> {
	ObservableList<AbstractObjectEditor<? extends T>> list = FXCollections.observableArrayList();
	/**
	 * Maps each child editor to its row, so that removing the editor can find the row to take out
	 * of content.
	 */
	Map<AbstractObjectEditor<?>, ElementRow> map = new HashMap<>();
	VBox vbox = new VBox();
	/**
	 * Built once, since a node has one parent: a second group would take vbox from the first.
	 */
	private final Group node = new Group(vbox);
	Class<T> elemClazz;
	private BooleanProperty addRemoveBtnVisible = new SimpleBooleanProperty(true);
	private Object[] params;
	
	public ArrayObjectEditor(Class<T> clazz, Object... params) {
		this(clazz.getSimpleName(), clazz, params);
	}
	
	public ArrayObjectEditor(String name, Class<T> clazz, Object... params) {
		// clazz is the element type. A zero-length array yields the array class, e.g. String gives
		// String[].class and int gives int[].class, so the edited object is an Object.
		super((Class<Object>) Array.newInstance(clazz, 0).getClass());
		this.params = params;
		vbox.getStyleClass().add("arrayEditor");
		elemClazz = clazz;
		VBox content = new VBox();
		content.getStyleClass().add("arrayEditorContent");
		list.addListener(new ListChangeListener<AbstractObjectEditor<? extends T>>() {
			@Override
			public void onChanged(Change<? extends AbstractObjectEditor<? extends T>> c) {
				// Listeners fire once per change batch, before the rows are updated.
				fireListener();
				while(c.next()) {
					if(c.wasAdded()) {
						for(AbstractObjectEditor<? extends T> elem:c.getAddedSubList()) {
							ElementRow row = new ElementRow(elem);
							map.put(elem, row);
							content.getChildren().add(row);
						}
					}
					if(c.wasRemoved()) {
						for(AbstractObjectEditor<? extends T> elem:c.getRemoved()) {
							ElementRow row = map.remove(elem);
							content.getChildren().remove(row);
						}
					}
					// Every element is restyled on each change; for example, three editors get
					// arrayElement0, arrayElement1 and arrayElement2. Clearing first also drops
					// any style class the child node already had.
					int index = 0;
					for(AbstractObjectEditor<? extends T> elem:c.getList()) {
						elem.getNode().getStyleClass().clear();
						elem.getNode().getStyleClass().addAll("arrayElement", "arrayElement"+index);
						index++;
					}
				}
			}
		});
		
		Button addBtn = new Button("+");
		addBtn.getStyleClass().add(CSSConstants.BUTTON_SECONDARY);
		addBtn.visibleProperty().bind(addRemoveBtnVisible);
		addBtn.managedProperty().bind(addRemoveBtnVisible);
		addBtn.setOnAction(event -> addElem());
		
		vbox.getChildren().addAll(new HBox(new Text(StringUtils.capitalize(name)), addBtn), content);
		// The editor is hidden only when the buttons are hidden and there are no elements.
		vbox.visibleProperty().bind(addRemoveBtnVisible.or(Bindings.isNotEmpty(list)));
	}
	
	@Override
	protected Object createObject() {
		// The length always equals the number of child editors; for example, three editors with
		// int elements give a new int[3].
		return Array.newInstance(elemClazz, list.size());
	}

	@Override
	protected void affectObject(Object obj) {
		int cpt = 0;
		for(AbstractObjectEditor<? extends T> elem:list) {
			T object = elem.getObject();
			Array.set(obj, cpt, object);
			cpt++;
		}
	}
	
	@Override
	public Group getNode() {
		return node;
	}

	@Override
	protected void setSpecificObject(Object ts, Object... otherParams) {
		// Setting a value discards all existing child editors and rows and builds new ones, one
		// per element.
		list.clear();
		for(int i = 0; i < Array.getLength(ts); i++) {
			addAndSetElem((T) Array.get(ts, i));
		}
	}
	
	/**
	 * Add elem
	 */
	public void addElem() {
		// A null argument adds a child editor left in its default state.
		addAndSetElem(null);
	}
	
	/**
	 * Add and set elem (if not null)
	 * @param t
	 */
	public void addAndSetElem(T t) {
		AbstractObjectEditor<? extends T> editor = AbstractObjectEditor.factory(elemClazz, params);
		// Edits inside a child are forwarded to this editor's own listeners.
		editor.addListener(() -> fireListener());
		if(t!=null) {
			// The value is set before the editor is added to the list, so the row shows it from
			// the start.
			editor.setObject(t);
		}
		list.add(editor);
	}
	
	public void setAddBtnVisible(boolean b) {
		// One property controls the visibility and layout space of the add button and of every
		// remove button.
		addRemoveBtnVisible.set(b);
	}

	class ElementRow extends HBox {
		public ElementRow(AbstractObjectEditor<? extends T> item) {
			Button removeBtn = new Button(null, new FontIcon(Ionicons.ION_IOS_CLOSE_OUTLINE));
			removeBtn.getStyleClass().add("removeBtn");
			removeBtn.visibleProperty().bind(addRemoveBtnVisible);
			removeBtn.managedProperty().bind(addRemoveBtnVisible);
			// Removing the item from the list triggers the list listener, which removes this row.
			removeBtn.setOnAction(event -> list.remove(item));
			Node node = item.getNode();
			if(node!=null)
				getChildren().add(node);
			getChildren().addAll(UtilitiesFX.generateHSpacer(), removeBtn);
		}
	}

	@Override
	public boolean displayName() {
		return true;
	}
}
