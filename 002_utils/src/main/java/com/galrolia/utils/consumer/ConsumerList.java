/*
 * Acts as one Consumer that passes each value to every still-registered consumer.
 */
package com.galrolia.utils.consumer;

import java.util.function.Consumer;

public class ConsumerList<T> extends ListenerList<Consumer<T>> implements Consumer<T>
{
	@Override
	public void accept(T obj)
	{
		forEach(c -> c.accept(obj));
	}
}
