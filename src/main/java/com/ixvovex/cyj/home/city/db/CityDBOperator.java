/*
 * Reads and writes city rows in citylist_table through a CityDBHelper, turning each row into a
 * CityListDate. The query methods open a readable database, run raw SQL with bound arguments, copy
 * columns by position into beans and close the cursor in finally. The insert methods bind bean
 * fields in the same column order. getInstance hands out one process-wide instance that shares a
 * single helper, and closeDb closes that helper.
 */
package com.ixvovex.cyj.home.city.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvovex.cyj.home.city.CityListDate;

import java.util.ArrayList;

public class CityDBOperator {
	private CityDBHelper dbHelper;
	private static final String TAG = "CityDBOperator";

	/**
	 * Created lazily by getInstance, so the helper is built from the Context passed on the first
	 * call and the contexts of later calls are ignored.
	 */
	private static CityDBOperator instance = null;

	public static CityDBOperator getInstance(Context context) {
		if (instance == null) {
			instance = new CityDBOperator(context);
		}
		return instance;
	}

	public CityDBOperator(Context context) {
		dbHelper = new CityDBHelper(context);
	}

	public void closeDb() {
		dbHelper.close();
	}

	public ArrayList<CityListDate> getAllCityListData() {
		ArrayList<CityListDate> list = new ArrayList<CityListDate>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The column order here fixes the getString/getInt indexes below, so adding or reordering
		// a column means changing both; rows come back sorted by abc.
		String sql = "select city_name, abc, pinyin ,pinyinfirst ,ishot from citylist_table order by abc";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				CityListDate bean = new CityListDate();
				bean.city_name = cursor.getString(0);
				bean.abc = cursor.getString(1);
				bean.pinyin = cursor.getString(2);
				bean.pinyinFirst = cursor.getString(3);
				// ishot is stored as an integer, and only exactly 1 becomes true; 0 or any other
				// value becomes false.
				bean.ishot = (cursor.getInt(4) == 1) ? true : false;
				list.add(bean);
			}

		} catch (Exception e) {
			// The error is logged and swallowed, so the caller gets the rows read before the
			// failure, or an empty list, never an exception.
			Log.e(TAG, "getAllCityListData Error:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public ArrayList<CityListDate> getCityListDataByKeyword(String pinyin_keyword) {
		ArrayList<CityListDate> list = new ArrayList<CityListDate>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// pinyinfirst is not selected, so pinyinFirst is not set on these beans and ishot sits at
		// index 3 instead of 4.
		String sql = "select city_name, abc, pinyin ,ishot from citylist_table where pinyin like ? or pinyinfirst like ? or city_name like ? order by abc";
		Cursor cursor = null;
		try {
			// The same wrapped keyword is bound to all three placeholders: for "bei" each becomes
			// "%%bei%%", so a row matches when any of the three columns contains "bei" anywhere.
			cursor = db.rawQuery(sql, new String[] { "%%" + pinyin_keyword + "%%", "%%" + pinyin_keyword + "%%", "%%" + pinyin_keyword + "%%" });
			while (cursor.moveToNext()) {
				CityListDate bean = new CityListDate();
				bean.city_name = cursor.getString(0);
				bean.abc = cursor.getString(1);
				bean.pinyin = cursor.getString(2);

				bean.ishot = (cursor.getInt(3) == 1) ? true : false;
				list.add(bean);
			}

		} catch (Exception e) {
			Log.e(TAG, "getAllCityListData Error:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void addCityListBean(ArrayList<CityListDate> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every insert in the batch runs inside one transaction, which commits at endTransaction
		// as a unit instead of once per row.
		db.beginTransaction();
		for (CityListDate bean : list) {
			// ids is not listed, so new rows get the table's default for that column;
			// addCityListData below is the variant that supplies it.
			String sql = "insert into citylist_table( city_name, abc, pinyin, pinyinfirst ,ishot) values (?,?,?,?,?)";
			db.execSQL(sql, new Object[] { bean.city_name, bean.abc, bean.pinyin, bean.pinyinFirst, bean.ishot ? 1 : 0 });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void addCityListData(CityListDate bean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "insert into citylist_table(ids, city_name, abc, pinyin, pinyinfirst ,ishot) values (?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { bean.id, bean.city_name, bean.abc, bean.pinyin, bean.pinyinFirst, bean.ishot ? 1 : 0 });
	}

	// 根据城市名称删除城市的数据
	public boolean deleteByCityName(String city_name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Every row with exactly this name is removed, and the result is true when at least one
		// was.
		int count = db.delete("citylist_table", "city_name=?", new String[] { city_name });
		return count > 0;
	}

	public CityListDate getCityListDataById(String ids) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select city_name, abc, pinyin, ishot from citylist_table where ids=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { ids });
			// Only the first matching row becomes a bean and is returned; null comes back when no
			// row matches or the query fails.
			while (cursor.moveToNext()) {
				CityListDate bean = new CityListDate();
				bean.city_name = cursor.getString(0);
				bean.abc = cursor.getString(1);
				bean.pinyin = cursor.getString(2);
				bean.ishot = (cursor.getInt(3) == 1) ? true : false;
				return bean;
			}
		} catch (Exception e) {
			Log.e(TAG, "getCityListDataById Error:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public CityListDate getCityListDataByCityname(String city_name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select city_name, abc, pinyin ,ishot from citylist_table where city_name like ?";
		Cursor cursor = null;
		try {
			// This is a substring match, so a short name such as "an" returns whichever row
			// containing it the query yields first, since no order is given.
			cursor = db.rawQuery(sql, new String[] { "%%" + city_name + "%%" });
			while (cursor.moveToNext()) {
				CityListDate bean = new CityListDate();
				bean.city_name = cursor.getString(0);
				bean.abc = cursor.getString(1);
				bean.pinyin = cursor.getString(2);
				bean.ishot = (cursor.getInt(3) == 1) ? true : false;
				return bean;
			}
		} catch (Exception e) {
			Log.e(TAG, "getCityListDataByCityname Error:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
