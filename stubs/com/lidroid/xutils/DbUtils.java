// Stand-in for xUtils 2's database helper (com.lidroid.xutils.DbUtils), not served here: a small
// working replacement over android.database.sqlite with the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores annotated beans in one SQLite database. A bean's table is named by its {@link Table}
 * annotation and created when first used; its fields marked {@link Id} (the primary key) or
 * {@link Column} are the columns. Every value is bound as a parameter: java.sql.Date as
 * milliseconds, boolean as 0/1.
 */
public class DbUtils {

	/**
	 * Called when the database file has an older version than the one asked.
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteOpenHelper helper;

	private DbUtils(Context context, String dbName, int version,
			final DbUpgradeListener listener) {
		helper = new SQLiteOpenHelper(context, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With a null listener, opening an older file only raises its version and leaves
				// its tables as they are, whereas xUtils drops every table then; a file with a
				// newer version makes SQLiteOpenHelper throw on open, whereas xUtils hands any
				// version change to the listener.
				if (listener != null)
					listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
			}
		};
	}

	/**
	 * Opens (creating if needed) the database dbName in the app's database folder.
	 */
	public static DbUtils create(Context context, String dbName, int version,
			DbUpgradeListener listener) {
		// Each call builds a new helper over the database, unlike xUtils, which keeps one instance
		// per database name and returns that same instance on later calls.
		return new DbUtils(context, dbName, version, listener);
	}

	/**
	 * Inserts the bean as a new row.
	 */
	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			SQLiteDatabase db = open(type);
			List<Field> fields = columns(type);
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			Object[] values = new Object[fields.size()];
			for (int i = 0; i < fields.size(); i++) {
				if (i > 0) {
					names.append(", ");
					marks.append(", ");
				}
				names.append(quote(columnName(fields.get(i))));
				marks.append('?');
				values[i] = toDbValue(fields.get(i).get(entity));
			}
			db.execSQL("INSERT INTO " + quote(tableName(type)) + " (" + names
					+ ") VALUES (" + marks + ")", values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes every column of the bean into the row with the bean's id.
	 */
	public void update(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			SQLiteDatabase db = open(type);
			Field id = idField(type);
			StringBuilder sets = new StringBuilder();
			List<Object> values = new ArrayList<Object>();
			for (Field field : columns(type)) {
				if (field == id)
					continue;
				if (sets.length() > 0)
					sets.append(", ");
				sets.append(quote(columnName(field))).append(" = ?");
				values.add(toDbValue(field.get(entity)));
			}
			values.add(toDbValue(id.get(entity)));
			db.execSQL("UPDATE " + quote(tableName(type)) + " SET " + sets
					+ " WHERE " + quote(columnName(id)) + " = ?", values.toArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Removes the row with the bean's id.
	 */
	public void delete(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			SQLiteDatabase db = open(type);
			Field id = idField(type);
			db.execSQL("DELETE FROM " + quote(tableName(type)) + " WHERE "
					+ quote(columnName(id)) + " = ?",
					new Object[] { toDbValue(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * The rows matching the selector, in its order; empty when none match.
	 */
	public <T> List<T> findAll(Selector<T> selector) throws DbException {
		try {
			Class<T> type = selector.getEntityType();
			SQLiteDatabase db = open(type);
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(type)));
			if (selector.getWhere().length() > 0)
				sql.append(" WHERE ").append(selector.getWhere());
			if (selector.getOrderBy().length() > 0)
				sql.append(" ORDER BY ").append(selector.getOrderBy());
			final List<Object> args = selector.getArgs();
			Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
						String editTable, SQLiteQuery query) {
					for (int i = 0; i < args.size(); i++)
						bind(query, i + 1, toDbValue(args.get(i)));
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sql.toString(), null, null);
			List<T> result = new ArrayList<T>();
			try {
				List<Field> fields = columns(type);
				while (cursor.moveToNext())
					result.add(read(cursor, type, fields));
			} finally {
				cursor.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * The first row matching the selector, or null.
	 */
	public <T> T findFirst(Selector<T> selector) throws DbException {
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The writable database with the bean's table in it. */
	private SQLiteDatabase open(Class<?> type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(quote(tableName(type))).append(" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0)
				sql.append(", ");
			sql.append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
			if (field.isAnnotationPresent(Id.class))
				sql.append(" PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private static <T> T read(Cursor cursor, Class<T> type, List<Field> fields)
			throws Exception {
		T entity = type.getDeclaredConstructor().newInstance();
		for (Field field : fields) {
			int index = cursor.getColumnIndex(columnName(field));
			if (index < 0 || cursor.isNull(index))
				continue;
			// Only String, long, int, boolean, float, double and java.sql.Date fields are read
			// back here; a field of any other type, such as Integer or java.util.Date, keeps the
			// value the no-argument constructor gave it, whereas xUtils has converters for the
			// boxed types and java.util.Date.
			Class<?> t = field.getType();
			if (t == String.class)
				field.set(entity, cursor.getString(index));
			else if (t == long.class)
				field.setLong(entity, cursor.getLong(index));
			else if (t == int.class)
				field.setInt(entity, cursor.getInt(index));
			else if (t == boolean.class)
				field.setBoolean(entity, cursor.getLong(index) != 0);
			else if (t == float.class)
				field.setFloat(entity, cursor.getFloat(index));
			else if (t == double.class)
				field.setDouble(entity, cursor.getDouble(index));
			else if (t == java.sql.Date.class)
				field.set(entity, new java.sql.Date(cursor.getLong(index)));
		}
		return entity;
	}

	/** Date -> milliseconds, boolean -> 0/1, whole numbers -> Long, others -> Double; String and null stay. */
	private static Object toDbValue(Object value) {
		if (value instanceof java.util.Date)
			return ((java.util.Date) value).getTime();
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1L : 0L;
		if (value instanceof Float || value instanceof Double)
			return ((Number) value).doubleValue();
		if (value instanceof Number)
			return ((Number) value).longValue();
		return value;
	}

	private static void bind(SQLiteProgram program, int index, Object value) {
		if (value == null)
			program.bindNull(index);
		else if (value instanceof Long)
			program.bindLong(index, (Long) value);
		else if (value instanceof Double)
			program.bindDouble(index, (Double) value);
		else
			program.bindString(index, value.toString());
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class)
			return "TEXT";
		if (type == float.class || type == double.class)
			return "REAL";
		return "INTEGER";
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			if (field.isAnnotationPresent(Id.class))
				return field;
		}
		throw new IllegalArgumentException("no @Id field in " + type.getName());
	}

	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		return id != null ? id.column() : field.getAnnotation(Column.class).column();
	}

	private static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}
}
