// Stand-in for an R8-merged class (obfuscated h1_2). Kind 10: datatransport's
// MetadataBackendRegistry.BackendFactoryProvider (package-private in transport-runtime 3.0.0),
// which looks up a backend factory by name; the CCT backend serves "cct" and "cct.google".
package com.google.android.gms.internal.measurement;

import com.google.android.datatransport.cct.CctBackendFactory;

public class h1_2 {
    public final Object context;
    public final int kind;

    public h1_2(Object context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /** The backend factory for a backend name, or null when none is registered. */
    public CctBackendFactory C(String backendName) {
        if ("cct".equals(backendName) || "cct.google".equals(backendName)) {
            return new CctBackendFactory();
        }
        return null;
    }
}
