package app.fakecall;

// 资源ID集合A
public abstract class ResourceIdSetA {
    /**
     * Static but not final: read at run time, never inlined as a constant.
     */
    public static int resourceId = 2130772014;
}
