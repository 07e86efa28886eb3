// Stand-in for an unidentified library source type (obfuscated d2.b_2) that one AppSettings
// constructor takes as its payload; only the type is used.
package d2;

public class b_2 {
}
