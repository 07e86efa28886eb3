// Stand-in for Guava's R8-renamed com.google.common.base.Charsets (c is UTF_8): reads the served constant.
package b3;

import java.nio.charset.Charset;

public final class d_2 {
    public static final Charset c = com.google.common.base.Charsets.UTF_8;
}
