package com.galrolia.utils.collection;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection which repeat n times the initial Collection.
 * 
 * The full size of this collection is the size of the initial collection * repetition
 * 
 * <pre>
 * List<Integer> list = Arrays.asList(1, 2, 3);
 * RepeatCollection<Integer> repeated = new RepeatCollection<>(list, 2); // Répète la liste deux fois
 * for (Integer i : repeated) {
 * 	System.out.println(i);
 * }
 * </pre>
 * 
 * @param <T> The type
 */
public class RepeatCollection<T> extends AbstractCollection<T>
{

	private final Collection<T> originalIterable;
	private final int repetition;

	/**
	 * Construstor which specify the original collection and the number of time it will be repeated
	 * 
	 * @param originalIterable The collection to repeate
	 * @param times The wanted repetition
	 */
	public RepeatCollection(Collection<T> originalIterable, int times)
	{
		this.originalIterable = originalIterable;
		this.repetition = times;
	}

	/**
	 * Size of this collection. It is the size of the initial collection multiplied by the repetition
	 */
	@Override
	public int size()
	{
		// Computed on every call from the live original: 3 elements repeated 2 times gives 6, and
		// later changes to the original show here.
		return originalIterable.size() * repetition;
	}

	@Override
	public Iterator<T> iterator()
	{
		return new Iterator<T>()
		{
			private int currentRepeat = 0;
			// Each pass takes a fresh iterator from the original, so the original must yield the
			// same elements every time it is iterated.
			private Iterator<T> currentIterator = originalIterable.iterator();

			@Override
			public boolean hasNext()
			{
				// More elements exist while the current pass is unfinished or a later pass
				// remains; zero repetitions or an empty original yields nothing.
				return currentRepeat < repetition && (currentIterator.hasNext() || currentRepeat < repetition - 1 && !originalIterable.isEmpty());
			}

			@Override
			public T next()
			{
				// If iterator is over, we reset to the beginning
				if (!currentIterator.hasNext() && currentRepeat < repetition - 1)
				{
					currentRepeat++;
					currentIterator = originalIterable.iterator();
				}
				return currentIterator.next();
			}
		};
	}

	/**
	 * Indexed element which contains the element and its index within the total repetition
	 * Be aware that objects are not duplicated but same objects will be returned during iteration
	 * 
	 * @param <E> The type
	 */
	public final class IndexedElem<E>
	{
		public final E elem;
		/**
		 * Zero-based pass number: with 2 repetitions it is 0 for the first pass and 1 for the
		 * second.
		 */
		public final int repetitionIndex;

		public IndexedElem(E elem, int repetitionIndex)
		{
			this.elem = elem;
			this.repetitionIndex = repetitionIndex;
		}
	}

	/**
	 * An indexed collection allow you to iterate the repeated collection with the repetition index of each element
	 * 
	 * <pre>
	 * List<Integer> list = Arrays.asList(1, 2, 3);
	 * RepeatCollection<Integer> repeated = new RepeatCollection<>(list, 2); // Répète la liste deux fois
	 * for (RepeatCollection<Integer>.IndexedElem<Integer> j : repeated.toIndexedCollection()) { // j will contains the value and the repetition index status
	 * 	System.out.println(j.elem + ", repetition index : " + j.repetitionIndex);
	 * }
	 * </pre>
	 * 
	 * @return a collection of the repeated elements with their repetition index
	 */
	public Collection<IndexedElem<T>> toIndexedCollection()
	{
		// Live view over the same original and count; it walks the same sequence as iterator() but
		// wraps each element.
		return new AbstractCollection<IndexedElem<T>>()
		{

			@Override
			public Iterator<IndexedElem<T>> iterator()
			{
				return new Iterator<IndexedElem<T>>()
				{

					private int currentRepeat = 0;
					private Iterator<T> currentIterator = originalIterable.iterator();

					@Override
					public boolean hasNext()
					{
						return currentRepeat < repetition && (currentIterator.hasNext() || currentRepeat < repetition - 1 && !originalIterable.isEmpty());
					}

					@Override
					public IndexedElem<T> next()
					{
						if (!currentIterator.hasNext() && currentRepeat < repetition - 1)
						{
							currentRepeat++;
							currentIterator = originalIterable.iterator();
						}
						// The index is read after any advance, so the first element of each new
						// pass already carries the new pass number.
						return new IndexedElem<>(currentIterator.next(), currentRepeat);
					}
				};
			}

			@Override
			public int size()
			{
				return RepeatCollection.this.size();
			}

		};
	}
}
