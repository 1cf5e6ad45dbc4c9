/*
 * Pairs fixed positions 0 to 3 with a four-entry id array, so attrIds[thirdIndex] selects its
 * third entry.
 */
package app.resources;

public final class AttrIndices {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int fourthIndex = 3;
    public static final int[] attrIds = new int[]{
            2130968769,
            2130968770,
            2130968771,
            2130968772
    };
}
