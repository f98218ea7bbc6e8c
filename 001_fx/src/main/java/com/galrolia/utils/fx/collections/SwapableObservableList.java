package com.galrolia.utils.fx.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.collections.ModifiableObservableListBase;

/**
 * A modifiable, observable list that is backed by an arbitrary list implementation.
 */
public class SwapableObservableList<E> extends ModifiableObservableListBase<E> {

    /**
     * Every read and write goes to this list. Edits made to it directly, bypassing this wrapper,
     * reach no listeners.
     */
    private final List<E> source;

    public SwapableObservableList() {
        this(new ArrayList<>());
    }

    public SwapableObservableList(List<E> source) {
        this.source = source;
    }

    /**
     * Applies a permutation to the list
     * 
     * @param permutation the permutation to apply to the list
     * @throws IllegalArgumentException if the permutation is invalid
     */
    public void permute(int[] permutation) {
        // Validated before beginChange, so a bad permutation throws while the list and its
        // listeners are untouched.
        checkPermutation(permutation);
        beginChange();
        // A snapshot is needed because source is overwritten in place. New position i takes old
        // element permutation[i]: [a,b,c] with [2,0,1] gives [c,a,b].
        // The change reports the new index of each old index, which is the inverse.
        List<E> temp = new ArrayList<>(source);
        int[] oldToNew = new int[size()];
        for (int i = 0; i < size(); i++) {
            source.set(i, temp.get(permutation[i]));
            oldToNew[permutation[i]] = i;
        }
        nextPermutation(0, size(), oldToNew);
        endChange();
    }

    /**
     * Swap two elements
     * 
     * @param i the first index
     * @param j the second index
     * @throws IllegalArgumentException if the permutation is invalid
     */
    public void swap(int i, int j) {
        // Identity with i and j exchanged: size 4 and swap(1, 3) give [0, 3, 2, 1]. An
        // out-of-range index leaves a value outside 0..size-1, so checkPermutation throws.
        int[] permutation = new int[size()];
        for (int k = 0; k < size(); k++) {
            if (k == i) {
                permutation[k] = j;
            } else if (k == j) {
                permutation[k] = i;
            } else {
                permutation[k] = k;
            }
        }
        permute(permutation);
    }

    /**
     * Checks a permutation to confirm it's valid
     * 
     * @param permutation the permutation to check
     */
    private void checkPermutation(int[] permutation) {
        // A length mismatch fails at once. remove returns false for a repeated or out-of-range
        // value, so one pass catches both. An empty list accepts only an empty array.
        boolean valid = permutation.length == size();
        Set<Integer> values = IntStream.range(0, size()).boxed().collect(Collectors.toSet());
        for (int i = 0; i < permutation.length && valid; i++) {
            valid = values.remove(permutation[i]);
        }

        if (!valid) {
            throw new IllegalArgumentException("Invalid permuation: " + Arrays.toString(permutation)
                    + "\nPermutation must be same length as list and must contain each of the values 0-" + (size() - 1) + " exactly once");
        }
    }

    @Override
    public E get(int index) {
        return source.get(index);
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    protected void doAdd(int index, E element) {
        source.add(index, element);
    }

    @Override
    protected E doSet(int index, E element) {
        return source.set(index, element);
    }

    @Override
    protected E doRemove(int index) {
        return source.remove(index);
    }

}
