/*
 * Running it runs each registered Runnable, and a throwing one does not stop the rest.
 */
package com.galrolia.utils.consumer;

public class RunnableList extends ListenerList<Runnable> implements Runnable
{
	@Override
	public void run()
	{
		forEach(c -> c.run());
	}
}
