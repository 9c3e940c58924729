/*
 * Immutable holder for two strings, each set once at construction.
 */
package app.parser;

public class Pair {
    public final String first;
    public final String second;

    public Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
