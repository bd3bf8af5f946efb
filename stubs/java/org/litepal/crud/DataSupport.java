// Stand-in for LitePal's model base class (org.litepal.crud.DataSupport): a model's columns are its fields (Connector.columns), rows of its table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps only int and String fields, unlike LitePal's wider type support. saveOrUpdate writes to the
 * table named by the class's simple name, and where, order and limit feed query, which builds each
 * row through the no-argument constructor.
 */
public class DataSupport {

    /** conditions: an SQL WHERE clause, then the arguments of its ? placeholders. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Writes this object's fields into every row that the conditions (as in where) match; with no
     * match, or no conditions, inserts a new row. True when a row was written.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = getClass().getSimpleName();
        ContentValues values = new ContentValues();
        try {
            for (Field f : Connector.columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else values.put(f.getName(), (Integer) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (conditions != null && conditions.length > 0
                && db.update(table, values, conditions[0], args(conditions)) > 0) {
            return true;
        }
        // Unlike LitePal, the new row id is not stored back on the object.
        return db.insert(table, null, values) != -1;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, int limit) {
        boolean hasWhere = conditions != null && conditions.length > 0;
        Cursor cursor = Connector.getDatabase().query(modelClass.getSimpleName(), null,
                hasWhere ? conditions[0] : null, hasWhere ? args(conditions) : null, null, null,
                orderBy, limit > 0 ? String.valueOf(limit) : null);
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = Connector.columns(modelClass);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(row, cursor.getString(i));
                    else f.setInt(row, cursor.getInt(i));
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
