package com.galrolia.utils.fx.widgets.editor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate class/field which should be display in an AbstractObjectEditor.
 * The displayer needs a public constructor taking the params given to the factory, or the annotated type followed by those params
 * (constructor with 0 parameter is used if there is no constructor with these parameters).
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface DisplayInEditor {
	/**
	 * Used to specialize editor according to given type
	 * @return the editor class
	 */
	public Class<? extends AbstractObjectEditor> displayerType() default AbstractObjectEditor.class;
	public boolean visible() default true;
	public String getName() default "";
}
