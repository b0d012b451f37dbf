/*
 * Owns the SQLite schema shared by the category, sample, color and favorite DAOs. getInstance
 * creates one helper on first use, opening the name plus .db at version 7, and every DAO reaches
 * the database through it. Tables are created only when the file itself is first created.
 */
package comz.nipponpaint.icolor.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "icolor_db_V1.7";
	private static final int DATABASE_VERSION = 7;
	private static DatabaseHelper databaseHelper = null;
	public static DatabaseHelper getInstance(Context context) {
		// Only the first context passed is used to build the helper; later arguments are ignored.
		if (databaseHelper==null) 
			databaseHelper=new DatabaseHelper( context,DATABASE_NAME+".db",DATABASE_VERSION);
		return databaseHelper;
	}
	
	public DatabaseHelper(Context context) {
			// Uses the bare name without .db, so this helper opens a different file from the one
			// getInstance uses.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public DatabaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	
	public DatabaseHelper(Context context, String name, CursorFactory factory) {
		// The factory argument is not passed on; null goes to the superclass instead.
		this(context, name, null, DATABASE_VERSION);
	}
	public DatabaseHelper(Context context, String name) {
		this(context, name, null);
	}
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		// Each table keys on a varchar(32) primaryKey, sized for the hyphen-free UUIDs the DAOs
		// generate. SampleDao joins sample.categoryid against category.cateid.
		String sql = "create table category(primaryKey varchar(32) primary key,cateid varchar(40),catename varchar(100),catetwname varchar(100),iscomm varchar(10))";
		sqliteDatabase.execSQL(sql);
		String sampleSql = "create table sample(primaryKey varchar(32) primary key,id varchar(40),pictureoriginal varchar(100),pictureconfig1 varchar(100),pictureconfig2 varchar(100),primitivemap varchar(100),colortype varchar(100),ordernum varchar(10),colorid varchar(50),categoryid varchar(30))";
		sqliteDatabase.execSQL(sampleSql);
		String colorSql = "create table color(primaryKey varchar(32) primary key,cateid varchar(40),catename varchar(100),catetwname varchar(100),colorcate varchar(100),colorcode varchar(100),colorrgb varchar(100),picture varchar(10),picturesmall varchar(50),picturebig varchar(50),catestatus varchar(50),parentcode varchar(30))";
		sqliteDatabase.execSQL(colorSql);
		String favoriteSql = "create table favorite(primaryKey varchar(32) primary key,imgpath varchar(40),colors varchar(100))";
		sqliteDatabase.execSQL(favoriteSql);
	}

	/**
	 * Empty, so when DATABASE_VERSION rises an existing file keeps its old tables and only its
	 * stored version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Deletes the same ".db" file that getInstance opens. The open connection is closed first, so
	 * the next access creates the file and its tables anew.
	 */
	public boolean deleteDatabase(Context context) {
		close();
		// True only when the file was actually removed.
		return context.deleteDatabase(DATABASE_NAME+".db");
	}
}
