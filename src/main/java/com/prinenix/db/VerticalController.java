package com.prinenix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *垂直搜索数据访问控制器
 */

public class VerticalController {
		
	private static final String TAG = "八亩田助手";
	VerticalSQLiteHelper dbHelper;
	/**
	 * Every method overwrites db; after getCursor it stays open because the returned cursor
	 * still reads from it.
	 */
	SQLiteDatabase db;
	
	//表和字段名命名约定是全小写,表字段都是.
	//表明其对应java里边的关键字,而是内部方法内的查询列表
	public static String vearticalSelectSQL = "title,typeid";
    
	/**
	 * 
	 * 构造函数
	 */
	public VerticalController(Context context) {		
		dbHelper = new VerticalSQLiteHelper(context);
	}
	
	
	/**
	 * 得到业务数据列表
	 * @return  List<VSItem>
	 */
	public List<VSItem> getList(int type){
		db = dbHelper.getReadableDatabase();	  
		// type is an int, so only digits are concatenated into the SQL.
		String sql = "SELECT  " + vearticalSelectSQL + " FROM verticalsearch where typeid="+type;
		Cursor cursor = db.rawQuery(sql, null);
		List<VSItem> items= new ArrayList<VSItem>();
		VSItem item;
		while (cursor.moveToNext()) {
			// Column 0 is title, because vearticalSelectSQL lists title first.
			item=new VSItem(cursor.getString(0));
			items.add(item);
		}
		    cursor.close();
	        db.close(); //close database connection
	        return items;
	}
	    
	//验证数据是否存在
	public boolean isRecordExist(String keyword,int type) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM verticalsearch WHERE title= ? and typeid= ?",
				new String[] { keyword, String.valueOf(type) }); 
		// True exactly when at least one row matches both title and typeid.
		boolean exists = cursor.moveToFirst();//选择第一个   
		cursor.close();
		return exists;
	}
	
	public List<HashMap<String, Object>> getlist(int type) {
	    ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>() ;
	    db = dbHelper.getReadableDatabase(); // 得到数据库实例
	    
	    // The single string "title,typeid" becomes the column list as written, so both columns
	    // come back.
	    Cursor c = db.query("verticalsearch", new String[] {
	                 vearticalSelectSQL  
	            }, "typeid="+type, null, null, null, null);
	    
	    while (c.moveToNext()) {
	         HashMap<String, Object> map = new HashMap<String, Object>();
	         
				map.put("title", c.getString(c.getColumnIndex("title")));
	         listitem.add(map);
	    }
	    c.close();
	    db.close();
	    return listitem;
	}
	
	public void saveKeyword(String keyword,int type) {
		// The table has no unique constraint; this check is what keeps a (title, typeid) pair from
		// being stored twice.
		if(!isRecordExist(keyword,type)){
			db = dbHelper.getReadableDatabase();
			String insertsql = " INSERT INTO verticalsearch ("+vearticalSelectSQL+") VALUES (?,?)";
			// Bind order must follow vearticalSelectSQL: title, then typeid.
			Object[] bindArgs = {keyword,type};	 
			db.execSQL(insertsql, bindArgs);
			db.close(); //close database connection
		}
	}
	
	/**
	 * mode == 1 returns every row of the type; any other mode does a prefix match on title, which must
	 * then be non-null. "_id" is selected because CursorAdapter requires that column. The caller
	 * must close the cursor.
	 */
	public Cursor getCursor(int mode, String title,int type) {
		//==0按条件提示 ==1显示全部 ==2 其他
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		if(mode==1)
		{
			cursor = db.query("verticalsearch", new String[] {
					vearticalSelectSQL,"_id"  
		}, "typeid="+type, null, null, null, null);	
		}else
		{
			// Prefix match: "ab" matches "abc"; a % or _ typed in title also acts as a wildcard.
			String selection= "title like ? and typeid="+type;
			cursor = db.query("verticalsearch", new String[] {
					vearticalSelectSQL,"_id"  
		}, selection , new String[] { title.toString()+"%" }, null, null, null);	
		}
		
		return cursor;
	}
}
