package com.selrenor.Hardware_API.Utilities;

/**
 * Stable in-place merge sort of an Object array. A subclass says how two elements compare by
 * implementing compareElementsAt, which looks at toSort[i] and toSort[j]; equal elements keep
 * their order.
 */
public abstract class MergeSort
{
	/** The array being sorted, read by compareElementsAt. */
	protected Object[] toSort;

	/**
	 * @return negative, zero or positive as toSort[i] sorts before, with or after toSort[j]
	 */
	public abstract int compareElementsAt(int i, int j);

	public void sort(Object[] array)
	{
		toSort = array;
		if (array != null)
			mergeSort(0, array.length);
	}

	// Sorts toSort[from..to).
	private void mergeSort(int from, int to)
	{
		if (to - from < 2)
			return;
		int mid = (from + to) / 2;
		mergeSort(from, mid);
		mergeSort(mid, to);
		merge(from, mid, to);
	}

	// Merges the sorted runs [left..mid) and [mid..to) in place: when the head of the right run
	// sorts before the head of the left run it is moved down in front of it.
	private void merge(int left, int mid, int to)
	{
		while (left < mid && mid < to)
		{
			if (compareElementsAt(left, mid) <= 0)
			{
				left++;
			}
			else
			{
				Object moved = toSort[mid];
				System.arraycopy(toSort, left, toSort, left + 1, mid - left);
				toSort[left] = moved;
				left++;
				mid++;
			}
		}
	}
}
