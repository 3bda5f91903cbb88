package fr.galmevan.nexusavailability.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Resource helpers.
 */
public class ResUtils {
    /**
     * Returns the resource ids listed in an array resource, such as an array of colours.
     */
    public static int[] getIntArray(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
