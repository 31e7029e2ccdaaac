/*
 * Stores doubles in a rectangular array of any rank built by reflection, and reads, writes,
 * increments and sums its cells by following a path of indexes. Each accessor uses Array.get on
 * every index but the last to descend to a one-dimensional double array, then acts on the last
 * index there. toString delegates to arrayToString, which renders nested arrays, maps and
 * collections recursively.
 */
package pulsar.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class DynMultiDimArray implements Serializable {
    private Object rawData;

    /**
     * Leaves rawData null.
     */
    DynMultiDimArray() {
    }

    public DynMultiDimArray(int[] dimensions) {
        // Array.newInstance with an int[] builds nested double arrays filled with 0; dimensions
        // {3, 4} give a double[3][4].
        rawData = Array.newInstance(double.class, dimensions);
    }

    public void setValue(int[] indexes, double value) {
        // n is the number of indexes used to descend, so with a single index the loop is skipped
        // and the write goes straight into rawData; the index count must equal the rank, or
        // setDouble ends on an array of arrays and throws IllegalArgumentException.
        int n = indexes.length - 1;
        Object array = rawData;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                array = Array.get(array, indexes[i]);
            }
        }
        // The last index selects the cell inside the innermost double array reached above.
        Array.setDouble(array, indexes[n], value);
    }

    public void incValue(int[] indexes, double inc) {
        int n = indexes.length - 1;
        Object array = rawData;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                array = Array.get(array, indexes[i]);
            }
        }
        // Reads and writes the same cell, so the increment adds to its current value; fresh cells
        // start at 0.
        Array.setDouble(array, indexes[n], Array.getDouble(array, indexes[n]) + inc);
    }

    /**
     * Sums a whole innermost row, not one cell: only the first length-1 indexes are followed and
     * the last is ignored, so for a double[2][3] the indexes {1, 0} sum all three cells of row 1.
     */
    public double getSum(int[] indexes) {
        int n = indexes.length - 1;
        Object array = rawData;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                array = Array.get(array, indexes[i]);
            }
        }

        double sum = 0;
        for (int i = 0, len = Array.getLength(array); i < len; ++i) {
            sum += Array.getDouble(array, i);
        }
        return sum;
    }

    public double getValue(int[] indexes) {
        int n = indexes.length - 1;
        Object array = rawData;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                array = Array.get(array, indexes[i]);
            }
        }
        return Array.getDouble(array, indexes[n]);
    }

    public String toString() {
        return arrayToString(rawData);
    }

    public static String arrayToString(Object array) {
        if (array == null) {
            return ("[NULL]");
        }
        // A Map becomes an array of its Map.Entry objects, so entries print through their own
        // toString.
        if (array instanceof Map) { // if a Map get values as an array of entries
            array = ((Map) array).entrySet().toArray();
        } else if (array instanceof Collection) { // else if a Collection...
            array = ((Collection) array).toArray();
        }

        int length = Array.getLength(array);
        // lastItem marks the final element so no comma follows it; {{1.0, 2.0}, null} renders as
        // [[1.0, 2.0], [NULL]].
        int lastItem = length - 1; // separate last item from others to insert commas
        // delimeters
        StringBuffer sb = new StringBuffer("[");

        for (int i = 0; i < length; i++) {
            Object item = Array.get(array, i);
            if (item != null) {
                try {
                    // getLength throws IllegalArgumentException for anything that is not an array,
                    // so plain objects, and also collections nested inside an array, drop to the
                    // catch and print through toString instead of recursing.
                    if (Array.getLength(item) > -1) { // getLength throws if item is not an array

                        sb.append(arrayToString(item));

                    }
                } catch (IllegalArgumentException e) {
                    sb.append(item);
                }
            } else {
                sb.append("[NULL]");
            }

            if (i < lastItem) { // add commas
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

}
