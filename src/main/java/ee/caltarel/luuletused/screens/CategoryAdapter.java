/*
 * Makes each row of a plain list adapter over a string array show its text in a fixed RGB colour,
 * tinting the standard text view after the base adapter has built or reused the row.
 */
package ee.caltarel.luuletused.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class CategoryAdapter extends ArrayAdapter {

	final CategoryFragment category;

	CategoryAdapter(CategoryFragment c, Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);

		category = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base adapter inflates or reuses the row and fills it with the string at this
		// position before it is tinted.
		View v = super.getView(position, convertView, parent);

		// The cast assumes the row layout holds a TextView with id android.R.id.text1, as
		// android.R.layout.simple_list_item_1 (used by CategoryFragment) does.
		TextView t = (TextView) v.findViewById(android.R.id.text1);
		t.setTextColor(Color.rgb(255, 69, 0));

		return v;
	}
}
