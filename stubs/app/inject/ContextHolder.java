// Stand-in for Dagger's InstanceFactory<Context> as datatransport's generated code uses it: holds
// the context.
package app.inject;

public class ContextHolder {
    public final Object context;

    /**
     * No null check here, unlike Dagger's InstanceFactory.create, which rejects null.
     */
    public ContextHolder(Object context) {
        this.context = context;
    }
}
