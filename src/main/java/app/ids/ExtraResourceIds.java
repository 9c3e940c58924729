package app.ids;

public final class ExtraResourceIds {
    /**
     * Assigned in the static block, not inline, so other classes read it at run time instead of
     * compiling the value in.
     */
    public static final int resourceId;

    static {
        resourceId = 2131952188;
    }
}
