package a.a.b.b;

/**
 * Null checks called by com.pelrotor.android.a.i.
 */
public final class h {

    private h() {
    }

    /**
     * Throws when the parameter named name is null.
     */
    public static void b(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Throws NullPointerException: a value expected to be set was null.
     */
    public static void a() {
        throw new NullPointerException();
    }
}
