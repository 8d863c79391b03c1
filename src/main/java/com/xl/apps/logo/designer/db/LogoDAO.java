/*
 * Reads rows of the logos table into ShapeVO lists and writes a reward value back. One lazily
 * created instance holds a readable database from DBManager, which every query shares. Each shape
 * query hands its cursor to getShapeList, which maps the rows, closes the cursor and sorts free
 * shapes first. getAllCategory also keeps its result in the static allCategoryList.
 */
package com.xl.apps.logo.designer.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class LogoDAO {
	private static final String TABLE_NAME = "logos";
	private static final String COLUMN_CATEGORY = "category";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_IS_FREE = "isFree";
	private static final String COLUMN_COLOR = "color";
	private static final String COLUMN_IS_COLOR = "isColor";
	private static final String COLUMN_OTHERS = "others";
	/**
	 * getSearch binds the same pattern to each ?, so these six placeholders must match its six
	 * arguments.
	 */
	private static final String SEARCH_QUERY = "keyword1 LIKE ? OR keyword2"
			+ " LIKE ? OR keyword3 LIKE ? OR keyword4 LIKE ? OR keyword5 LIKE ?"
			+ " OR keyword6 LIKE ?";
	private static final String COLUMN_KEYWORD_1 = "keyword1";
	private static final String COLUMN_KEYWORD_2 = "keyword2";
	private static final String COLUMN_KEYWORD_3 = "keyword3";
	private static final String COLUMN_KEYWORD_4 = "keyword4";
	private static final String COLUMN_KEYWORD_5 = "keyword5";
	private static final String COLUMN_KEYWORD_6 = "keyword6";
	private static final String COLUMN_ID = "id";
	public SQLiteDatabase database;
	public static ArrayList<ShapeVO> allCategoryList;

	private LogoDAO(Context context) {
		DBManager objDB = DBManager.getInstance(context);
		database = objDB.getReadableDatabase();
	}

	private static LogoDAO _instance;

	public static LogoDAO getInstance(Context context) {
		if (_instance == null) {
			_instance = new LogoDAO(context);
		}
		return _instance;
	}

	/**
	 * Get all categories
	 * 
	 * @return
	 */
	public ArrayList<ShapeVO> getAllCategory() {
		ArrayList<ShapeVO> list = new ArrayList<ShapeVO>();
		try {
			// Passing true as the first argument makes the query distinct, so each category comes
			// back once, in ascending order.
			Cursor cursor = database.query(true, TABLE_NAME,
					new String[] { COLUMN_CATEGORY }, null, null, null, null,
					COLUMN_CATEGORY + " ASC", null);
			ShapeVO shapesCategory = null;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ShapeVO category = new ShapeVO();
				category.setCategory(cursor.getString(cursor
						.getColumnIndex(COLUMN_CATEGORY)));
				// The SHAPES category is held back from the loop and inserted at index 0
				// afterwards. On any exception the error is logged, and whatever was collected is
				// still stored and returned.
				if (category.name.equals("SHAPES")) {
					shapesCategory = category;
				} else {
					list.add(category);
				}
				cursor.moveToNext();
			}
			list.add(0, shapesCategory);
			cursor.close();
		} catch (Exception e) {
			Logger.print(e);
		}
		allCategoryList = list;
		return list;
	}

	/**
	 * Get shapes based on search keyword
	 * 
	 * @return
	 */
	public ArrayList<ShapeVO> getSearch(Activity context, String search) {
		// Appending % makes LIKE a prefix match in any keyword column; for example "cat" becomes
		// "cat%" and matches "catalog".
		search = search + '%';
		Cursor cursor = database.query(TABLE_NAME, null, SEARCH_QUERY,
				new String[] { search, search, search, search, search, search },
				null, null, null);
		return getShapeList(cursor);
	}

	/**
	 * Get shapes based on category
	 * 
	 * @return
	 */
	public ArrayList<ShapeVO> getShapes(String category) {
		// The name is lower-cased with the default locale and hyphens become spaces before the
		// exact match, so "Sea-Life" queries "sea life".
		category = category.toLowerCase(Locale.getDefault());
		category = category.replace("-", " ");
		Cursor cursor = database.query(TABLE_NAME, null, COLUMN_CATEGORY
				+ " = ?", new String[] { category }, null, null, null);
		return getShapeList(cursor);
	}

	/**
	 * Get shapes list, free ones first
	 * 
	 * @param cursor
	 * @return ArrayList
	 */
	private ArrayList<ShapeVO> getShapeList(Cursor cursor) {
		ArrayList<ShapeVO> list = new ArrayList<ShapeVO>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ShapeVO shape = new ShapeVO();
			shape.setCategory(cursor.getString(cursor
					.getColumnIndex(COLUMN_CATEGORY)));
			shape.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
			shape.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			shape.isFree = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FREE)) == 1 ? true
					: false;
			shape.isColor = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_COLOR)) == 1 ? true
					: false;
			// Parsing the hex text as a long and then casting keeps 32-bit values above
			// Integer.MAX_VALUE; for example "FF000000" gives 4278190080 and then -16777216.
			shape.color = (int) Long.parseLong(
					cursor.getString(cursor.getColumnIndex(COLUMN_COLOR)), 16);
			// For a premium row, an others value of 1 marks the shape free. Other numbers leave it
			// premium, and non-numeric text is printed and ignored.
			if (!shape.isFree) {
				String others = cursor.getString(cursor
						.getColumnIndex(COLUMN_OTHERS));
				if (!TextUtils.isEmpty(others)) {
					try {
						shape.isFree = Integer.parseInt(others) == 1 ? true
								: false;
					} catch (NumberFormatException ee) {
						ee.printStackTrace();
					}
				}
			}
			list.add(shape);
			cursor.moveToNext();
		}
		cursor.close();
		try {
			// Collections.sort is stable, so free shapes come first and each group keeps cursor
			// order.
			Collections.sort(list, new Comparator<ShapeVO>() {
				@Override
				public int compare(ShapeVO lhs, ShapeVO rhs) {
					if (lhs.isFree && !rhs.isFree) {
						return -1;
					} else if (!lhs.isFree && rhs.isFree) {
						return 1;
					}
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get shapes based on free and premium
	 * 
	 * @return
	 */
	public ArrayList<ShapeVO> getShapesByFreePremium(String isFree) {
		// The value is compared as text, so pass "1" for free rows. The others override is applied
		// afterwards in getShapeList.
		Cursor cursor = database.query(TABLE_NAME, null, COLUMN_IS_FREE
				+ " = ?", new String[] { isFree }, null, null, null);
		return getShapeList(cursor);
	}

	public void updateRewardStatus(ShapeVO shape, int isReward) {
		// Writes isReward into the others column of the row with this shape's id, and getShapeList
		// reads a value of 1 there as free. SQL errors are printed and not rethrown.
		String query = "UPDATE " + TABLE_NAME + " SET " + COLUMN_OTHERS + " = "
				+ isReward + " WHERE " + COLUMN_ID + "=" + shape.id;
		try {
			database.execSQL(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
