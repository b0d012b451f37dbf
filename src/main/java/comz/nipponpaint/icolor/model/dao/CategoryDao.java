/*
 * Stores category rows in the shared SQLite database and reads them back by iscomm flag. The
 * singleton keeps the DatabaseHelper and the most recent caller's context in static fields. That
 * context's locale chooses which stored name a query returns.
 */
package comz.nipponpaint.icolor.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comz.nipponpaint.icolor.model.rsp.CategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CategoryDao {
	private static CategoryDao categoryDao = null;
	private static DatabaseHelper dbOpenHelper = null;
	private static Context _context;
	
	public synchronized static CategoryDao getInstance(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
		_context = context;
		if (categoryDao == null) 
			categoryDao = new CategoryDao();
		return categoryDao;
	}
	
	
	/**
	 * Each bean becomes a new row keyed by a 32-character, hyphen-free UUID, so saving the same
	 * list twice stores duplicates. All inserts share one transaction; an exception is printed and
	 * swallowed, and the caller gets no signal.
	 */
	public void saveCategory(List<CategoryBean> categoryList) {
		try{
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.beginTransaction();    //开始事务
			for (int i=0; i<categoryList.size(); i++) {
				CategoryBean cate = categoryList.get(i);
				String key = UUID.randomUUID().toString().replace("-", "");
				db.execSQL("insert into category(primaryKey,cateid,catename,catetwname,iscomm) values(?,?,?,?,?)", new String[]{key,
						cate.getCate_id(),cate.getCate_name(),cate.getCate_twname(),cate.getIscomm()});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public List<CategoryBean> queryCategory(String iscomm) {
		List<CategoryBean> cateList = new ArrayList<CategoryBean>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from category where iscomm = ?", new String[]{iscomm});
		while (cursor.moveToNext()) {
			CategoryBean cate = new CategoryBean();
			cate.setCate_id(cursor.getString(cursor.getColumnIndex("cateid")));
			cate.setPrimaryKey(cursor.getString(cursor.getColumnIndex("primaryKey")));
			Locale locale = _context.getResources().getConfiguration().locale; 
			String language = locale.getCountry();
			// Country CN reads catename and any other country reads catetwname, so a TW locale
			// gets catetwname. iscomm itself is not copied into the bean.
			if(language.equals("CN")){
				cate.setCate_name(cursor.getString(cursor.getColumnIndex("catename")));
			}else {
				cate.setCate_name(cursor.getString(cursor.getColumnIndex("catetwname")));
			}
			cateList.add(cate);
		}
		cursor.close();
		return cateList;
	}
}
