// Stand-in for an obfuscated precondition helper (g2.v_2): g is checkNotNull.
package g2;

public final class v_2 {
    private v_2() {}

    public static <T> T g(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
