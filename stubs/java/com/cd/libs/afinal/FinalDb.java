// Stand-in for the com.cd.libs utility library (afinal database): keeps plain beans in SQLite, one table a
// class named after it, one column a field; an int field "id" is the primary key (given, or assigned on save).
package com.cd.libs.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		File file = context.getDatabasePath(dbName);
		String path = file.getAbsolutePath();
		FinalDb fd = DBS.get(path);
		if (fd == null || !fd.db.isOpen() || !file.exists()) {
			fd = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, fd);
		}
		return fd;
	}

	public synchronized void save(Object entity) {
		ContentValues values = toValues(entity);
		Integer given = values.getAsInteger("id");
		if (given != null && given == 0) {
			values.remove("id");
		}
		long rowId = db.insert(table(entity.getClass()), null, values);
		Field id = field(entity.getClass(), "id");
		if (id != null && !values.containsKey("id")) {
			try {
				id.setInt(entity, (int) rowId);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public synchronized void update(Object entity) {
		ContentValues values = toValues(entity);
		db.update(table(entity.getClass()), values, "id=?", new String[] { values.getAsString("id") });
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(clazz);
		Cursor c = db.query(table(clazz), null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				T item = clazz.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(item, c.getString(i));
					} else if (t == boolean.class) {
						f.set(item, c.getInt(i) != 0);
					} else {
						f.set(item, c.getInt(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	private String table(Class<?> clazz) {
		String name = clazz.getSimpleName();
		if (tables.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			List<Field> fs = fields(clazz);
			for (int i = 0; i < fs.size(); i++) {
				String col = fs.get(i).getName();
				Class<?> t = fs.get(i).getType();
				sql.append(i > 0 ? ", " : "").append(col).append(col.equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: t == String.class ? " TEXT" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field field(Class<?> clazz, String name) {
		for (Field f : fields(clazz)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
