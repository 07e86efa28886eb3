package app.common;

/**
 * Callback the main activity hands to its web view client; the client holds it, no member of it
 * is called.
 */
public class Callback {
}
