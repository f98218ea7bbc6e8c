/*
 * Checks RepeatCollection, which walks its source a set number of times and can pair each item
 * with its pass index; WrappedList and WrappedCollection, which map a source on every read; and
 * MinMaxDouble's extremes.
 */
package com.galrolia.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolia.utils.collection.RepeatCollection;
import com.galrolia.utils.collection.WrappedCollection;
import com.galrolia.utils.collection.WrappedList;
import com.galrolia.utils.math.MinMaxDouble;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class CollectionsTest {

	@Test
	void repeatCollectionRepeatsWithPassIndex() {
		RepeatCollection<String> repeat = new RepeatCollection<>(List.of("a", "b"), 3);
		assertEquals(List.of("a", "b", "a", "b", "a", "b"), new ArrayList<>(repeat));
		List<String> indexed = new ArrayList<>();
		// Each indexed element pairs the item with the zero-based pass it comes from.
		repeat.toIndexedCollection().forEach(e -> indexed.add(e.elem + e.repetitionIndex));
		assertEquals(List.of("a0", "b0", "a1", "b1", "a2", "b2"), indexed);
		// Zero repeats, or an empty source, give no elements.
		assertEquals(0, new ArrayList<>(new RepeatCollection<>(List.of("a"), 0)).size());
		assertEquals(0, new ArrayList<>(new RepeatCollection<>(List.<String>of(), 2)).size());
		assertEquals(0, new ArrayList<>(new RepeatCollection<>(List.<String>of(), 2).toIndexedCollection()).size());
	}

	@Test
	void wrappedViewsFollowTheirSource() {
		List<Integer> source = new ArrayList<>(List.of(1, 2));
		WrappedList<Integer, String> list = new WrappedList<>(source, i -> "#" + i);
		Set<Integer> set = new TreeSet<>(source);
		WrappedCollection<Integer, Integer> coll = new WrappedCollection<>(set, i -> i * 10);
		// Items added after wrapping appear in the views, so the views read the live source; the
		// TreeSet's sorted order carries through.
		source.add(3);
		set.add(5);
		assertEquals(List.of("#1", "#2", "#3"), list);
		assertEquals("#3", list.get(2));
		assertEquals(List.of(10, 20, 50), new ArrayList<>(coll));
	}

	@Test
	void minMaxTracksExtremes() {
		MinMaxDouble minMax = new MinMaxDouble(3, -2, 7);
		// NaN leaves the extremes unchanged; the amplitude is max minus min, 7 - (-2) = 9.
		minMax.addValue(Double.NaN);
		assertEquals(-2, minMax.getMin());
		assertEquals(7, minMax.getMax());
		assertEquals(9, minMax.getAmplitude());
	}
}
