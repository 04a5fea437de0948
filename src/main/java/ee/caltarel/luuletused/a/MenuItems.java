/*
 * Three fixed six-entry menus. Each starts with the screen entries 100, 101 and 111. The last
 * three entries are category shortcuts whose ids match CategoryIdMap; for example,
 * menuItemsWedding ends with 17, "Pulmad", which MainActivity opens as category 17.
 */
package ee.caltarel.luuletused.a;

public final class MenuItems {

    public final static MenuItem2[] menuItemsDefault = new MenuItem2[]{
            new MenuItem2(100, "Kategooriad"),
            new MenuItem2(101, "Otsi"),
            new MenuItem2(111, "Lemmikud"),
            new MenuItem2(10, "Jõulud"),
            new MenuItem2(21, "Sünnipäev"),
            new MenuItem2(2, "Armastus")
    };

    public final static MenuItem2[] menuItemsFriendship = new MenuItem2[]{
            new MenuItem2(100, "Kategooriad"),
            new MenuItem2(101, "Otsi"),
            new MenuItem2(111, "Lemmikud"),
            new MenuItem2(20, "Sõprus"),
            new MenuItem2(21, "Sünnipäev"),
            new MenuItem2(2, "Armastus")
    };

    public final static MenuItem2[] menuItemsWedding = new MenuItem2[]{
            new MenuItem2(100, "Kategooriad"),
            new MenuItem2(101, "Otsi"),
            new MenuItem2(111, "Lemmikud"),
            new MenuItem2(21, "Sünnipäev"),
            new MenuItem2(2, "Armastus"),
            new MenuItem2(17, "Pulmad")
    };
}
