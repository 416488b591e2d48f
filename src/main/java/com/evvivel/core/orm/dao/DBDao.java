/*
 * Maps each non-static, non-transient declared field of an entity class to a column of one table,
 * and creates that table when the DAO is built. All instances share one static SQLite connection,
 * reopened only when the configured file changes. If the stored version differs from
 * DBConfig.DB_VERSION, all user tables are dropped first. Writes go through exec, which picks how
 * to execute from the statement's first word. Reads go through list, which fills new instances by
 * reflection. Saves use "replace into", so a row with the same primary key is overwritten rather
 * than duplicated.
 */
package com.evvivel.core.orm.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.*;

import com.evvivel.core.orm.DBConfig;
import com.evvivel.core.orm.annotation.Id;
import com.evvivel.core.orm.annotation.Table;
import com.evvivel.core.util.KKLog;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** 实体T的DAO：每个实例字段对应一列，所有DAO共用一个数据库 */
public class DBDao<T> implements IDBDao<T> {

	/**
	 * Shared by every DAO; together with openFile it reopens only when DB_PATH or DB_NAME gives a
	 * different file.
	 */
	private static SQLiteDatabase openDb;
	private static String openFile;

	private final SQLiteDatabase db;
	private final Class<T> clazz;
	private final String table;
	private final String insert;
	private final List<Field> fields = new ArrayList<Field>();
	private Field id;
	private boolean autoincrement;

	public DBDao(Class<T> clazz) {
		this.clazz = clazz;
		String file = DBConfig.DB_PATH + File.separator + DBConfig.DB_NAME;
		if (!file.equals(openFile)) {
			new File(DBConfig.DB_PATH).mkdirs();
			openDb = SQLiteDatabase.openOrCreateDatabase(file, null);
			openFile = file;
		}
		db = openDb;
		// Drops every table except SQLite's internal ones and android_metadata, so a version
		// change discards the data of all entities, not just this one.
		if (db.getVersion() != DBConfig.DB_VERSION) {
			Cursor c = db.rawQuery("select name from sqlite_master where type='table'"
					+ " and name not like 'sqlite_%' and name<>'android_metadata'", null);
			while (c.moveToNext()) exec("drop table " + c.getString(0));
			c.close();
			db.setVersion(DBConfig.DB_VERSION);
		}
		Table t = clazz.getAnnotation(Table.class);
		table = t == null || t.name().isEmpty() ? clazz.getSimpleName() : t.name();
		String sql = "", columns = "", marks = "";
		for (Field f : clazz.getDeclaredFields()) {
			if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
			f.setAccessible(true);
			fields.add(f);
			columns += "," + f.getName();
			marks += ",?";
			String type = key(f.getType());
			// The three-letter key decides the column type: float/double become REAL,
			// char/Character/String become TEXT, and everything else (int, long, short, byte,
			// boolean and their boxes) becomes INTEGER.
			sql += "," + f.getName() + ("flodou".contains(type) ? " REAL" : "chastr".contains(type) ? " TEXT" : " INTEGER");
			if (f.isAnnotationPresent(Id.class)) {
				id = f;
				// Autoincrement needs both the annotation flag and an int or long id, boxed or
				// not; any other id type gets a plain primary key.
				autoincrement = f.getAnnotation(Id.class).autoincrement() && "intlon".contains(type);
				sql += autoincrement ? " primary key autoincrement" : " primary key";
			}
		}
		exec("create table if not exists " + table + " (" + sql.substring(1) + ")");
		// Placeholders follow the order of fields, which save relies on when it binds values by
		// position.
		insert = "replace into " + table + " (" + columns.substring(1) + ") values (" + marks.substring(1) + ")";
	}

	/** int、Integer -> "int"，long、Long -> "lon"，String -> "str" */
	private static String key(Class<?> type) {
		return type.getSimpleName().substring(0, 3).toLowerCase();
	}

	/**
	 * Returns null for SQL NULL, so list keeps the field's default. Boolean is true for any
	 * nonzero integer, and char takes the first character of the text.
	 */
	private static Object read(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) return null;
		switch (key(type)) {
		case "int": return c.getInt(i);
		case "lon": return c.getLong(i);
		case "sho": return c.getShort(i);
		case "byt": return (byte) c.getInt(i);
		case "boo": return c.getInt(i) != 0;
		case "flo": return c.getFloat(i);
		case "dou": return c.getDouble(i);
		case "cha": return c.getString(i).charAt(0);
		default: return c.getString(i);
		}
	}

	/** 执行一条语句：replace返回新行号，select返回其数值，其余返回受影响的行数 */
	private long exec(String sql, Object... args) {
		if (DBConfig.IS_DEBUG) KKLog.d(sql);
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args[i]);
			return sql.startsWith("replace") ? st.executeInsert()
					: sql.startsWith("select") ? st.simpleQueryForLong() : st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	private List<T> list(String sql, String[] args) {
		if (DBConfig.IS_DEBUG) KKLog.d(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				// Needs an accessible no-argument constructor; reflective failures are rethrown as
				// RuntimeException.
				T object = clazz.newInstance();
				for (Field f : fields) {
					// Columns are looked up by field name, so a result missing a field's column
					// throws IllegalArgumentException.
					Object v = read(c, c.getColumnIndexOrThrow(f.getName()), f.getType());
					if (v != null) f.set(object, v);
				}
				list.add(object);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public T save(T object) {
		try {
			Object pk = id.get(object);
			// Null or 0 counts as unset: for example, a new Book with id 0 is written with NULL
			// and receives the next rowid.
			boolean assign = autoincrement && (pk == null || ((Number) pk).longValue() == 0);
			List<Object> args = new ArrayList<Object>();
			// an unset id goes in as NULL, so that SQLite assigns it
			for (Field f : fields) args.add(assign && f == id ? null : f.get(object));
			long row = exec(insert, args.toArray());
			// The rowid is narrowed to int for int/Integer ids so the reflective set matches the
			// field type; the caller's object is changed in place and returned.
			if (assign) id.set(object, key(id.getType()).equals("int") ? (Object) (int) row : row);
			return object;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public List<T> save(List<T> list) {
		// Wraps all saves in one transaction, so an exception on any element rolls back the whole
		// list.
		db.beginTransaction();
		try {
			for (T object : list) save(object);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

	public List<T> query(String sql) {
		return query(sql, null);
	}

	public List<T> queryOrder(String sql) {
		// Appends to the caller's clause, so sql must not already contain an order by.
		return query(sql + " order by " + id.getName());
	}

	public List<T> query(String sql, String[] args) {
		return list("select * from " + table + " " + sql, args);
	}

	public List<T> query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The selection is given without "where", which the builder adds; empty strings are
		// treated like absent clauses.
		return list(SQLiteQueryBuilder.buildQueryString(false, table, null, selection, groupBy, having, orderBy, null), selectionArgs);
	}

	public List<T> query() {
		return query("");
	}

	public T get(Serializable pk) {
		// The key is bound as text, and the INTEGER column's affinity converts it, so get(2)
		// matches row 2.
		List<T> list = query("where " + id.getName() + "=?", new String[]{String.valueOf(pk)});
		return list.isEmpty() ? null : list.get(0);
	}

	public long delete(Serializable pk) {
		return exec("delete from " + table + " where " + id.getName() + "=?", pk);
	}

	public long deleteAll() {
		return exec("delete from " + table);
	}

	public long getCount(String sql) {
		// sql follows the table name, for example "where sold=1"; an empty string counts the whole
		// table.
		return exec("select count(*) from " + table + " " + sql);
	}

	public long getCount() {
		return getCount("");
	}
}
