/*
 * Downloads the navigation catalogue for one city and rebuilds the local navigation tables from
 * it. DownLoadData posts the city as JSON and parses the returned entries into beans. It then
 * refills NAVIGATION_PARENT and NAVIGATION_CHILDREN inside one SQLite transaction. StatusFlag
 * decides the boolean result.
 */
package com.prinenix.net;

import com.prinenix.constant.PrinenixConstants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.bean.NaviDataHelperBean;
import com.prinenix.db.NaviSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadNaviData{

	private Context mContext = null;
	private String city = null;
	/**
	 * Stays 0 until the transaction in DownLoadData is marked successful, then becomes 1.
	 */
	private int StatusFlag;

	public DownLoadNaviData(Context context, String cityString) {
		this.mContext = context;
		this.city = cityString;
		this.StatusFlag = 0;
	}

	/**
	 * Any exception from HTTP, JSON or SQL is caught and printed, so failure shows only as a false
	 * return; a null response skips the database work.
	 */
	public boolean DownLoadData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityname", this.city);

			MyApacheHttpClient client = new MyApacheHttpClient();

			String result = client.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/Navigations.asmx/GetNavigationInfo", jsonObject.toString()); //连接WebService&Restful
			System.out.println("result ===" + result);
			
			if (result != null) {
				// Each entry in array "d" needs id, titlename, categoryid, inforurl and folder, or
				// getInt/getString throws.
				JSONArray resultArray = new JSONObject(result).getJSONArray("d");
				System.out.println("条数===" + resultArray.length());

				NaviSQLiteHelper db = new NaviSQLiteHelper(mContext, "NAVIGATION_DB");

				List<NaviDataHelperBean> naviData = new ArrayList<NaviDataHelperBean>();			
				for (int i = 0; i < resultArray.length(); i++) { 
					JSONObject entry = (JSONObject) resultArray.get(i);
					NaviDataHelperBean entryBean = new NaviDataHelperBean();
					entryBean.setID(entry.getInt("id"));
					entryBean.setTitlename(entry.getString("titlename").trim());
					entryBean.setParent(entry.getInt("categoryid"));

					entryBean.setInforurl(entry.getString("inforurl").trim());
					entryBean.setMore(entry.getString("folder").trim());
					
					naviData.add(entryBean);
				}

				SQLiteDatabase sqld = db.getWritableDatabase();
				sqld.beginTransaction();
				try {
				// 删除原有数据并更新: 与插入同在一个事务中, 插入失败时原有数据保留
				db.onUpgrade(sqld, 0, 1);
				// Position picks the table: the first 24 entries become parents. With fewer than
				// 24 entries get throws, the transaction ends unmarked and rolls back, and the
				// method returns false.
				for(int i = 0;i<24;i++){                                                  // 插入数据大类 		
					sqld.execSQL("insert into NAVIGATION_PARENT (id,titlename,parent,more)" +
							"values(?,?,?,?)",
							new Object[]{
							naviData.get(i).getID(),
							naviData.get(i).getTitlename(),
							naviData.get(i).getParent(),
							naviData.get(i).getMore(),
							});
				}
				// The remaining entries become children, with categoryid stored as titleid.
				for(int i = 24;i<naviData.size();i++){                                                   //插入数据子类 		
					sqld.execSQL("insert into NAVIGATION_CHILDREN (id,titleid,inforname,inforurl)" +
							"values(?,?,?,?)",
							new Object[]{
							naviData.get(i).getID(),
							naviData.get(i).getParent(),
							naviData.get(i).getTitlename(),
							naviData.get(i).getInforurl(),
							});
				}
				sqld.setTransactionSuccessful(); 
				StatusFlag = 1;		// 数据存好后才算下载成功
				} finally {
				sqld.endTransaction();
				sqld.close();
				db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StatusFlag == 1) {
			return true;
		} else{
			return false;
		}
	}
	
	
	
}
