/*
 * Holds three mutable static ints with consecutive literals, 2131099794 to 2131099796.
 */
package app.res2;

public abstract class ResourceIds {
    public static int resourceIdA = 2131099794;
    public static int resourceIdB = 2131099795;
    public static int resourceIdC = 2131099796;
}
