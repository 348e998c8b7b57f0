/*
 * Copies original[start..end) into a new array of the same component type; slots past the
 * original's end stay null.
 */
package com.privelia.picker.utils;

import java.lang.reflect.Array;

public class ArraysUtils {
	
	public static <T> T[] copyOfRange(T[] original, int start, int end) {
		int originalLength = original.length;
		if (start > end) {
			throw new IllegalArgumentException();
		}
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int resultLength = end - start;
		// E.g. length 3, start 1, end 5 gives a result of length 4 with 2 copied and the last two
		// null.
		int copyLength = Math.min(resultLength, originalLength - start);
		T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
		System.arraycopy(original, start, result, 0, copyLength);
		return result;
	}

}
