/*
 * Checks the listener lists: listeners run in the order they were added, one that throws does not
 * stop the rest, a cleared weak reference is dropped, and listeners may remove themselves, add
 * others and fire the list again from inside a call.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolia.utils.consumer.BiConsumerList;
import com.galrolia.utils.consumer.ConsumerList;
import com.galrolia.utils.consumer.ListenerList.ListenerReference;
import com.galrolia.utils.consumer.ListenerList.ListenerStrongReference;
import com.galrolia.utils.consumer.ListenerList.ListenerWeakReference;
import com.galrolia.utils.consumer.RunnableList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

class ListenerListTest {

	@Test
	void addRemoveAndFire() {
		ConsumerList<String> list = new ConsumerList<>();
		List<String> seen = new ArrayList<>();
		Consumer<String> first = s -> seen.add("1" + s);
		list.add(first);
		// This listener throws, yet the expected output shows the next listener still runs and the
		// exception does not reach accept.
		list.add(s -> { throw new IllegalStateException("failing listener"); });
		list.add(s -> seen.add("3" + s));
		list.accept("x");
		assertEquals(List.of("1x", "3x"), seen);
		list.remove(first);
		assertEquals(2, list.size());
		list.accept("y");
		assertEquals(List.of("1x", "3x", "3y"), seen);
		list.clear();
		assertEquals(0, list.size());
	}

	@Test
	void biConsumerAndRunnableLists() {
		BiConsumerList<String, Integer> bi = new BiConsumerList<>();
		List<String> seen = new ArrayList<>();
		bi.add((s, i) -> seen.add(s + i));
		bi.accept("a", 1);
		RunnableList runnables = new RunnableList();
		assertTrue(runnables.isEmpty());
		runnables.add(() -> seen.add("run"));
		runnables.run();
		assertEquals(List.of("a1", "run"), seen);
	}

	@Test
	void weakReferenceIsDroppedOnceCleared() {
		RunnableList runnables = new RunnableList();
		int[] count = {0};
		Runnable strong = () -> count[0]++;
		// The local variable keeps the lambda reachable, so only the explicit clear empties the
		// weak reference.
		ListenerWeakReference<Runnable> weak = new ListenerWeakReference<>(strong);
		runnables.add(weak);
		runnables.run();
		// Once cleared, the reference yields nothing; the next run is expected to skip it and drop
		// it, so the size falls to 0.
		weak.clear();
		runnables.run();
		assertEquals(1, count[0]);
		assertEquals(0, runnables.size());
	}

	@Test
	void callbacksRemoveAddAndFireAgain() {
		RunnableList list = new RunnableList();
		List<String> seen = new ArrayList<>();
		// Held in a list so the lambda can name its own reference, which does not yet exist when
		// the lambda is written.
		List<ListenerReference<Runnable>> once = new ArrayList<>();
		once.add(new ListenerStrongReference<>(() -> {
			seen.add("once");
			// Removes itself during its first call, so it runs once.
			list.remove(once.get(0));
		}));
		list.add(once.get(0));
		list.add(() -> {
			seen.add("outer");
			// seen has 2 entries only on the first outer call ("once", "outer"), so just that call
			// adds a listener and fires the list again from inside run.
			if (seen.size() == 2) {
				list.add(() -> seen.add("added"));
				list.run();
			}
		});
		// The timeout stops the test if the nested run never returns.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			list.run();
			list.run();
		});
		// Traced: the first run gives "once", then "outer", whose nested run calls only "outer";
		// the second run gives "outer" and "added". So a listener added during a run is expected
		// to wait until the outer run ends.
		assertEquals(List.of("once", "outer", "outer", "outer", "added"), seen);
		// Left are outer and added, since once removed itself.
		assertEquals(2, list.size());
	}
}
