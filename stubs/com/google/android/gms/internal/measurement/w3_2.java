// Stand-in for play-services-measurement internals (not served): a phenotype flag set; only the type is used.
package com.google.android.gms.internal.measurement;

public class w3_2 {
}
