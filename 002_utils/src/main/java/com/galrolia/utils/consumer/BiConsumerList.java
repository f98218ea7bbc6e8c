/*
 * Acts as one BiConsumer that forwards each argument pair to every still-registered listener.
 */
package com.galrolia.utils.consumer;

import java.util.function.BiConsumer;

public class BiConsumerList<T, U> extends ListenerList<BiConsumer<T, U>> implements BiConsumer<T, U>
{
	@Override
	public void accept(T obj1, U obj2)
	{
		forEach(c -> c.accept(obj1, obj2));
	}
}
