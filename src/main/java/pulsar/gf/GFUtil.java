package pulsar.gf;

import java.util.HashMap;
import java.util.Map;

import pulsar.util.DynMultiDimArray;

/**
 * Guess factor statistics. Each data set, keyed by the targeting's name followed by the target's
 * name, counts visits per segment and guess factor bin.
 */
public class GFUtil {

    /** Maps each data set name to its DynMultiDimArray. */
    private static Map stats = new HashMap();

    /**
     * Bin 0 is -1, the middle bin is 0 and the last bin is +1.
     */
    public static double getGuessFactor(int index, int bins) {
        double middle = (bins - 1) / 2.0;
        return (index - middle) / middle;
    }

    /**
     * Records that the target was found in bin, in the segment gfIndexes of the data set. The
     * data set is made at its first visit, with the segmentation sizes and bins as dimensions.
     */
    public static void registerVisit(String dataSet, int[] gfIndexes, int[] segmentationSizes, int bins, int bin) {
        DynMultiDimArray data = (DynMultiDimArray) stats.get(dataSet);
        if (data == null) {
            data = new DynMultiDimArray(append(segmentationSizes, bins));
            stats.put(dataSet, data);
        }
        data.incValue(append(gfIndexes, bin), 1);
    }

    /**
     * Returns the share of the visits of the segment gfIndexes that each bin holds, or all zeros
     * where nothing is recorded. Only name, targetName, gfIndexes and bins are used.
     */
    public static float[] getGuessFactorValue(String name, Object waves, boolean flatten, int round,
            String targetName, int[] gfIndexes, int maxAge, double maxDistance, double weight, int smoothing,
            int[] segmentationSizes, int bins) {
        float[] values = new float[bins];
        DynMultiDimArray data = (DynMultiDimArray) stats.get(name + targetName);
        if (data == null) {
            return values;
        }
        int[] indexes = append(gfIndexes, 0);
        double sum = data.getSum(indexes);
        for (int i = 0; sum > 0 && i < bins; i++) {
            indexes[gfIndexes.length] = i;
            values[i] = (float) (data.getValue(indexes) / sum);
        }
        return values;
    }

    private static int[] append(int[] array, int value) {
        int[] result = new int[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = value;
        return result;
    }
}
