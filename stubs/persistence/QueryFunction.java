// Stand-in for Google datatransport internals (package-private in transport-runtime/backend-cct 3.0.0, or added only in 3.1): SQLiteEventStore.Function.
package persistence;

public interface QueryFunction {
    Object apply(Object input);
}
