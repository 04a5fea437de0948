/*
 * Holds an author's name; each Poem refers to one.
 */
package ee.caltarel.luuletused.a;

public class Author {
    public String name;
}
