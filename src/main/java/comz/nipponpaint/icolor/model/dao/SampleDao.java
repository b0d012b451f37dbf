/*
 * Stores sample rows and loads them with their category name and colors. A query joins sample to
 * category and picks the name column by locale country. It then looks up, through ColorDao, every
 * color id listed in each sample's colorid field. The singleton keeps the shared DatabaseHelper
 * and the most recent context statically, and passes that context on to ColorDao.
 */
package comz.nipponpaint.icolor.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.SampleBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SampleDao {
	private static SampleDao sampleDao = null;
	private static DatabaseHelper dbOpenHelper = null;
	private static Context _context;
	
	public synchronized static SampleDao getInstance(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
		_context = context;
		if (sampleDao == null) 
			sampleDao = new SampleDao();
		return sampleDao;
	}
	

	/**
	 * Follows the same batch pattern as the other DAOs: a random hyphen-free key per row, no
	 * duplicate check, one transaction, and exceptions printed and swallowed.
	 */
	public void saveSample(List<SampleBean> sampleList) {
		try{
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();    //开始事务
			for (int i=0; i<sampleList.size(); i++) {
				SampleBean sample = sampleList.get(i);
				String key = UUID.randomUUID().toString().replace("-", "");
				db.execSQL("insert into sample(primaryKey,id,pictureoriginal,pictureconfig1,pictureconfig2,primitivemap,colortype,ordernum,colorid,categoryid) values(?,?,?,?,?,?,?,?,?,?)", new String[]{key,
						sample.getId(),sample.getPicture_original(),sample.getPicture_config_1(),sample.getPicture_config_2(),
						sample.getPrimitive_map(),sample.getColor_type(),sample.getOrder_num(),
						sample.getColor_id(),sample.getCategory_id()});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public List<SampleBean> querySampleByCategoryId(String iscomm,String categoryId) {
		List<SampleBean>  sampleList = new ArrayList<SampleBean>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		// "-1" means every category with the given iscomm. Any other value filters by that
		// category id alone and ignores iscomm.
		if("-1".equals(categoryId)){
			// The inner join drops samples whose categoryid has no category row. A sample appears
			// once per matching category row, so it repeats if a cateid is stored twice.
			cursor = db.rawQuery("select * from sample,category where iscomm = ? and sample.categoryid = category.cateid", new String[]{iscomm});
		}else {
			cursor = db.rawQuery("select * from sample,category where sample.categoryid = category.cateid and categoryid = ?", new String[]{categoryId});
		}
		
		while (cursor.moveToNext()) {
			SampleBean sample = new SampleBean();
			sample.setCategory_id(cursor.getString(cursor.getColumnIndex("categoryid")));
			sample.setColor_id(cursor.getString(cursor.getColumnIndex("colorid")));
			sample.setColor_type(cursor.getString(cursor.getColumnIndex("colortype")));
			sample.setId(cursor.getString(cursor.getColumnIndex("id")));
			sample.setOrder_num(cursor.getString(cursor.getColumnIndex("ordernum")));
			// iscomm comes from the joined category row, not from the sample table.
			sample.setIscomm(cursor.getString(cursor.getColumnIndex("iscomm")));
			sample.setPicture_config_1(cursor.getString(cursor.getColumnIndex("pictureconfig1")));
			sample.setPicture_config_2(cursor.getString(cursor.getColumnIndex("pictureconfig2")));
			sample.setPicture_original(cursor.getString(cursor.getColumnIndex("pictureoriginal")));
			sample.setPrimitive_map(cursor.getString(cursor.getColumnIndex("primitivemap")));
			Locale locale = _context.getResources().getConfiguration().locale; 
			String language = locale.getCountry();
			if(language.equals("CN")){
				sample.setCatename(cursor.getString(cursor.getColumnIndex("catename")));
			}else {
				sample.setCatename(cursor.getString(cursor.getColumnIndex("catetwname")));
			}
			sampleList.add(sample);
		}
		cursor.close();
		// Colors are loaded only after the cursor closes, one query per id, so a sample listing
		// three ids costs three extra queries.
		for (int i=0; i<sampleList.size(); i++) {
			SampleBean sample = sampleList.get(i);
			String colorStr = sample.getColor_id();
			// Ids are separated by semicolons: "12;40" gives two lookups, and an empty string
			// gives one lookup of "".
			String[] colors = colorStr.split(";");
			for (int j = 0; j < colors.length; j++) {
				// Each id runs its own type-3 query and keeps the first match. An id with no color
				// row is skipped.
				List<ColorBean> found = ColorDao.getInstance(_context).queryColorByCondition(3, colors[j]);
				if (!found.isEmpty()) sample.getColorList().add(found.get(0));
			}
			
		}
		return sampleList;
	}
}
