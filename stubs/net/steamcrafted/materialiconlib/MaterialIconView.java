// Stand-in for materialiconlib's MaterialIconView: an ImageView tinted by setColor; with no drawable it shows a small dot.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
	public MaterialIconView(Context context) {
		this(context, null);
	}

	public MaterialIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			int size = Math.round(8 * getResources().getDisplayMetrics().density);
			dot.setIntrinsicWidth(size);
			dot.setIntrinsicHeight(size);
			setImageDrawable(dot);
		}
	}

	public void setColor(int color) {
		setColorFilter(color);
	}
}
