/*
 * Menu row that pairs an id with a title; toString supplies the row text that ArrayAdapter shows.
 */
package ee.caltarel.luuletused.a;

public class MenuItem2 {

    private String title;
    private int id;

    public MenuItem2() {
    }

    public MenuItem2(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return title;
    }
}
