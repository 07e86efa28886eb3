// Stand-in for AndroidX fragment's DefaultSpecialEffectsController (package-private in fragment 1.3.6); only the type is used.
package androidx.fragment.app;

public class h_2 {
}
