/*
 * Saves, deletes and lists favorites, each an image path with a colors string, in the shared
 * database. The singleton holds the DatabaseHelper statically, and rows are identified only by
 * their generated primaryKey.
 */
package comz.nipponpaint.icolor.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comz.nipponpaint.icolor.model.rsp.FavoriteBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FavoriteDao {
	private static FavoriteDao favoriteDao = null;
	private static DatabaseHelper dbOpenHelper = null;
	private static Context _context;
	
	public synchronized static FavoriteDao getInstance(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
		_context = context;
		if (favoriteDao == null) 
			favoriteDao = new FavoriteDao();
		return favoriteDao;
	}
	
	
	public void saveFavorite(FavoriteBean favorite) {
		try{
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// The key is generated here and not written back into the bean, so a bean that was
			// just saved cannot be deleted until queryFavorite reloads it. Failures are printed
			// and swallowed.
			String key = UUID.randomUUID().toString().replace("-", "");
			db.execSQL("insert into favorite(primaryKey,imgpath,colors) values(?,?,?)", new String[]{key,
					favorite.getImgPath(),favorite.getColors()});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void delete(FavoriteBean favorite) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Matches on primaryKey alone, so other rows with the same image path stay.
		db.execSQL("delete from favorite where primaryKey = ?", new String[]{favorite.getPrimaryKey()});
	}
	
	
	public List<FavoriteBean> queryFavorite() {
		List<FavoriteBean>  favoriteList = new ArrayList<FavoriteBean>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// There is no ORDER BY, so the list comes back in whatever order SQLite returns.
		Cursor cursor = db.rawQuery("select * from favorite", new String[]{});
		while (cursor.moveToNext()) {
			FavoriteBean favorite = new FavoriteBean();
			favorite.setPrimaryKey(cursor.getString(cursor.getColumnIndex("primaryKey")));
			favorite.setImgPath(cursor.getString(cursor.getColumnIndex("imgpath")));
			favorite.setColors(cursor.getString(cursor.getColumnIndex("colors")));
			favoriteList.add(favorite);
		}
		cursor.close();
		return favoriteList;
	}
}
