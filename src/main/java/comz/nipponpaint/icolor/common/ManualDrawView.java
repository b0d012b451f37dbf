/*
 * Builds a polygon from touches on a transparent overlay and saves it as a black-on-white mask
 * image. A release on empty space adds a vertex, and a press near an existing vertex selects it so
 * that later moves drag it. Vertices are kept in view pixels and drawn as circles over a
 * translucent red fill. saveBitmap maps them into the pixels of a bitmap assumed to be scaled to
 * the view's height and centred horizontally. setBitmapSize must first be given a nonzero height,
 * because touches and saves both divide by it.
 */
package comz.nipponpaint.icolor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ManualDrawView extends View implements View.OnTouchListener {
	/**
	 * Black is for unselected vertex circles and yellow for the one at selectedIndex; p_fill fills
	 * the on-screen polygon. Alpha 180 and 150 let the image underneath show through.
	 */
	private Paint p_circle;
	private Paint p_circle_p;
	private Paint p_fill;
	private int mWidth;
	private int mHeight;

	/**
	 * Vertices in view pixels, in the order they become polygon corners. resList holds the same
	 * points in bitmap pixels and is rebuilt by transPoints on each save.
	 */
	private List<Point> points = new ArrayList<Point>();
	private List<Point> resList = new ArrayList<Point>();
	/**
	 * Index into points of the vertex being dragged, or -1 when none is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * Circle radius in view pixels; the touch hit test uses 2.5 times this, which is 25 px.
	 */
	private int radius = 10;
	public int operType = OPER_TYPE_NONE;
	private static final int OPER_TYPE_NONE = 0;
	private static final int OPER_TYPE_DRAW = 1;

	public ManualDrawView(Context context) {
		super(context);
		init();
	}

	public ManualDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		p_circle = new Paint();
		p_circle.setColor(Color.BLACK);
		p_circle.setAlpha(180);

		p_circle_p = new Paint();
		p_circle_p.setColor(Color.YELLOW);
		p_circle_p.setAlpha(180);

		p_fill = new Paint();
		p_fill.setColor(Color.RED);
		p_fill.setAlpha(150);

		setOnTouchListener(this);

	}

	public void setBitmapSize(int w,int h) {
		this.mWidth = w;
		this.mHeight = h;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until the first touch, or after clearCanvas, only a zero-radius circle is drawn, so
		// neither vertices nor fill appear.
		if (operType == OPER_TYPE_NONE) {
			canvas.drawCircle(0, 0, 0, p_fill);
		} else if (operType == OPER_TYPE_DRAW) {
			drawPolygon(canvas);
			drawPoints(canvas);
		}

	}

	/**
	 * Returns false when the file cannot be written.
	 */
	public boolean saveBitmap(String path) {
		//创建一个相同大小的图像
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        //以该图像为背景，构造一个Canvas
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
		paint.setColor(Color.BLACK);
		// Converts points to bitmap pixels in resList before drawing, so the polygon lands at the
		// bitmap's resolution rather than the view's.
		transPoints();
		drawPolygon(canvas,resList,paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // This only makes sure the icolor/temp directory exists; the image goes to the path
        // argument, whose parent directory is not created here.
        File fTemp = new File(Environment.getExternalStorageDirectory()
				+  "/icolor/temp/"
				);
		if(!fTemp.exists()){
			fTemp.mkdirs();
		}
		FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            // JPEG at quality 100; any failure while opening, writing or closing is printed and
            // reported as false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
	}
	
	public void clearCanvas() {
		operType = OPER_TYPE_NONE;
		invalidate();
		points.clear();
	}

	private void drawPoints(Canvas canvas) {
		for (int i = 0; i < points.size(); i++) {
			Point pt = points.get(i);
			canvas.drawCircle(pt.x, pt.y, radius, i == selectedIndex ? p_circle_p : p_circle);
		}
	}

	private void transPoints() {
		resList.clear();
		// horizontal margin of the scaled bitmap inside the view
		int marginWidth = (getWidth()-mWidth*getHeight()/mHeight)/2;
		
		// Example: a 1080x1200 view and an 800x1000 bitmap give a scaled width of 800*1200/1000 =
		// 960 and a margin of 60. Touch (560,600) maps to ((560-60)*1000/1200, 600*1000/1200) =
		// (416, 500), with integer division truncating.
		for (Point point : points) {
			Point p = new Point((point.x-marginWidth)*mHeight/getHeight(), point.y*mHeight/getHeight());
			resList.add(p);
		}
	}
	
	private void drawPolygon(Canvas canvas,List<Point> points,Paint p) {
		boolean isFirst = true;
		Path path = new Path();
		for (Point point : points) {
			if (isFirst) {
				path.moveTo(point.x, point.y);
				isFirst = false;
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		// Closing joins the last vertex back to the first. With no points the path is empty and
		// nothing is drawn.
		path.close();
		canvas.drawPath(path, p);
	}
	private void drawPolygon(Canvas canvas) {
		drawPolygon(canvas,points,p_fill);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		operType = OPER_TYPE_DRAW;
		float x = event.getX();
		float y = event.getY();

		// Uses the same margin as transPoints. Touches left or right of the scaled bitmap return
		// false and leave points unchanged, although operType has already switched to draw.
		int w = (getWidth()-mWidth*getHeight()/mHeight)/2;
		if (x<w || x>getWidth()-w || y>getHeight() || y<0) return false;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				selectedIndex = -1;
				// 判断是否选择
				for (int i=0; i<points.size(); ++i) {
					Point pt = points.get(i);
					// The first vertex in list order within 25 px wins, not the nearest one.
					if (Math.sqrt(Math.pow((x - pt.x), 2) + Math.pow((y - pt.y), 2)) < (2.5 * radius)) {
						selectedIndex = i;
						invalidate();
						break;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// A release adds a vertex only when the press hit none, and the new vertex stays
				// selected until the next press resets the selection.
				if (selectedIndex == -1) {
					Point pt = new Point();
					pt.set((int)x, (int)y);
					points.add(pt);
					selectedIndex = points.size() - 1;
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (selectedIndex != -1) {
					Point pt = points.get(selectedIndex);
					pt.x = (int)x;
					pt.y = (int)y;
					invalidate();
				}
				break;
			}
			default: {
				break;
			}
		}
		// Consuming in-bounds events keeps the rest of the gesture's move and release events
		// coming to this listener.
		return true;
	}
}
