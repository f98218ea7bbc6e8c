/*
 * Presents a view of a collection whose elements are converted by a function as they are iterated.
 * The source is held, not copied, so its changes show through and the size always equals its size.
 */
package com.galrolia.utils.collection;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

public class WrappedCollection<T, U> extends AbstractCollection<U>
{
	private Collection<T> iterable;
	private Function<T, U> fct;

	public WrappedCollection(Collection<T> collection, Function<T, U> fct)
	{
		this.iterable = collection;
		this.fct = fct;
	}

	@Override
	public Iterator<U> iterator()
	{
		return new Iterator<U>()
		{
			Iterator<T> ite = iterable.iterator();

			@Override
			public boolean hasNext()
			{
				return ite.hasNext();
			}

			@Override
			public U next()
			{
				// The function runs again on each call, so every pass builds fresh converted
				// values.
				return fct.apply(ite.next());
			}
		};
	}

	@Override
	public int size()
	{
		return iterable.size();
	}

}
