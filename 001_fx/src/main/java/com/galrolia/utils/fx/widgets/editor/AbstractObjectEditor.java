/*
 * Builds JavaFX editors that turn user input into a value of a given class, and drives how values
 * are read from and written to them. The static factory picks the editor for a class. A type
 * annotated with DisplayInEditor gets its declared displayer, String and Object get StringEditor,
 * booleans get BooleanEditor, numeric types supported by FieldAndTextField get NumberEditor,
 * arrays get ArrayObjectEditor, and any other class gets null. Reading goes through getObject,
 * which has the subclass create the object and then fill it. Writing goes through setObject, which
 * converts numbers and arrays to the edited class before calling setSpecificObject, and subclasses
 * call fireListener when their input changes.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.annotation.Unsigned;
import com.galrolia.utils.fx.widgets.FieldAndTextField;
import com.galrolia.utils.number.parser.NumberParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Permet la construction d'un editeur (GUI type JavaFX) permettant de construire un objet de class donnee.
 * Un listener permet de suivre les changements effectues sur l'objet edite.
 * 
 * Primitive class (int, float, boolean...) and associated class (Integer, Float, Boolean ...) are supported.
 * String and Array are supported.
 * 
 *
 * @param <T> the type of object to edit
 */
public abstract class AbstractObjectEditor<T> implements IObjectEditor<T> {
    /**
     * The edited class, used by the default createObject, by the conversions in setObject and by
     * getParamClass.
     */
    protected Class<T> clazz;
    
    public static <U> AbstractObjectEditor<U> factory(Class<U> clazz, Object...params) {
    	return AbstractObjectEditor.factory("", clazz, params);
    }
    
    /**
     * Passing the field's annotations lets an Unsigned annotation on the field reach the
     * NumberEditor branch.
     */
    public static AbstractObjectEditor<?> factory(Field field, Object...params) {
    	return AbstractObjectEditor.factory(field.getName(), field.getType(), field.getAnnotations(), params);
    }
    
    public static <U> AbstractObjectEditor<U> factory(String name, Class<U> clazz, Object...params) {
    	return AbstractObjectEditor.factory(name, clazz, null, params);
    }
    
    @SuppressWarnings("unchecked")
	public static <U> AbstractObjectEditor<U> factory(String name, Class<U> clazz, Annotation[] extraAnnotations, Object...params) {
    	AbstractObjectEditor<U> editor = null;
    	// This is checked before the built-in cases, so an annotated class gets its displayer even
    	// if it would otherwise match one of them.
    	if(clazz.isAnnotationPresent(DisplayInEditor.class)) {
    		DisplayInEditor annotation = clazz.getAnnotation(DisplayInEditor.class);
    		try {
    			Class<?> displayerType = annotation.displayerType();
    			Constructor<?>[] constructors = displayerType.getConstructors();
    			Constructor<?> constructor = null;
    			Constructor<?> constructorNoParam = null;
    			Constructor<?> constructorWithClazz = null;
    			Class<?>[] paramsClass = new Class<?>[params.length];
        		Class<?>[] clazzAndparamsClass = new Class<?>[params.length+1];
        		clazzAndparamsClass[0] = clazz;
    			for(int i = 0; i<params.length; i++) {
    				// A null argument gives a null class, which isCompatible accepts for any
    				// parameter type.
    				Class<? extends Object> paramClass = params[i] == null ? null : params[i].getClass();
    				paramsClass[i] = paramClass;
    				clazzAndparamsClass[i+1] = paramClass;
    			}
    			// The loop stops at the first constructor matching the params exactly, while the
    			// clazz-first and no-arg candidates keep the last match seen. For example, with no
    			// params, paramsClass has length 0, so a no-arg constructor is already an exact
    			// match.
    			for(int i = 0; constructor==null && i<constructors.length; i++) {
    				Class<?>[] parameterTypes = constructors[i].getParameterTypes();
    				if(isCompatible(parameterTypes, paramsClass))
    					constructor = constructors[i];
    				else if(isCompatible(parameterTypes, clazzAndparamsClass))
    					constructorWithClazz = constructors[i];
    				if(constructors[i].getParameterCount()==0) {
    					constructorNoParam = constructors[i];
    				}
    			}
    			// Preference order: exact params, then the edited class followed by the params,
    			// then no arguments, and finally a SimpleObjectEditor.
    			if(constructor != null)
    				editor = (AbstractObjectEditor<U>) constructor.newInstance(params);
    			else if(constructorWithClazz != null) {
    				// the edited class followed by the params, as one argument list
    				Object[] clazzAndParams = new Object[params.length+1];
    				clazzAndParams[0] = clazz;
    				System.arraycopy(params, 0, clazzAndParams, 1, params.length);
    				editor = (AbstractObjectEditor<U>) constructorWithClazz.newInstance(clazzAndParams);
    			}
    			else if(constructorNoParam != null)
    				editor = (AbstractObjectEditor<U>) constructorNoParam.newInstance();
    			else
    				editor = new SimpleObjectEditor<>(name, clazz, params);
    		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException e) {
    			// On a reflective failure the trace is printed and the method returns null.
    			e.printStackTrace();
    		}
		} else if(String.class.equals(clazz) || Object.class.equals(clazz)) {
			editor = (AbstractObjectEditor<U>) new StringEditor(name);
		} else if(clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
			editor = (AbstractObjectEditor<U>) new BooleanEditor(name);
		} else if(FieldAndTextField.isSupportedType(clazz)) {
			// Set to true if any of the extra annotations is Unsigned; the annotations are only
			// present when the factory is called with a Field.
			boolean isUnsigned = false;
			if(extraAnnotations!=null)
				for(Annotation annot:extraAnnotations)
					isUnsigned |= annot.annotationType().equals(Unsigned.class);
			editor = (AbstractObjectEditor<U>) new NumberEditor<>(name, isUnsigned, (Class<? extends Number>) clazz);
		} else if(clazz.isArray()) {
			// The editor is given the component type, so int[].class produces an array editor
			// whose elements are edited by int editors.
			editor = (AbstractObjectEditor<U>) new ArrayObjectEditor<>(name, (Class<U>) clazz.getComponentType(), params);
		}
		return editor;
    }
    /**
     * 
     * @param methodParamClass parameter types of the method
     * @param objectParams classes of the arguments provided to the method (null matches any type)
     * @return true if each argument can be passed to the method
     */
	static boolean isCompatible(Class<?>[] methodParamClass, Class<?>[] objectParams) {
		if(methodParamClass.length != objectParams.length)
			return false;
		for(int i = 0; i < methodParamClass.length; i++) {
			// Example: the argument classes {String, null} fit parameters (CharSequence, Integer),
			// because null matches anything, but they do not fit (String), since the lengths
			// differ.
			if(objectParams[i] != null 
					&& !methodParamClass[i].isAssignableFrom(objectParams[i])) {
				return false;
			}
		}
		return true;
	}
    
    /**
     * Runnables run in insertion order by fireListener.
     */
    private List<Runnable> listeners = new ArrayList<>();
    
    protected AbstractObjectEditor(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T get() {
        return getObject();
    }
    
    /**
     * Subclasses either build the whole value in createObject (Boolean, Number) or allocate it
     * there and fill it in affectObject (arrays).
     */
    public final T getObject() {
        T res = createObject();
        affectObject(res);
        return res;
    }
    
    protected abstract void affectObject(T obj);
    
    /**
     * Uses the edited class's no-arg constructor; if that fails, the trace is printed and null is
     * returned.
     */
    protected T createObject() {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public final void addListener(Runnable r) {
        listeners.add(r);
    }
    public void removeListener(Runnable nameListener) {
        listeners.remove(nameListener);
    }

    @Override
    public void accept(T t) {
        setObject(t);
    }
    
    public final void setObject(Object t, Object... otherParams) {
    	// A null value leaves the editor unchanged, as does a value that matches none of the
    	// branches below.
    	if(t!=null) {
		    // Numbers are converted for numeric primitives and Number subclasses. boolean.class is
		    // excluded even though it is primitive. For example, an Integer passed to a Double
		    // editor goes through NumberParser.castNumber before being set.
		    if(t instanceof Number && ((clazz.isPrimitive()&&!clazz.equals(boolean.class))||Number.class.isAssignableFrom(clazz))) {
		        setSpecificObject((T)NumberParser.castNumber((Number)t, clazz), otherParams);
		    } else if(clazz.isAssignableFrom(t.getClass())) {
		        setSpecificObject(clazz.cast(t), otherParams);
		    } else if(clazz.isArray() && t.getClass().isArray()) {
		    	Object array = Array.newInstance(clazz.getComponentType(), Array.getLength(t));
				for( int i = 0; i < Array.getLength(t); i++) {
				        Array.set(array, i, Array.get(t, i));
				}
		    	setSpecificObject(clazz.cast(array), otherParams);
		    }
    	}
    }
    
    protected abstract void setSpecificObject(T t, Object... otherParams);
    
    /**
     * An exception from one listener is printed and does not stop the remaining listeners from
     * running.
     */
    protected final void fireListener() {
        for(Runnable r:listeners) {
        	try {
        		r.run();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    
    @Override
    public Class<T> getParamClass() {
    	return clazz;
    }

	/**
	 * Defaults to false; ArrayObjectEditor, BooleanEditor and NumberEditor return true.
	 */
	public boolean displayName() {
		return false;
	}
}
