/*
 * A consumer that reports its parameter class, so acceptObject passes on null or matching values
 * and ignores all others.
 */
package com.galrolia.utils.fx.widgets.editor;

import java.util.function.Consumer;

public  interface ConsumerTypeCheck<T> extends Consumer<T> {
	
	public Class<T> getParamClass();
	
	default void acceptObject(Object param) {
		if(param==null || getParamClass().isAssignableFrom(param.getClass()))
			accept(getParamClass().cast(param));
	}
	
}
