/*
 * List adapter that shows MenuItem2 entries in the stock single-line row and colours each row's
 * text orange-red.
 */
package ee.caltarel.luuletused;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ee.caltarel.luuletused.a.MenuItem2;

class CategoryAdapter extends ArrayAdapter<MenuItem2> {

    final MenuFragment menuFragment;

    CategoryAdapter(MenuFragment menuFragment, Context context, int textViewResourceId,
                          MenuItem2[] objects) {
        super(context, textViewResourceId, objects);
        this.menuFragment = menuFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter fills text1 from each item's toString, so only the colour changes here.
        View view = super.getView(position, convertView, parent);

        // RGB 255, 69, 0 gives an orange-red shade.
        int color = Color.rgb(255,69,0);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setTextColor(color);

        return view;
    }
}
