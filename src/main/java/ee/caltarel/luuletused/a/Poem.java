package ee.caltarel.luuletused.a;

import java.util.Date;

/**
 * Plain data holder with public fields.
 */
public class Poem {

    public int id;
    public String title;
    public String content;
    public Author author;
    public String source;
    public String date;
    public Date createdDate;
    public double rating;
}
