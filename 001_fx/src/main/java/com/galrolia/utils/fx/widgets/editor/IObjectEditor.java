/*
 * Combines a node holder, a value supplier and a type-checked consumer into the editor contract.
 */
package com.galrolia.utils.fx.widgets.editor;

import com.galrolia.utils.fx.widgets.INodeContainer;

import java.util.function.Supplier;

public interface IObjectEditor<T> extends INodeContainer, Supplier<T>, ConsumerTypeCheck<T>  {
	
}
