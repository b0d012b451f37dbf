/*
 * Shows one Color in a dialog with its code, name and swatch, and a tap outside closes it. The
 * one-argument constructor inflates the layout and finds its views; the two-argument one fills
 * them. The swatch is painted from the RGB text, or otherwise from the thumbnail file, as the
 * search grid does.
 */
package comz.nipponpaint.icolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ColorSearchAlert extends AlertDialog {

	private Activity mContext;
	private View view;

	private TextView tv_color_code;
	private TextView tv_color_name;

	private ImageView iv_color;

	public ColorSearchAlert(Activity context) {
		super(context);
		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.alert_color_search, null);

		tv_color_code = (TextView) view.findViewById(R.id.tv_color_code);
		tv_color_name = (TextView) view.findViewById(R.id.tv_color_name);
		iv_color = (ImageView) view.findViewById(R.id.iv_color);

		this.setCanceledOnTouchOutside(true);
	}

	public ColorSearchAlert(Activity context, Color color) {
		this(context);
		tv_color_code.setText(color.getCode());
		tv_color_name.setText(color.getName());

		String rgb = color.getRgb();
		if (rgb != null && !rgb.equals("")) {
			String[] ary = rgb.split(",");
			iv_color.setBackgroundColor(android.graphics.Color.rgb(
					Integer.valueOf(ary[0]), Integer.valueOf(ary[1]),
					Integer.valueOf(ary[2])));
		} else {
			// A missing thumbnail file is caught and printed, which leaves the transparent
			// background in place.
			iv_color.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			try {
				InputStream is = new FileInputStream(new File(
						Cons.IMAGE_PATH + color.getThumb()));
				iv_color.setBackgroundDrawable(Drawable.createFromStream(is, ""));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * AlertDialog sets up its own content when it is first shown, so the inflated view is set
	 * after super.show to replace it.
	 */
	@Override
	public void show() {
		super.show();
		this.setContentView(view);
	}
}
