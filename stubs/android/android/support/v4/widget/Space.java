// Stand-in for support-v4's Space, which support-v4 19.1.0 lacks: the served GridLayout (v7 28)
// names the class when it works out margins, giving none to a Space. A view that draws nothing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class Space extends View {

	public Space(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
	}
}
