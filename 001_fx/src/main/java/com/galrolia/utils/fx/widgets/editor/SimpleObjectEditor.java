package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.string.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * SimpleObjectEditor builds an {@link IObjectEditor} for the given class. The non-static fields of the classes
 * (in the hierarchy) annotated with {@link DisplayInEditor} are taken into account, unless hidden by their own annotation.
 *
 * @param <T> Generic type for the class we are editing.
 */
public class SimpleObjectEditor<T> extends AbstractObjectEditor<T> {
    
    /** Map that associate for each field (and its name) the editor. */
    private Map <Field, AbstractObjectEditor<?>> map = new LinkedHashMap<>();
    
    /** The content of the editor, for now a simple VBox. */
    private VBox node;
    
    private Group titleGraphicGroup;
    
    private String name;
    
    
    /**
     * Constructs a SimpleObjectEditor for the given {@code clazz}.
     * Internally call {@code this(clazz.getSimpleName(), clazz, params)}.
     * 
     * @param clazz The class to edit.
     * @param params Optional parameters passed to {@link AbstractObjectEditor#factory(Field, Object...)} or to the field displayer constructors.
     */
    public SimpleObjectEditor(Class<T> clazz, Object... params) {
        this(clazz.getSimpleName(), clazz, params);
    }
    
    /**
     * Constructs a SimpleObjectEditor for the given {@code clazz}.
     * This is equivalent to {@code this(name, null, clazz, params)}
     * 
     * @param name The name of the editor (typically displayed as title).
     * @param clazz The class to edit.
     * @param params Optional parameters passed to {@link AbstractObjectEditor#factory(Field, Object...)} or to the field displayer constructors.
     */
    public SimpleObjectEditor(String name, Class<T> clazz, Object... params) {
        this(name, null, clazz, params);
    }
    
    /**
     * Constructs a SimpleObjectEditor for the given {@code clazz}.
     * 
     * @param name The name of the editor (typically displayed as title).
     * @param titleGraphic Node displayed after the name, in the title of the object editor (may be null).
     * @param clazz The class to edit.
     * @param params Optional parameters passed to {@link AbstractObjectEditor#factory(Field, Object...)} or to the field displayer constructors.
     */
    public SimpleObjectEditor(String name, Node titleGraphic, Class<T> clazz, Object... params) {
        // Fields are collected from clazz up to Object, subclass fields first, and map keeps that
        // order, so it is also the display order.
        super(clazz);
        this.name = name;
        List<Field> fields = new ArrayList<>();
        
        Class<? super T> tmp = clazz;
        while (tmp != null) {
            
            // Looking into fields
            for (Field field : tmp.getDeclaredFields()) {
                
                // Field-specific annotation
                boolean annotationPresent = field.isAnnotationPresent(DisplayInEditor.class);
                
                // Keep non-static fields of annotated classes, unless the field annotation marks them as not visible
                if (((!annotationPresent || field.getAnnotation(DisplayInEditor.class).visible())
                        && tmp.isAnnotationPresent(DisplayInEditor.class))
                        && !Modifier.isStatic(field.getModifiers()))
                    fields.add(field);
            }
            tmp = tmp.getSuperclass();
        }
        titleGraphicGroup = new Group();
        if (titleGraphic != null)
            titleGraphicGroup.getChildren().add(titleGraphic);
        
        // Creating each field editor
        for (Field field : fields) {
            // Ignoring static fields
            if(!Modifier.isStatic(field.getModifiers())) {
                AbstractObjectEditor<?> editor;
                // A displayerType equal to AbstractObjectEditor.class means no displayer was
                // chosen, so the default factory is used.
                if (field.isAnnotationPresent(DisplayInEditor.class) && !field.getAnnotation(DisplayInEditor.class).displayerType().equals(AbstractObjectEditor.class)) {
                    // Use the specified displayer class
                    Class<? extends AbstractObjectEditor> displayerType = field.getAnnotation(DisplayInEditor.class).displayerType();
                    
                    {
                        // ---------- Find related constructor, if exists
                        try {
                            // Any failure to find or call a displayer constructor falls back to
                            // the factory, so every kept field still gets an editor.
                            Constructor<?> constructor = getConstuctor(displayerType, params);
                            if (constructor != null) {
                                // A no-arg constructor is called without params even when params
                                // were given, because getConstuctor may return it as the fallback.
                                if(constructor.getParameterCount() == 0)
                                    editor = (AbstractObjectEditor<?>) constructor.newInstance();
                                else
                                    editor = (AbstractObjectEditor<?>) constructor.newInstance(params);
                            } else {
                                // No matching constructor found
                                System.err.println("Cannot instantiate (no constructor) " + displayerType.getSimpleName() + ", using default factory to generate editor");
                                editor = AbstractObjectEditor.factory(field, params);
                            }
                            
                        } catch (Exception e) {
                            System.err.println("Cannot instantiate (" + e.getMessage() + ") " + displayerType.getSimpleName() + ", using default factory to generate editor");
                            editor = AbstractObjectEditor.factory(field, params);
                        }
                    }
                } else {
                    // Attempting to get the editor associated with the field
                    editor = AbstractObjectEditor.factory(field, params);
                }
                map.put(field, editor);
                // Changes made in a field's editor are changes of the edited object.
                if (editor != null)
                    editor.addListener(this::fireListener);
            }
        }
    }
    
    // Returns a public constructor compatible with params, otherwise the no-arg one (or null)
    private static <T extends IObjectEditor<?>> Constructor<?> getConstuctor(Class<T> displayerType, Object[] params) {
        // Only public constructors are considered.
        Constructor<?>[] constructors = displayerType.getConstructors();
        Constructor<?> constructor = null, constructorNoParam = null;
        
        Class<?>[] paramsClass = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            // Matching uses the runtime class of each parameter, not its declared type.
            paramsClass[i] = params[i].getClass();
        }
        // The search stops at the first compatible constructor. A no-arg constructor is remembered
        // only if it is reached before that match.
        for (int i = 0; constructor == null && i < constructors.length; i++) {
            Class<?>[] parameterTypes = constructors[i].getParameterTypes();
            if (isCompatible(parameterTypes, paramsClass))
                constructor = constructors[i];
            if (constructors[i].getParameterCount() == 0)
                constructorNoParam = constructors[i];
        }
        return constructor == null?constructorNoParam:constructor;
    }
    
    
    @Override
    protected void affectObject(T res) {
        // The try wraps the whole loop. The first exception skips all remaining fields and is only
        // printed.
        try {
            for (Map.Entry<Field, AbstractObjectEditor<?>> entry : map.entrySet()) {
                Field field = entry.getKey();
                Object object = entry.getValue().getObject();
                // Needed for private fields, which are the usual case for edited classes.
                field.setAccessible(true);

                // Primitive fields cannot be set to null: use their default value
                if (object == null && field.getType().isPrimitive()) {
                    if (field.getType().equals(boolean.class))
                        field.setBoolean(res, false);
                    else if (field.getType().equals(byte.class))
                        field.setByte(res, (byte) 0);
                    else if (field.getType().equals(short.class))
                        field.setShort(res, (short) 0);
                    else if (field.getType().equals(int.class))
                        field.setInt(res, 0);
                    else if (field.getType().equals(long.class))
                        field.setLong(res, 0);
                    else if (field.getType().equals(float.class))
                        field.setFloat(res, 0);
                    else if (field.getType().equals(double.class))
                        field.setDouble(res, 0);
                } else {
                    field.set(res, object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @SuppressWarnings("unchecked")
    @Override
    protected T createObject() {
        // Create an object of the class of T, with the empty constructor if any,
        // otherwise with a constructor taking the displayed fields
        T t = null;
        try {
            // getDeclaredConstructor also finds a non-public no-arg constructor. If newInstance
            // fails with IllegalAccessException, the fallback below runs.
            t = clazz.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            int fieldNumber = 0;
            int cpt = 0;

            // Count the fields displayed in the editor
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // The displayed fields are the keys of map, so static and hidden fields are left
                // out. Superclass fields are not counted.
                if (map.containsKey(field))
                    fieldNumber++;
            }

            Object[] params = new Object[fieldNumber];
            Class<?>[] classes = new Class<?>[fieldNumber];

            // Parameters follow the order returned by getDeclaredFields, so the target constructor
            // must declare its parameters in that order.
            for (Field field : fields) {
                if (map.containsKey(field)) {
                    // A counted field with no editor is passed as null.
                    if (map.get(field) != null)
                        params[cpt] = map.get(field).getObject();
                    classes[cpt] = field.getType();
                    cpt++;
                }
            }

            Constructor<T> constructor;
            try {
                // getConstructor only matches public constructors. Any failure here is printed and
                // leaves t null.
                constructor = (Constructor<T>) clazz.getConstructor(classes);
                t = constructor.newInstance(params);
            } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        // The caller receives null when neither construction path worked.
        if (t == null)
            System.err.println("Cannot create " + clazz.getSimpleName());
        return t;
    }

    @Override
    public Region getNode() {
        // The node is built once, on first call. Editors must be complete before that, because
        // later changes to map are not shown.
        if (node == null)
            buildNode();
        return node;
    }
    
    private void buildNode() {
        node = new VBox();
        node.getStyleClass().add("simpleObjectEditor");
        
        Text text = new Text(name);
        HBox titlePane = new HBox(text, titleGraphicGroup);
        // The title row stops taking layout space when the name is empty and no title graphic is
        // set. It reappears when a graphic is added later.
        titlePane.managedProperty().bind(text.textProperty().isNotEmpty().or(Bindings.isNotEmpty(titleGraphicGroup.getChildren())));
        node.getChildren().add(titlePane);
        for (Map.Entry<Field, AbstractObjectEditor<?>> entry : map.entrySet()) {
            AbstractObjectEditor<?> editor = entry.getValue();
            Field field = entry.getKey();
            // Editors not displaying their own name get a label with the field name
            
            if (!editor.displayName()) {
                String fieldName = StringUtils.capitalize(field.getName());
                
                if (field.isAnnotationPresent(DisplayInEditor.class)) {
                    // A non-empty getName from the annotation replaces the capitalized field name.
                    if (!field.getAnnotation(DisplayInEditor.class).getName().isEmpty()) {
                        fieldName = field.getAnnotation(DisplayInEditor.class).getName();
                    }
                }
                node.getChildren().add(new HBox(new Text(fieldName), editor.getNode()));
            } else
                node.getChildren().add(editor.getNode());
        }
    }

    
    @Override
    protected void setSpecificObject(T t, Object...otherParams) {
        for (Map.Entry<Field, AbstractObjectEditor<?>> entry : map.entrySet()) {
            Field field = entry.getKey();
            
            field.setAccessible(true);
            // Unlike affectObject, a failure on one field is caught per field, so the remaining
            // fields are still loaded.
            try {
                Object value = field.get(t);
                AbstractObjectEditor<?> objectEditor = entry.getValue();
                
                {
                    objectEditor.setObject(value);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                System.err.println("Cannot set field : " + field);
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Retrieve the editor (if existing) for the given field name,
     * among the fields declared by the edited class itself.
     * 
     * @param fieldName Name of the field.
     * @return Editor for the field, or null if not found.
     */
    protected AbstractObjectEditor<?> getSubEditor(String fieldName) {
        try {
            // Only fields declared by clazz itself are found. For superclass fields, or for fields
            // that exist but have no editor, null is returned.
            return map.get(clazz.getDeclaredField(fieldName));
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }
    
    
    
    
    
    public void setTitleGraphicGroup(Node graphic) {
        // titleGraphicGroup is shared with the built title row, so this takes effect even after
        // getNode has been called.
        titleGraphicGroup.getChildren().setAll(graphic);
    }

}
