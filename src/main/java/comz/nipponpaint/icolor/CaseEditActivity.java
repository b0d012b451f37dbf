/*
 * Loads one picture from the intent and lets the user tint the marked wall in it, one colour at a
 * time, then save the result as a favourite. A dialog lists colour series. A broadcast of
 * Cons.ACTION_PICK_COLOR carrying a "color" extra closes the dialog and runs applyColor. Each
 * applied colour writes a new result file, which becomes the picture the next colour is applied
 * to. The receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package comz.nipponpaint.icolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import comz.nipponpaint.icolor.common.ManualDrawView;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.FavoriteDao;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.FavoriteBean;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.Cons;
import comz.nipponpaint.icolor.util.ImageProcessLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑：在图片上标出墙面，选色后上色，保存到收藏
 */
public class CaseEditActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_back;
	private ImageView image;
	private ManualDrawView drawView;
	private Button btn_select_color, btn_collect;
	/**
	 * Created in onCreate before the receiver that dismisses it is registered, so it is never null
	 * when a pick arrives.
	 */
	private Dialog picker;
	/**当前显示的图片文件*/
	private String picturePath;
	/**
	 * Decoded from picturePath by showPicture; applyColor and the collect button return early
	 * while it is null.
	 */
	private Bitmap bitmap;
	/**
	 * Colours the picture came with plus each colour applied since; saving a favourite stores
	 * their ids.
	 */
	private List<ColorBean> colorList = new ArrayList<ColorBean>();
	/**
	 * Holds photo.jpg, mask.jpg and texture.jpg, which are overwritten on each use, and one
	 * result_<millis>.jpg per applied colour.
	 */
	private File tempDir = new File(Environment.getExternalStorageDirectory(), Cons.TEMP_PATH);

	private BroadcastReceiver pickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			picker.dismiss();
			applyColor((ColorBean) intent.getSerializableExtra("color"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_edit);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		image = (ImageView) findViewById(R.id.image);
		drawView = (ManualDrawView) findViewById(R.id.drawView);
		btn_select_color = (Button) findViewById(R.id.btn_select_color);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		ib_back.setOnClickListener(this);
		btn_select_color.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		// Created before any temp file is written.
		tempDir.mkdirs();

		Intent intent = getIntent();
		// Checks the extras in this order: sample, favorite, then a content uri or an in-memory
		// bitmap. A sample's picture name is relative to Cons.IMAGE_PATH, while a favourite keeps
		// an absolute path.
		if (intent.hasExtra("sample")) {
			SampleBean sample = (SampleBean) intent.getSerializableExtra("sample");
			picturePath = Cons.IMAGE_PATH + sample.getPicture_original();
			colorList.addAll(sample.getColorList());
		} else if (intent.hasExtra("favorite")) {
			FavoriteBean favorite = (FavoriteBean) intent.getSerializableExtra("favorite");
			picturePath = favorite.getImgPath();
			colorList.addAll(favorite.getColorList());
		} else {
			Bitmap photo = null;
			if (intent.hasExtra("uri")) {
				try {
					InputStream is = getContentResolver().openInputStream((Uri) intent.getParcelableExtra("uri"));
					photo = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (intent.getBooleanExtra("hasBitmap", false)) {
				photo = ((MyApplication) getApplication()).getBitmap();
			}
			// A photo is copied to a file because applyColor hands the image library a path, not a
			// bitmap. If no extra yields a picture, picturePath stays null.
			if (photo != null) {
				picturePath = new File(tempDir, "photo.jpg").getAbsolutePath();
				saveBitmap(photo, picturePath);
			}
		}
		showPicture(picturePath);

		picker = new Dialog(this);
		picker.setContentView(R.layout.color_picker);
		ColorSeriesListAdapter adapter = new ColorSeriesListAdapter(this);
		// 一级分类下的系列，及每个系列的颜色
		ColorDao colorDao = ColorDao.getInstance(getApplicationContext());
		List<String> series = new ArrayList<String>();
		Map<String, List<ColorBean>> colorMap = new HashMap<String, List<ColorBean>>();
		// Keys colorMap by series name, so two series with the same name both appear in the list
		// but share the colour list of the later one.
		for (ColorBean category : colorDao.queryColorByCondition(1, "")) {
			for (ColorBean bean : colorDao.queryColorByCondition(2, category.getCate_id())) {
				series.add(bean.getCate_name());
				colorMap.put(bean.getCate_name(), colorDao.queryColorByCondition(2, bean.getCate_id()));
			}
		}
		adapter.showSeries(0);
		adapter.updateData(series, colorMap);
		((ListView) picker.findViewById(R.id.lv_color_series)).setAdapter(adapter);
		// Registered last so that every view and the picker exist before a pick can arrive.
		registerReceiver(pickReceiver, new IntentFilter(Cons.ACTION_PICK_COLOR));
	}

	/**
	 * A failed decode sets bitmap to null but leaves the previous image on screen.
	 */
	private void showPicture(String path) {
		bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) return;
		image.setImageBitmap(bitmap);
		drawView.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Writes JPEG at quality 100. An IOException is only printed, so callers carry on even if the
	 * file was not written.
	 */
	private void saveBitmap(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照CaseActivity.testJNI的顺序给标出的墙面上色
	 */
	private void applyColor(ColorBean color) {
		if (bitmap == null) return;
		// The drawn mask must be on disk before rendering; if it cannot be saved, nothing changes.
		if (!drawView.saveBitmap(new File(tempDir, "mask.jpg").getAbsolutePath())) return;
		String texture;
		String rgb = color.getColor_rgb();
		// An rgb value such as "200,30,40" becomes an 8×8 swatch of that colour, saved as a tile
		// texture. With no rgb, the colour's small picture under Cons.IMAGE_PATH is the texture.
		if (rgb != null && !rgb.equals("")) {
			String[] ary = rgb.split(",");
			Bitmap swatch = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			swatch.eraseColor(Color.rgb(Integer.valueOf(ary[0]), Integer.valueOf(ary[1]), Integer.valueOf(ary[2])));
			texture = new File(tempDir, "texture.jpg").getAbsolutePath();
			saveBitmap(swatch, texture);
		} else {
			texture = Cons.IMAGE_PATH + color.getPicture_small();
		}
		// A time-stamped name keeps the new result from overwriting the current picture, which is
		// still the input.
		String result = new File(tempDir, "result_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		// The framebuffer is set up, sized to the picture, bound, tiled with the texture over the
		// whole picture, unbound and read back. Its bytes then go to convertWallColor together
		// with the picture and a point at its centre; for an 800×600 picture that point is
		// 400,300.
		ImageProcessLib.Framebuffer_Initialize();
		ImageProcessLib.Framebuffer_SetSize(bitmap.getWidth(), bitmap.getHeight());
		ImageProcessLib.Framebuffer_Bind();
		ImageProcessLib.Framebuffer_SetTiledTexture(texture);
		ImageProcessLib.Framebuffer_Render(0, 0, bitmap.getWidth(), bitmap.getHeight(), 0);
		ImageProcessLib.Framebuffer_UnBind();
		byte[] data = ImageProcessLib.Framebuffer_GetBufferData();
		ImageProcessLib.initializeImage(picturePath);
		ImageProcessLib.convertWallSelectPoint(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		ImageProcessLib.convertWallAjust(0, 0);
		ImageProcessLib.convertWallColor(result, data);
		ImageProcessLib.releaseImage();
		ImageProcessLib.Framebuffer_UnInitialize();
		// The result replaces the current picture, so colours build on each other.
		picturePath = result;
		showPicture(picturePath);
		colorList.add(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_select_color:
			picker.show();
			break;
		case R.id.btn_collect:
			// 收藏要有颜色，收藏页面按颜色显示色块
			if (bitmap == null || colorList.isEmpty()) return;
			File dir = new File(Environment.getExternalStorageDirectory(), Cons.FAVORITE_PATH);
			dir.mkdirs();
			String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			saveBitmap(bitmap, path);
			// Joins the colours' cate_ids with commas, for example "12,37". A colour applied twice
			// appears twice.
			StringBuilder colors = new StringBuilder();
			for (ColorBean color : colorList) {
				if (colors.length() > 0) colors.append(",");
				colors.append(color.getCate_id());
			}
			FavoriteBean favorite = new FavoriteBean();
			favorite.setImgPath(path);
			favorite.setColors(colors.toString());
			FavoriteDao.getInstance(getApplicationContext()).saveFavorite(favorite);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pickReceiver);
	}
}
