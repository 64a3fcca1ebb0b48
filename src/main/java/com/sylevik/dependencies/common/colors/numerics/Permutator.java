package com.sylevik.dependencies.common.colors.numerics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over every permutation of an array (n! of them, in lexicographic
 * order of the positions; equal elements give equal permutations).
 */
@SuppressWarnings("rawtypes")
public class Permutator implements Iterator {

	private final Object[] elements;

	/* positions of the next permutation, null when none is left */
	private int[] indexes;

	/**
	 * Creates the iterator.
	 * 
	 * @param elements the elements to permute
	 */
	public Permutator(Object[] elements) {
		this.elements = elements.clone();
		this.indexes = new int[elements.length];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = i;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() {
		return indexes != null;
	}

	/**
	 * Returns the next permutation.
	 * 
	 * @return a new Object[] holding the permuted elements
	 */
	@Override
	public Object next() {
		if (indexes == null) {
			throw new NoSuchElementException();
		}
		Object[] permutation = new Object[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			permutation[i] = elements[indexes[i]];
		}
		advance();
		return permutation;
	}

	/* moves indexes to the next permutation in lexicographic order */
	private void advance() {
		int i = indexes.length - 2;
		while (i >= 0 && indexes[i] >= indexes[i + 1]) {
			i--;
		}
		if (i < 0) {
			indexes = null;
			return;
		}
		int j = indexes.length - 1;
		while (indexes[j] <= indexes[i]) {
			j--;
		}
		swap(i, j);
		for (int left = i + 1, right = indexes.length - 1; left < right; left++, right--) {
			swap(left, right);
		}
	}

	private void swap(int i, int j) {
		int tmp = indexes[i];
		indexes[i] = indexes[j];
		indexes[j] = tmp;
	}

	/**
	 * Removes the repeated permutations: of the arrays equal by
	 * {@link Arrays#equals(Object[], Object[])} only the first is kept.
	 * 
	 * @param permutations a list of Object[]
	 * @return the permutations without repetitions, in their order
	 */
	public static Collection filterDuplicates(List permutations) {
		List<Object[]> result = new ArrayList<Object[]>();
		for (Object item : permutations) {
			Object[] permutation = (Object[]) item;
			boolean seen = false;
			for (Object[] kept : result) {
				if (Arrays.equals(kept, permutation)) {
					seen = true;
					break;
				}
			}
			if (!seen) {
				result.add(permutation);
			}
		}
		return result;
	}
}
