// Stand-in for the R8-renamed javax.inject.Provider: the served interface under this name.
package app.inject;

public interface Provider<T> extends javax.inject.Provider<T> {
}
