package com.galrolia.utils.consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

/**
 * Listeners are held through ListenerReference. Removing one clears the reference, and forEach
 * drops the entry later, so remove(T) never changes the list while it is being iterated.
 */
public class ListenerList<T>
{
	/**
	 * Holds listeners added while the write lock was busy, for example from inside a callback that
	 * holds the read lock; they are merged at the next forEach.
	 */
	private List<ListenerReference<T>> listenersToAdd = new ArrayList<ListenerReference<T>>();
	private List<ListenerReference<T>> listeners = new LinkedList<ListenerReference<T>>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	protected void forEach(Consumer<T> consumer)
	{
		// A nested call from a callback holds the read lock, which the write lock would wait for
		// forever, so the merge is left to the next outer call.
		if (!listenersToAdd.isEmpty() && lock.getReadHoldCount() == 0)
		{
			synchronized (listenersToAdd)
			{
				lock.writeLock().lock();
				// Pending listeners are merged before notifying, so those added during the
				// previous pass are called this time.
				listeners.addAll(listenersToAdd);
				listenersToAdd.clear();
				lock.writeLock().unlock();
			}
		}

		// Checking removed elements to clean the list if the lock can be acquired
		// Otherwise, it will be cleared later
		boolean removedElement = false;
		lock.readLock().lock();
		for (Iterator<ListenerReference<T>> iterator = listeners.iterator(); iterator.hasNext();)
		{
			ListenerReference<T> e = iterator.next();
			T elem = e.getElem();
			if (elem != null)
			{
				try
				{
					consumer.accept(elem);
				}
				catch (Exception e1)
				{
					// Do nothing to keep the loop running
					e1.printStackTrace();
				}
			}
			else
				removedElement = true;
		}
		lock.readLock().unlock();
		if (removedElement && lock.writeLock().tryLock())
		{
			listeners.removeIf(e -> e.getElem() == null);
			lock.writeLock().unlock();
		}
	}

	public void add(T elem)
	{
		// Null is ignored. Plain listeners are held strongly and stay registered until removed or
		// cleared.
		if (elem != null)
			add(new ListenerStrongReference<T>(elem));
	}

	/**
	 * If another thread holds the lock, or a callback of this list is running on this thread, the
	 * reference is queued instead.
	 */
	public void add(ListenerReference<T> elemRef)
	{
		if (lock.writeLock().tryLock())
		{
			listeners.add(elemRef);
			lock.writeLock().unlock();
		}
		else
		{
			synchronized (listenersToAdd)
			{
				listenersToAdd.add(elemRef);
			}
		}
	}

	public void remove(T runnable)
	{
		// Remove the object but not from the list to avoid too many lock writing when the list is fired
		// It will be wiped later at the event firing
		if (runnable != null)
		{
			lock.readLock().lock();
			for (ListenerReference<T> elem : listeners)
			{
				// Matched by equals, so every registration equal to the argument is cleared.
				if (runnable.equals(elem.getElem()))
					elem.clear();
			}
			lock.readLock().unlock();
			synchronized (listenersToAdd)
			{
				for (ListenerReference<T> elem : listenersToAdd)
				{
					if (runnable.equals(elem.getElem()))
						elem.clear();
				}
			}
		}
	}

	public void remove(ListenerReference<T> elemRef)
	{
		if (elemRef != null)
		{
			// While the list is being iterated, the reference is cleared instead, and forEach drops
			// it later.
			if (lock.writeLock().tryLock())
			{
				listeners.remove(elemRef);
				lock.writeLock().unlock();
			}
			else
				elemRef.clear();
			synchronized (listenersToAdd)
			{
				listenersToAdd.remove(elemRef);
			}
		}
	}

	/**
	 * Only registered references are cleared; queued ones in listenersToAdd survive.
	 */
	public void clear()
	{
		lock.writeLock().lock();
		try
		{
			for (ListenerReference<T> elem : listeners)
			{
				elem.clear();
			}
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}

	public boolean isEmpty()
	{
		lock.readLock().lock();
		try
		{
			return listeners.isEmpty() && listenersToAdd.isEmpty();
		}
		finally
		{
			lock.readLock().unlock();
		}
	}

	public int size()
	{
		lock.readLock().lock();
		try
		{
			// Counts only references that still hold a listener, so cleared or collected ones are
			// excluded.
			return (int) (listeners.stream().filter(e -> e.getElem() != null).count() + //
					listenersToAdd.stream().filter(e -> e.getElem() != null).count());
		}
		finally
		{
			lock.readLock().unlock();
		}
	}

	// Wrapper for strong and weak reference
	public static interface ListenerReference<T>
	{
		T getElem();

		void clear();
	}

	public static class ListenerStrongReference<T> implements ListenerReference<T>
	{
		private T ref;

		public ListenerStrongReference(T elem)
		{
			this.ref = elem;
		}

		@Override
		public T getElem()
		{
			return ref;
		}

		@Override
		public void clear()
		{
			ref = null;
		}
	}

	public static class ListenerWeakReference<T> implements ListenerReference<T>
	{
		private final WeakReference<T> ref;

		/**
		 * Does not keep the listener reachable; once it is collected, forEach skips it and later
		 * purges it.
		 */
		public ListenerWeakReference(T elem)
		{
			this.ref = new WeakReference<T>(elem);
		}

		@Override
		public T getElem()
		{
			return ref.get();
		}

		@Override
		public void clear()
		{
			ref.clear();
		}
	}
}
