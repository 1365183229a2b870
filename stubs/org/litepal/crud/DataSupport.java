// Stand-in for LitePal's DataSupport: a small ORM over android.database.sqlite. An entity's private non-static
// fields (its own and those of its superclasses below DataSupport) of type int, long, short, boolean, float, double
// or String are the lower-cased columns of a table named after the lower-cased simple class name, beside an
// integer primary key id (a field named id takes the row id). assets/litepal.xml gives dbname, version and the
// mapped classes; the database is <dbname>.db in the context's database folder and the tables it lacks are
// created when it is opened.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

	private static SQLiteDatabase database;
	private static Context databaseContext;

	/** Row id of this object once saved or read, 0 before. */
	private transient long baseObjId;

	public static ClusterQuery where(String... conditions) {
		ClusterQuery query = new ClusterQuery();
		query.conditions = conditions;
		return query;
	}

	public static ClusterQuery order(String column) {
		ClusterQuery query = new ClusterQuery();
		query.orderBy = column;
		return query;
	}

	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = query(modelClass, new String[] { "id = ?", String.valueOf(id) }, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> T findLast(Class<T> modelClass) {
		List<T> list = query(modelClass, null, "id desc", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null, null);
	}

	/** sql[0] is the statement, the rest its arguments. */
	public static Cursor findBySQL(String... sql) {
		return getDatabase().rawQuery(sql[0], arguments(sql));
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return getDatabase().update(tableName(modelClass), values, "id = ?", new String[] { String.valueOf(id) });
	}

	/** conditions[0] is the where clause, the rest its arguments; none updates every row. */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return getDatabase().update(tableName(modelClass), values, clause(conditions), arguments(conditions));
	}

	public static int delete(Class<?> modelClass, long id) {
		return getDatabase().delete(tableName(modelClass), "id = ?", new String[] { String.valueOf(id) });
	}

	/** conditions[0] is the where clause, the rest its arguments; none deletes every row. */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return getDatabase().delete(tableName(modelClass), clause(conditions), arguments(conditions));
	}

	/** Inserts this object (then sets its id) or, once saved or read, updates its row with every field. */
	public boolean save() {
		try {
			ContentValues values = new ContentValues();
			for (Field field : mappedFields(getClass())) {
				put(values, field.getName().toLowerCase(), field.get(this));
			}
			SQLiteDatabase db = getDatabase();
			if (baseObjId > 0) {
				return db.update(tableName(getClass()), values, "id = ?", new String[] { String.valueOf(baseObjId) }) > 0;
			}
			long id = db.insert(tableName(getClass()), null, values);
			if (id == -1) {
				return false;
			}
			assignId(this, id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes to row id only the fields whose value differs from that of a newly constructed object. */
	public int update(long id) {
		ContentValues values = new ContentValues();
		try {
			Constructor<?> constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			Object fresh = constructor.newInstance();
			for (Field field : mappedFields(getClass())) {
				Object value = field.get(this);
				Object initial = field.get(fresh);
				if (value == null ? initial != null : !value.equals(initial)) {
					put(values, field.getName().toLowerCase(), value);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (values.size() == 0) {
			return 0;
		}
		return update(getClass(), values, id);
	}

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDatabase().query(tableName(modelClass), null, clause(conditions), arguments(conditions),
				null, null, orderBy, limit);
		try {
			List<Field> fields = mappedFields(modelClass);
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T item = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName().toLowerCase());
					if (index != -1) {
						read(cursor, index, item, field);
					}
				}
				assignId((DataSupport) item, cursor.getLong(cursor.getColumnIndex("id")));
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (database != null && database.isOpen() && databaseContext == context) {
			return database;
		}
		String dbname = null;
		int version = 1;
		List<String> classNames = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open("litepal.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("dbname".equals(parser.getName())) {
					dbname = parser.getAttributeValue(null, "value");
				} else if ("version".equals(parser.getName())) {
					version = Integer.parseInt(parser.getAttributeValue(null, "value"));
				} else if ("mapping".equals(parser.getName())) {
					classNames.add(parser.getAttributeValue(null, "class"));
				}
			}
			in.close();
			// When litepal.xml has no dbname tag, dbname stays null and this stub opens a file
			// named null.db. LitePal itself rejects a litepal.xml whose dbname is missing or
			// empty.
			SQLiteDatabase db = context.openOrCreateDatabase(dbname + ".db", Context.MODE_PRIVATE, null);
			for (String className : classNames) {
				// Tables are only created if they don't exist yet. An existing table keeps its old
				// columns, and setVersion below just records the number. LitePal itself, when the
				// version in litepal.xml rises, alters the tables to match the mapped classes, for
				// example adding a column for a newly added field.
				db.execSQL(createTableSql(Class.forName(className)));
			}
			db.setVersion(version);
			database = db;
			databaseContext = context;
		} catch (Exception e) {
			throw new RuntimeException("litepal.xml", e);
		}
		return database;
	}

	static String createTableSql(Class<?> modelClass) {
		StringBuilder sql = new StringBuilder("create table if not exists " + tableName(modelClass)
				+ " (id integer primary key autoincrement");
		for (Field field : mappedFields(modelClass)) {
			Class<?> type = field.getType();
			sql.append(", ").append(field.getName().toLowerCase());
			if (type == String.class) {
				sql.append(" text");
			} else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
				sql.append(" real");
			} else {
				sql.append(" integer");
			}
		}
		return sql.append(")").toString();
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	/** Private non-static fields of a mapped type, the superclasses' first, without id. */
	private static List<Field> mappedFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isPrivate(modifiers) && !Modifier.isStatic(modifiers) && isMapped(field.getType())
						&& !"id".equalsIgnoreCase(field.getName())) {
					field.setAccessible(true);
					own.add(field);
				}
			}
			fields.addAll(0, own);
		}
		return fields;
	}

	private static boolean isMapped(Class<?> type) {
		return Arrays.<Class<?>> asList(int.class, long.class, short.class, boolean.class, float.class,
				double.class, Integer.class, Long.class, Short.class, Boolean.class, Float.class, Double.class,
				String.class).contains(type);
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, ((Number) value).longValue());
		}
	}

	private static void read(Cursor cursor, int index, Object item, Field field) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(item, null);
			}
		} else if (type == String.class) {
			field.set(item, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(item, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(item, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(item, cursor.getShort(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(item, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(item, cursor.getFloat(index));
		} else {
			field.set(item, cursor.getDouble(index));
		}
	}

	/** Keeps the row id and puts it in the object's id field, if it has one. */
	private static void assignId(DataSupport item, long id) throws IllegalAccessException {
		item.baseObjId = id;
		for (Class<?> c = item.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					if (field.getType() == int.class || field.getType() == Integer.class) {
						field.set(item, (int) id);
					} else if (field.getType() == long.class || field.getType() == Long.class) {
						field.set(item, id);
					}
					return;
				}
			}
		}
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] arguments(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
