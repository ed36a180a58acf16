package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the colour picker library's dialog: a row of colour swatches; tapping one picks
 * it, and a strip under the row shows the picked colour. The caller adds the buttons.
 */
public class ColorPickerDialog extends AlertDialog {

	private static final int[] SWATCHES = { Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 152, 0),
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

	private int mColor;
	private final View mPreview;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		mColor = initialColor;
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (final int swatch : SWATCHES) {
			View view = new View(context);
			view.setBackgroundColor(swatch);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mColor = swatch;
					mPreview.setBackgroundColor(swatch);
				}
			});
			row.addView(view, new LinearLayout.LayoutParams(0, size, 1));
		}
		mPreview = new View(context);
		mPreview.setBackgroundColor(initialColor);
		root.addView(row);
		root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size / 2));
		setView(root);
	}

	public int getColor() {
		return mColor;
	}
}
