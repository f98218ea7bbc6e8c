/*
 * Presents a list view that converts each element of a backing list through a function on demand,
 * for both iteration and indexed access. Order and size follow the backing list, which is never
 * copied.
 */
package com.galrolia.utils.collection;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public class WrappedList<T, U> extends AbstractList<U>
{
	private List<T> list;
	private Function<T, U> fct;

	public WrappedList(List<T> list, Function<T, U> fct)
	{
		this.list = list;
		this.fct = fct;
	}

	@Override
	public Iterator<U> iterator()
	{
		return new Iterator<U>()
		{
			Iterator<T> ite = list.iterator();

			@Override
			public boolean hasNext()
			{
				return ite.hasNext();
			}

			@Override
			public U next()
			{
				return fct.apply(ite.next());
			}
		};
	}

	@Override
	public int size()
	{
		return list.size();
	}

	@Override
	public U get(int index)
	{
		// Index checking is left to the backing list's get.
		return fct.apply(list.get(index));
	}

}
