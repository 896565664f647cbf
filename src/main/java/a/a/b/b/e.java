package a.a.b.b;

/**
 * Marker type of the constructors that take it; it has no members.
 */
public final class e {

    private e() {
    }
}
