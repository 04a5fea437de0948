/*
 * A ListView that catches IndexOutOfBoundsException thrown while drawing its children. It drops
 * the rest of that frame's drawing instead of letting the exception escape. SearchFragment uses it
 * for results whose row list changes as pages load.
 */
package ee.caltarel.luuletused.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class HackedListView extends ListView {
	public HackedListView(Context context) {
	        super(context);
	    }
	
	public HackedListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	
	public HackedListView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
	    try {
	        super.dispatchDraw(canvas);
	    } catch (IndexOutOfBoundsException ex) { }
	}
}
