/*
 * Plain data holder for one poem, with public fields and no validation.
 */
package ee.caltarel.luuletused.a;

import java.util.Date;

public class Poem {

    public int id;
    public String title;
    public String url;
    public Author author;
    public String theme;
    public String content;
    public Date createdDate;
    public double rating;
}
