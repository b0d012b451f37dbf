/*
 * Stores color rows and loads them by one of four filters. getInstance keeps the shared
 * DatabaseHelper and the most recent context in static fields. The context's locale country
 * decides whether catename or catetwname fills each bean's name. SampleDao uses the cateid filter
 * to attach colors to samples.
 */
package comz.nipponpaint.icolor.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comz.nipponpaint.icolor.model.rsp.ColorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ColorDao {
	private static ColorDao colorDao = null;
	private static DatabaseHelper dbOpenHelper = null;
	private static Context _context;
	
	public synchronized static ColorDao getInstance(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
		_context = context;
		if (colorDao == null) 
			colorDao = new ColorDao();
		return colorDao;
	}
	
	
	/**
	 * Follows the same batch pattern as CategoryDao: a random hyphen-free key per row, no
	 * duplicate check, one transaction, and exceptions printed and swallowed.
	 */
	public void saveColor(List<ColorBean> colorList) {
		try{
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();    //开始事务
			for (int i=0; i<colorList.size(); i++) {
				ColorBean color = colorList.get(i);
				String cateid = color.getCate_id();
				// Only an empty cate_id, not a null one, falls back to getCateid.
				if("".equals(cateid)){
					cateid = color.getCateid();
				}
				String key = UUID.randomUUID().toString().replace("-", "");
				db.execSQL("insert into color(primaryKey,cateid,catename,catetwname,colorcate,colorcode,colorrgb,picture,picturesmall,picturebig,catestatus,parentcode) values(?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{key,
						cateid,color.getCate_name(),color.getCate_twname(),color.getColor_cate(),color.getColor_code(),color.getColor_rgb(),
						color.getPicture(),color.getPicture_small(),color.getPicture_big(),color.getCate_status(),color.getParent_code()});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public List<ColorBean> queryColorByCondition(int type,String key){
		List<ColorBean> colorList = new ArrayList<ColorBean>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from color");
		Cursor cursor = null;
		// Type 1 returns top-level enabled colors (empty parentcode, catestatus Y) and ignores
		// key. Type 2 returns the children of the parent code in key, type 3 the colors of
		// category id key, and type 4 the colors whose catename equals key. Only these four values
		// open a cursor, so callers pass one of them.
		if(type == 1){
			sb.append(" where parentcode = '' and catestatus = 'Y'");
			cursor = db.rawQuery(sb.toString(), new String[]{});
		}else if(type == 2){
			sb.append(" where parentcode = ?");
			cursor = db.rawQuery(sb.toString(), new String[]{key});
		}else if(type == 3){
			sb.append(" where cateid = ?");
			cursor = db.rawQuery(sb.toString(), new String[]{key});
		}else if(type == 4){
			// Type 4 always compares against catename, even on locales where results carry
			// catetwname as their name.
			sb.append(" where catename = ?");
			cursor = db.rawQuery(sb.toString(), new String[]{key});
		}
		
		while (cursor.moveToNext()) {
			ColorBean color = new ColorBean();
			color.setCate_status(cursor.getString(cursor.getColumnIndex("catestatus")));
			color.setCate_id(cursor.getString(cursor.getColumnIndex("cateid")));
			color.setColor_cate(cursor.getString(cursor.getColumnIndex("colorcate")));
			color.setColor_code(cursor.getString(cursor.getColumnIndex("colorcode")));
			color.setColor_rgb(cursor.getString(cursor.getColumnIndex("colorrgb")));
			color.setParent_code(cursor.getString(cursor.getColumnIndex("parentcode")));
			color.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
			color.setPicture_big(cursor.getString(cursor.getColumnIndex("picturebig")));
			color.setPicture_small(cursor.getString(cursor.getColumnIndex("picturesmall")));
			// The bean keeps only one of catename and catetwname as cate_name, chosen for each row
			// by locale country.
			Locale locale = _context.getResources().getConfiguration().locale; 
			String language = locale.getCountry();
			if(language.equals("CN")){
				color.setCate_name(cursor.getString(cursor.getColumnIndex("catename")));
			}else {
				color.setCate_name(cursor.getString(cursor.getColumnIndex("catetwname")));
			}
			colorList.add(color);
		}
		cursor.close();
		return colorList;
	}
}
