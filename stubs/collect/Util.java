// Stand-in for Guava's R8-renamed com.google.common.collect.Iterables.getLast: delegates to it.
package collect;

import com.google.common.collect.Iterables;

public final class Util {
    public static <T> T getLast(Iterable<T> iterable) {
        return Iterables.getLast(iterable);
    }
}
