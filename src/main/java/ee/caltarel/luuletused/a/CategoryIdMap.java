/*
 * Maps each of the 24 category names to a fixed numeric id from 1 to 24. These ids match the
 * category ids used by the menu items, so "Pulmad" maps to 17, as does MenuItem2(17, "Pulmad").
 * The map is a raw Hashtable, so values come back as Object and must be cast to Integer.
 */
package ee.caltarel.luuletused.a;

import java.util.Hashtable;

final class CategoryIdMap extends Hashtable {

    CategoryIdMap(){
        this.put("Aastavahetus", 1);
        this.put("Armastus", 2);
        this.put("Elu", 3);
        this.put("Emadepäev", 4);
        this.put("Hooaeg", 5);
        this.put("Huumor", 6);
        this.put("Igatsus", 7);
        this.put("Isadepäev", 8);
        this.put("Isamaaline", 9);
        this.put("Jõulud", 10);
        this.put("Katsikud", 11);
        this.put("Lastele", 12);
        this.put("Lein", 13);
        this.put("Naistepäev", 14);
        this.put("Õnn", 15);
        this.put("Pilkeluule", 16);
        this.put("Pulmad", 17);
        this.put("Rahvusvaheline", 18);
        this.put("Religioon", 19);
        this.put("Sõprus", 20);
        this.put("Sünnipäev", 21);
        this.put("Ühiskond", 22);
        this.put("Varia", 23);
        this.put("Verstapost", 24);
    }
}
