/*
 * Stores and loads annotated Java objects in an Android SQLite database through reflection: Table
 * gives the table name, and fields marked PrimaryKey or Column, in the class and its direct
 * superclass, become columns. The constructor runs init, which opens the file and applies the SQL
 * lists from config (tables, views, added columns), then creates tables from the entity classes
 * and drops tables for the migration classes. Most public operations get the shared handle from
 * openDatabase and close it in a finally block, so it is reopened call by call. Writes turn field
 * values into ContentValues text, and reads map cursor columns back to fields by annotation name.
 * Public methods are synchronized on the instance, and most log errors instead of throwing.
 */
package com.velderel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velderel.sqlite.util.LogUtil;

import annotation.Column;
import annotation.PrimaryKey;
import annotation.Table;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <P>
 * Description: 数据持久化层
 */
public class SqliteDao {
    /**
     * Read again on every openDatabase call, so the path, name and version it holds decide which
     * file each operation touches; init and createSchema also read its SQL lists and entity class
     * lists from here.
     */
    private DatabaseConfig config;

    /**
     * Log tag passed as the first argument to every LogUtil call in this class.
     */
    private final static String tag = "a";

    /**
     * Replaced by a new DatabaseOpenHelper on each openDatabase call when no directory path is
     * configured; it stays null when the path branch is used, since that branch opens the file
     * directly.
     */
    private DatabaseOpenHelper helper;
    /**
     * Held per instance, so a close() in any method closes only this instance's handle, and
     * openDatabase() reopens it on the next call.
     */
    private SQLiteDatabase database;

    /**
     * Setup runs inside the constructor, so creating the object opens the database and applies
     * schema SQL on the calling thread. When the name or version check in init fails it only logs,
     * and the object is still returned with database null.
     */
    public SqliteDao(DatabaseConfig config){
        this.config = config;
        init();
    }

    /**
     * 把数据库字段类型转换为关系型数据库的字段类型
     *
     * @param type 数据库字段类型
     * @return 关系型数据库的字段类型
     */
    private String getColumnType(Class<?> type) {
        // Types outside the list, including boolean and char, fall back to TEXT, which matches how
        // fillContentValues stores every value as its toString() text, e.g. a boolean field
        // becomes a TEXT column holding "true" or "false". Under SQLite type affinity INTEGER,
        // BIGINT and INT all give integer affinity, and FLOAT and DOUBLE give real affinity.
        String value = "TEXT";
        if (String.class == type) {
            value = "TEXT";
        } else if (int.class == type || Integer.class == type) {
            value = "INTEGER";
        } else if (long.class == type || Long.class == type) {
            value = "BIGINT";
        } else if (float.class == type || Float.class == type) {
            value = "FLOAT";
        } else if (short.class == type || Short.class == type) {
            value = "INT";
        } else if (double.class == type || Double.class == type) {
            value = "DOUBLE";
        } else if (Blob.class == type) {
            value = "BLOB";
        }
        return value;
    }

    //继承数据库升级
    class DatabaseOpenHelper extends SQLiteOpenHelper {
        /**
         * Name and version go to SQLiteOpenHelper, which opens the file lazily on the first
         * getReadableDatabase call made in openDatabase.
         */
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        /**
         * Called when the file is new. Both hooks run the same config SQL, and tables are created
         * only when missing, so on upgrade existing tables keep their rows while views are rebuilt
         * and new tables and columns from the config lists are applied.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Triggered when config.getVersion() is higher than the version stored in the file,
            // e.g. stored 2 and configured 3; getTablesColumns() entries with matching
            // getAlterTables() statements are how new columns reach existing tables on this path.
            createSchema(db);
        }
    }

    /**
     * 初始化数据库及表结构
     */
    private void init() {
        //检查数据库名称
        if (config.getDatabaseName() != null && !"".equals(config.getDatabaseName())) {
            //检查数据库版本
            if (config.getVersion() <= 0) {
                // A version of 0 or less stops setup before anything is opened; SQLiteOpenHelper
                // itself rejects versions below 1 with an IllegalArgumentException, which this
                // check avoids.
                LogUtil.error(tag, "getDataBaseVersion() must be greater than 0");
                // Past this check, openDatabase sets database, createSchema uses it and then
                // closes it, and createTables and dropTables each reopen it through openDatabase.
                // Tables are created before drops run, so a class listed in both
                // getEntityClasses() and getMigrationClasses() ends up dropped.
                return;
            }
            //打开数据库
            openDatabase();
            //创建数据表和视图
            createSchema(database);
            //创建表-根据实体类图创建
            createTables(config.getEntityClasses());
            //删除表-根据删除表类的集合
            dropTables(config.getMigrationClasses());
        } else {
            // Neither branch throws, so construction gives the caller no sign that setup was
            // skipped; the handle stays null until a public method calls openDatabase.
            LogUtil.error(tag, "getDataBaseName() == null or \"\" = getDataBaseName()");
        }
    }

    /**
     * 泛型游标转对象
     *
     * @param pClass 对象clazz
     * @param cur    游标
     * @return 泛型集合
     * @throws InstantiationException 非法实例化
     * @throws IllegalAccessException 不可访问异常
     */
    private <T> List<T> cursorToObjects(Class<T> pClass, Cursor cur) throws IllegalAccessException, InstantiationException {
        // Each row becomes a new pClass instance made through its no-argument constructor, and
        // only annotated fields of pClass and its direct superclass are set; pClass must be a
        // class with a superclass, since getSuperclass() is dereferenced. Reading stops when
        // moveToNext() returns false, so an empty cursor gives an empty list.
        List<T> result = new ArrayList();

        Field[] fields = pClass.getDeclaredFields();
        // Only one level of inheritance is scanned; fields declared further up the hierarchy are
        // never mapped.
        Field[] superFields = pClass.getSuperclass().getDeclaredFields();

        List<Field> columnFields = collectColumnFields(fields, superFields);

        while (cur.moveToNext()) {
            T pInstance = pClass.newInstance();
            for (Field field : columnFields) {
                // A field with both annotations takes its column name from PrimaryKey.
                String columnname = "";
                if (field.isAnnotationPresent(PrimaryKey.class)){
                    columnname = field.getAnnotation(PrimaryKey.class).name();
                }else if (field.isAnnotationPresent(Column.class)){
                    columnname = field.getAnnotation(Column.class).name();
                }
                field.setAccessible(true);
                Class<?> pType = field.getType(); // 获取属性类型
                // getColumnIndex returns -1 for a column absent from the result set, so a field
                // whose column a custom SELECT leaves out keeps the value its constructor gave it.
                int i = cur.getColumnIndex(columnname);
                if (i >= 0) {
                    if (int.class == pType || Integer.class == pType) {
                        field.set(pInstance, cur.getInt(i));
                    } else if (String.class == pType) {
                        field.set(pInstance, cur.getString(i));
                    } else if (long.class == pType || Long.class == pType) {
                        field.set(pInstance, cur.getLong(i));
                    } else if (float.class == pType || Float.class == pType) {
                        field.set(pInstance, cur.getFloat(i));
                    } else if (short.class == pType || Short.class == pType) {
                        field.set(pInstance, cur.getShort(i));
                    } else if (double.class == pType || Double.class == pType) {
                        field.set(pInstance, cur.getDouble(i));
                    } else if (Blob.class == pType) {
                        field.set(pInstance, cur.getBlob(i));
                    } else if (Boolean.class == pType || boolean.class == pType) {
                        // Booleans are matched as text without regard to case, e.g. "true" or
                        // "TRUE" gives true, while "false", "1" or NULL all give false.
                        String boolValue = cur.getString(i);
                        if ("true".equalsIgnoreCase(boolValue)){
                            field.set(pInstance, Boolean.TRUE);
                        }else {
                            field.set(pInstance, Boolean.FALSE);
                        }
                    }else if(char.class == pType){
                        // Only the primitive char is handled here; an empty or NULL value leaves
                        // the field at its default, and a Character wrapper field matches no
                        // branch, so like any other unlisted type it is not set.
                        String charValue = cur.getString(i);
                        if (charValue != null && charValue.length() > 0){
                            field.set(pInstance, charValue.charAt(0));
                        }
                    }
                }
            }
            result.add(pInstance);
        }
        return result;

    }

    /**
     * 泛型游标转字符串对象
     *
     * @param pClass 对象clazz
     * @param cur    游标
     * @return 字符串数组
     * @throws InstantiationException 非法实例化
     * @throws IllegalAccessException 不可访问异常
     */
    private <T> List<String> cursorToStrings(Class<T> pClass, Cursor cur) throws IllegalAccessException, InstantiationException {
        // Produces one string per row holding the mapped values in collectColumnFields order,
        // primary key first, separated by commas, e.g. fields id, name, active and a row 3, Ann,
        // true give "3,Ann,true".
        List<String> result = new ArrayList();

        Field[] fields = pClass.getDeclaredFields();
        Field[] superFields = pClass.getSuperclass().getDeclaredFields();

        List<Field> columnFields = collectColumnFields(fields, superFields);

        while (cur.moveToNext()) {
            T pInstance = pClass.newInstance();

            StringBuffer buffer = new StringBuffer();
            String space = ",";
            for (int j = 0; j < columnFields.size(); j++){
                // The separator is emptied only at the last field's index, so the trailing comma
                // is dropped only when that last field's column is present; with fields id, name
                // and extra and no extra column in the result, the row reads "3,Ann,".
                if (j == columnFields.size() - 1){
                    space = "";
                }
                Field field = columnFields.get(j);
                String columnname = "";
                if (field.isAnnotationPresent(PrimaryKey.class)){
                    columnname = field.getAnnotation(PrimaryKey.class).name();
                }else if (field.isAnnotationPresent(Column.class)){
                    columnname = field.getAnnotation(Column.class).name();
                }
                field.setAccessible(true);
                Class<?> pType = field.getType(); // 获取属性类型
                int i = cur.getColumnIndex(columnname);
                if (i >= 0) {
                    if (int.class == pType || Integer.class == pType) {
                        buffer.append(cur.getInt(i));
                        buffer.append(space);
                    } else if (String.class == pType) {
                        // A NULL text value is appended by StringBuffer as the four letters null.
                        buffer.append(cur.getString(i));
                        buffer.append(space);
                    } else if (long.class == pType || Long.class == pType) {
                        buffer.append(cur.getLong(i));
                        buffer.append(space);
                    } else if (float.class == pType || Float.class == pType) {
                        buffer.append(cur.getFloat(i));
                        buffer.append(space);
                    } else if (short.class == pType || Short.class == pType) {
                        buffer.append(cur.getShort(i));
                        buffer.append(space);
                    } else if (double.class == pType || Double.class == pType) {
                        buffer.append(cur.getDouble(i));
                        buffer.append(space);
                    } else if (Blob.class == pType) {
                        buffer.append(cur.getBlob(i));
                        buffer.append(space);
                    } else if (Boolean.class == pType || boolean.class == pType) {
                        String boolValue = cur.getString(i);
                        if ("true".equalsIgnoreCase(boolValue)){
                            field.set(pInstance, Boolean.TRUE);
                            buffer.append("true");
                            buffer.append(space);
                        }else {
                            buffer.append("false");
                            buffer.append(space);
                        }
                    }else if(char.class == pType){
                        String charValue = cur.getString(i);
                        if (charValue != null && charValue.length() > 0){
                            field.set(pInstance, charValue.charAt(0));
                            buffer.append(charValue.charAt(0));
                            buffer.append(space);
                        } else {
                            buffer.append(space);
                        }
                    } else {
                        // Unlisted field types add just the separator, which keeps an empty slot
                        // in place, e.g. "3,,Ann" when the middle field has such a type.
                        buffer.append(space);
                    }
                }
            }
            result.add(buffer.toString());
        }
        return result;

    }

    /**
     * 打开数据库，初始化数据库对象
     * @return SQLiteDatabase 对象
     */
    private SQLiteDatabase openDatabase() {
        // A non-empty getTableName() is treated as a directory prefix and the file is opened
        // directly at prefix plus name, e.g. "dir" and "app.db" become "dir/app.db";
        // DatabaseOpenHelper is bypassed, so onCreate and onUpgrade never run on this path and
        // schema SQL comes only from init. The non-empty check also guards the last-character
        // read, which would use index -1 on an empty buffer.
        if (config.getTableName() != null && !"".equals(config.getTableName())) {
            StringBuffer buffer = new StringBuffer(config.getTableName());
            if (!"/".equals(buffer.subSequence(buffer.length()-1 , buffer.length()))){
                buffer.append("/");
            }
            StringBuffer sb = buffer.append(config.getDatabaseName());
            // An already open handle is reused; only a missing or closed one is reopened.
            if (database == null || !database.isOpen())
                database = config.getContext().openOrCreateDatabase(sb.toString(), Context.MODE_PRIVATE, null);
        } else {
            // getReadableDatabase returns a writable handle unless the file can only be opened
            // read-only, which is why the write methods can use it.
            helper = new DatabaseOpenHelper(config.getContext(), config.getDatabaseName(), null, config.getVersion());
            // Reopens only when the handle is missing or was closed by an earlier call. An
            // open handle is reused.
            if (database == null || !database.isOpen())
                database = helper.getReadableDatabase();
            if (!database.isOpen()) {
                helper.onOpen(database);
            }
        }
        // Callers assign the result back to database, the same field this method has just set.
        return database;
    }

    /**
     * 获取注解列字段集合
     *
     * @param fields      字段
     * @param superFields 父类字段
     * @return 注解字段集合
     */
    private List<Field> collectColumnFields(Field[] fields, Field[] superFields) {
        // Keys are column names, so two fields naming the same column leave one entry, and the
        // LinkedHashMap keeps the order in which each name was first added. It is filled with this
        // class's PrimaryKey fields, then its Column fields, then superclass Column fields;
        // superclass PrimaryKey fields are not collected. A later put on an existing name replaces
        // the field but keeps its original position.
        Map<String, Field> fieldsMap = new LinkedHashMap<>();
        for (Field f : fields) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                fieldsMap.put(f.getAnnotation(PrimaryKey.class).name(), f);
            }
        }

        for (Field f : fields) {
            if (f.isAnnotationPresent(Column.class)) {
                fieldsMap.put(f.getAnnotation(Column.class).name(), f);
            }
        }

        for (Field f : superFields) {
            if (f.isAnnotationPresent(Column.class)) {
                Column t = f.getAnnotation(Column.class);
                // A superclass column is added only if the subclass has not already claimed that
                // name, so the subclass field wins.
                if (!fieldsMap.containsKey(t.name())) {
                    fieldsMap.put(t.name(), f);
                }
            }
        }

        List<Field> columnFields = new ArrayList<>();
        Set<String> keys = fieldsMap.keySet();
        // Each PrimaryKey field is inserted at index 0, which puts keys first; e.g. own fields id
        // (key) and name plus a parent field created yield [id, name, created]. With two key
        // fields a and b in map order, b is inserted last at index 0 and ends up in front.
        for (String key : keys) {
            Field f = fieldsMap.get(key);
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                columnFields.add(0, f);
            } else {
                columnFields.add(f);
            }
        }
        return columnFields;
    }

    /**
     * 把Object值填充到ContentValues
     *
     * @param clazz         Object对象clazz
     * @param object        Object对象
     * @param values        ContentValues对象
     * @param OperationType 操作类型
     * @throws IllegalAccessException 不可访问异常
     */
    private void fillContentValues(Class<?> clazz, Object object, ContentValues values, String OperationType) throws IllegalAccessException {
        // Writes each mapped field's value as its toString() text, so the ContentValues built here
        // holds only strings, e.g. int 42 becomes "42"; SQLite affinity turns that back into 42
        // when the column is declared INTEGER. Null fields are left out entirely, so an insert
        // leaves those columns to their defaults and an update leaves them unchanged.
        Field[] fields;
        Field[] superFields;

        fields = clazz.getDeclaredFields();
        superFields = clazz.getSuperclass().getDeclaredFields();

        List<Field> columnFields = collectColumnFields(fields, superFields);

        for (Field field : columnFields) {
            boolean isAutoincrement = false;
            String columnname = "";
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                PrimaryKey t = field.getAnnotation(PrimaryKey.class);
                columnname = t.name();
                // Autoincrement is honoured only for int, Integer, long and Long keys; any other
                // key type is written like a normal column.
                isAutoincrement = t.isAutoincrement() && (field.getType() == int.class || field.getType() == long.class || field.getType() == Integer.class || field.getType() == Long.class);
            } else if (field.isAnnotationPresent(Column.class)) {
                Column t = field.getAnnotation(Column.class);
                columnname = t.name();
            }
            field.setAccessible(true);
            Object pType = field.get(object);
            if (pType != null) {
                // On "create" an autoincrement key is skipped even when it holds a value; a
                // primitive int key reads as boxed 0, never null, so without this it would be
                // inserted as 0. On "update" the key is kept so update2 can read it from values.
                if ("create".equals(OperationType) && isAutoincrement) {
                    continue;
                }
                values.put(columnname, pType.toString());
            }
        }
    }

    /**
     * 数据库字段自动升级维护
     */
    private synchronized void addMissingColumns(SQLiteDatabase db) {
        // Rows of getTablesColumns() are read as {table, column}. The statement at the same index in
        // getAlterTables() runs when that column is not found. Both must line up by index,
        // and the statement list must be at least as long.
        String[][] tablesColumns;
        List<String> alterTables;
        // Either list missing logs and ends the pass with no columns checked.
        if (null == config.getTablesColumns()) {
            LogUtil.error(tag, "getTablesColumns() == null");
            return;
        } else {
            tablesColumns = config.getTablesColumns();
        }
        if (null == config.getAlterTables()) {
            LogUtil.error(tag, "getAlterTables() == null");
            return;
        } else {
            alterTables = config.getAlterTables();
        }
        // E.g. row {"user", "age"} with "ALTER TABLE user ADD COLUMN age INTEGER" at the same
        // index adds the column once; on later runs columnExists finds it and the statement is
        // skipped.
        for (int i = 0; i < tablesColumns.length; i++) {
            String tableName = tablesColumns[i][0];
            String column = tablesColumns[i][1];
            if (!columnExists(db, tableName, column)) {
                // A failing statement throws out to createSchema, whose catch leaves the
                // transaction unmarked, so endTransaction also rolls back the tables and views
                // made in the same pass.
                db.execSQL(alterTables.get(i));
                LogUtil.debug(tag, tableName + " add field " + column);
            }
        }
    }

    //查询某张表中某个字段是否存在
    private synchronized boolean columnExists(SQLiteDatabase db, String TableName, String ColumnName) {
        // Compares each column name that PRAGMA table_info lists for the table, ignoring letter
        // case. Query errors count as missing.
        String sql = "PRAGMA table_info(" + TableName + ")";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    if (ColumnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "columnIsExist", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 创建表和视图的SQL语句
     *
     * @param db database
     */
    private synchronized void createSchema(SQLiteDatabase db) {
        // getCreateTables() holds the table SQL and getTableNames() the table names at
        // matching indexes. getCreateViews() and getViewNames() do the same for views.
        // Tables are created only when missing, while views are always dropped and recreated.
        List<String> createTables;
        List<String> tableNames;
        List<String> createViews;
        List<String> viewNames;
        // An empty or missing table list ends the whole pass, so views and added columns are
        // skipped as well.
        if (config.getCreateTables() == null || config.getCreateTables().size() <= 0) {
            LogUtil.error(tag, "getCreateTables() == null");
            return;
        }
        try {
            // Table creation, view rebuilds and column additions share one transaction and commit
            // together.
            db.beginTransaction();
            createTables = config.getCreateTables();
            // Returning here still runs the finally block, which ends the transaction without
            // success and closes the handle when called outside the helper.
            if (null == config.getTableNames()) {
                LogUtil.error(tag, "getTableNames() == null");
                return;
            } else {
                tableNames = config.getTableNames();
            }
            // The loop is bounded by createTables, so tableNames must be at least as long; a
            // shorter list throws IndexOutOfBoundsException, caught below, and nothing commits.
            for (int i = 0; i < createTables.size(); i++) {
                String tableName = tableNames.get(i);
                // An existing table is left as it is, so changed CREATE TABLE text in config does
                // not alter it; new columns must come through getTablesColumns() and
                // getAlterTables().
                if (!tableExists(db, tableName)) {
                    String createTable = createTables.get(i);
                    db.execSQL(createTable);
                    LogUtil.debug(tag, "" + createTable);
                } else {
                    LogUtil.debug(tag, "table is exsit" + i + "=" + tableName);
                }
            }

            if (null == config.getCreateViews()) {
                LogUtil.error(tag, "getCreateViews() == null");
                createViews = new ArrayList<>();
            } else {
                createViews = config.getCreateViews();
            }

            // With no view names, createViews is pointed at the same empty list, so no view SQL
            // runs even when getCreateViews() has entries.
            if (null == config.getViewNames()) {
                LogUtil.error(tag, "getViewNames() == null");
                viewNames = new ArrayList<>();
                createViews = viewNames;
            } else {
                viewNames = config.getViewNames();
            }
            for (int i = 0; i < createViews.size(); i++) {
                String viewName = viewNames.get(i);
                String createView = createViews.get(i);
                // Dropping first lets each run replace a view whose definition changed, since
                // CREATE VIEW fails on a name that already exists.
                db.execSQL("Drop View If Exists " + viewName);
                db.execSQL(createView);
                LogUtil.debug(tag, "" + createView);
            }
            // Runs after table creation so that the tables the ALTER statements target exist.
            addMissingColumns(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are printed, not rethrown; setTransactionSuccessful is then skipped, so
            // endTransaction rolls the pass back.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The handle is closed here when called from init(), so every later call must go
            // through openDatabase(). Inside the open helper's own transaction it stays open.
            if (!db.inTransaction()) {
                db.close();
            }
        }
    }

    /**
     * 生成相应的表名并插入数据
     *
     * @param pClass 对象clazz
     * @param pObj   插入值的对象
     * @return
     * 非0 插入成功
     * 0 或者-1  插入失败
     */
    public synchronized <T> long insert2(Class<T> pClass, T pObj) {
        // Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails; 0
        // comes back when pClass lacks Table or an exception is thrown before the insert.
        long result = 0;
        try {
            if (!pClass.isAnnotationPresent(Table.class)) {
                return result;
            }
            String tableName = pClass.getAnnotation(Table.class).name();
            LogUtil.debug(tag, "[insert]: inset into " + tableName + " " + pObj.toString());
            ContentValues values = new ContentValues();
            // The "create" mode leaves out an autoincrement key so SQLite assigns the id, and that
            // id is what this method returns.
            fillContentValues(pClass, pObj, values, "create");
            database = openDatabase();
            result = database.insert(tableName, null, values);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "insert", e);
        } finally {
            // The handle is closed after every call, including the early return above, so the next
            // operation reopens it.
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * 根据SQL插入数据
     *
     * @param sql
     * 完整的插入SQL语句
    */
    public synchronized void insertBySql(String sql){
        // The statement runs unchanged with no bound arguments; failures are only logged, so the
        // caller gets no signal.
        try {
            LogUtil.debug(tag, "" + sql);
            database = openDatabase();
            database.execSQL(sql);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "insert", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 多条插入
     *
     * @param pClass 对象clazz
     * @param objs   对象集合
     */
    public synchronized <T> String insertList(Class<T> pClass, List<T> objs) {
        // All rows go into one transaction. SQLiteDatabase.insert reports a constraint failure by
        // returning -1 rather than throwing, so such a row is skipped while the rest still commit;
        // only an exception, for instance from fillContentValues, aborts the batch. Returns
        // "SUCCEED" or "", and a class without Table commits an empty transaction and still
        // returns "SUCCEED".
        try {
            //开启事务
            database = openDatabase();
            database.beginTransaction();
            if (pClass.isAnnotationPresent(Table.class)) {
                String tableName = pClass.getAnnotation(Table.class).name();
                for (T task : objs) {
                    try {
                        LogUtil.debug(tag, "[insertTransaction]: inset into " + tableName + " " + task.toString());
                        ContentValues values = new ContentValues();
                        fillContentValues(pClass, task, values, "create");
                        database.insert(tableName, null, values);
                    } catch (Exception e) {
                        LogUtil.errorWithException(tag, "insertTransaction", e);
                        // This return still runs the finally block, where endTransaction without
                        // setTransactionSuccessful rolls back rows inserted earlier in the loop.
                        return "";
                    }
                }
            }
            database.setTransactionSuccessful();
            return "SUCCEED";
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "insertTransaction : ", e);
            return "";
        } finally {
            //结束事务
            database.endTransaction();
            database.close();
        }
    }

    /**
     * 多条插入
     *
     * @param objs 对象集合
     */
    public synchronized String insertBySqls(List<String> objs) {
        // A failing statement rolls back all of them and "" is returned.
        try {
            //开启事务
            database = openDatabase();
            database.beginTransaction();
            try {
                for (String sql : objs) {
                    // execSQL throws SQLException on a failing statement, which is what lets the
                    // catch below abandon the transaction.
                    database.execSQL(sql);
                }
            } catch (Exception e) {
                LogUtil.errorWithException(tag, "insertTransaction", e);
                return "";
            }
            database.setTransactionSuccessful();
            return "SUCCEED";
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "insertTransaction : ", e);
            return "";
        } finally {
            //结束事务
            database.endTransaction();
            database.close();
        }
    }

    /**
     * 判断表是否已经存在
     *
     * @param db        SQLiteDatabase
     * @param TableName 表名
     * @return true存在false不存在
     */
    public synchronized boolean tableExists(SQLiteDatabase db, String TableName) {
        // Works on the handle it is given and neither opens nor closes it, so createSchema and
        // createTable can call it mid-operation. The name is bound as a parameter and matched
        // against sqlite_master rows of type 'table'; any query error reads as false.
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name = ? ";
            cursor = db.rawQuery(sql, new String[]{TableName});
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                if (0 < cursor.getInt(0)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "tableIsExist", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新表中数据
     *
     * @param pClass 表实体类结构
     * @param pObj   实体类数据
     */
    public synchronized <T> void update2(Class<T> pClass, T pObj) {
        // The key column is the first PrimaryKey field in collectColumnFields order. Values come
        // from fillContentValues in "update" mode so the key is included, then it is taken out of
        // the SET list and used in the WHERE clause. E.g. id 5, name "B" and a null age give SET
        // name='B' WHERE id = '5', leaving age as stored.
        try {
            String tableName = "";
            String keyname = "";
            String keyvalue;

            if (pClass.isAnnotationPresent(Table.class)) {
                Table table = pClass.getAnnotation(Table.class);
                tableName = table.name();//表名

            }

            Field[] fields = pClass.getDeclaredFields();
            Field[] superFields = pClass.getSuperclass().getDeclaredFields();

            List<Field> columnFields = collectColumnFields(fields, superFields);

            for (Field field : columnFields) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    keyname = field.getAnnotation(PrimaryKey.class).name();
                    break;
                }
            }
            ContentValues values = new ContentValues();
            fillContentValues(pClass, pObj, values, "update");
            // With no key field keyname stays "", no value is found under it, and the method logs
            // and returns; a null or empty key value ends the same way.
            if (values.get(keyname) != null && !"".equals(values.get(keyname).toString())) {
                keyvalue = values.get(keyname).toString();
            } else {
                LogUtil.errorWithException(tag, "update keyvalue is null or \"\"", new Exception());
                return;
            }
            String whereClause = keyname + " = ?";
            // The key is bound as text; SQLite applies the column's affinity to it before
            // comparing, so "5" still matches an INTEGER key 5.
            String[] whereArgs = {keyvalue};
            values.remove(keyname);

            LogUtil.debug(tag, "[update]: update " + tableName + " where " + whereClause.replace("?", String.valueOf(keyvalue)));
            database = openDatabase();
            // The row count returned by update is dropped; this method returns nothing.
            database.update(tableName, values, whereClause, whereArgs);

        } catch (Exception e) {
            LogUtil.errorWithException(tag, "update", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 更新表中数据
     *
     * @param sql
     * 更新SQL语句
     */
    public synchronized void updateBySql(String sql){
        // Same steps as insertBySql; only the log prefix differs.
        try {
            LogUtil.debug(tag, "[update]: " +  sql);
            database = openDatabase();
            database.execSQL(sql);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "update", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 多条更新
     *
     * @param objs 对象集合
     */
    public synchronized String updateBySqls(List<String> objs) {
        // As in insertBySqls, a failing statement rolls back all of them and "" is returned.
        try {
            //开启事务
            database = openDatabase();
            // All statements share one transaction; "SUCCEED" is returned only after it has been
            // marked successful, and endTransaction in finally then commits it.
            database.beginTransaction();
            try {
                for (String sql : objs) {
                    database.execSQL(sql);
                }
            } catch (Exception e) {
                LogUtil.errorWithException(tag, "updateTransaction", e);
                return "";
            }
            database.setTransactionSuccessful();
            return "SUCCEED";
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "updateTransaction : ", e);
            return "";
        } finally {
            //结束事务
            database.endTransaction();
            database.close();
        }
    }

    /**
     * 判断视图是否已经存在
     *
     * @param db       SQLiteDatabase
     * @param viewName 视图名称
     * @return true存在false不存在
     */
    public synchronized boolean viewExists(SQLiteDatabase db, String viewName) {
        // Same query as tableExists with type 'view'; it uses the handle passed in and leaves it
        // open.
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='view' AND name = ? ";
            cursor = db.rawQuery(sql, new String[]{viewName});
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                if (0 < cursor.getInt(0)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "viewIsExist", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 动态创建表结构
     *
     * @param pClass 表实体结构类
     */
    public synchronized <T> void createTable(Class<T> pClass) {
        // Builds CREATE TABLE text from the annotations, primary key columns first and then Column
        // columns, each as name plus SQL type. Ends early with no change when the table name is
        // empty, the table already exists or no annotated field is found. An existing table is
        // never altered, so fields added to the class later need getTablesColumns() and
        // getAlterTables().
        String tableName = "";
        if (pClass.isAnnotationPresent(Table.class)) {
            Table table = pClass.getAnnotation(Table.class);
            tableName = table.name();//表名
        }
        if ("".equals(tableName)) {
            LogUtil.error(tag, "Database table name cannot be empty.");
            return;
        }
        database = openDatabase();
        if (tableExists(database, tableName)) {
            LogUtil.info(tag, "Database table-->" + tableName + " Already exist.");
            return;
        }
        Field[] fields = pClass.getDeclaredFields();
        Field[] superFields = pClass.getSuperclass().getDeclaredFields();
        List<Field> columnFields = collectColumnFields(fields, superFields);

        if (columnFields.size() <= 0) {
            LogUtil.error(tag, "Create a database table column name does not exist, please create.");
            return;
        }
        StringBuilder createTableSql = new StringBuilder();//创建表SQL语句

        createTableSql.append("CREATE TABLE ").append(tableName).append(" (");

        // Two passes keep every key definition ahead of the plain columns, whatever order the
        // fields came in.
        for (Field field : columnFields) {
            if(field.isAnnotationPresent(PrimaryKey.class)){
                PrimaryKey pk = field.getAnnotation(PrimaryKey.class);

                // An empty type() falls back to getColumnType(), e.g. long gives BIGINT. An
                // autoincrement int or long key is always INTEGER so that it aliases the rowid.
                String dbType = pk.type().equals("") ? getColumnType(field.getType()) : pk.type();

                boolean autoincrementKey = pk.isAutoincrement() && (field.getType() == int.class || field.getType() == Integer.class || field.getType() == long.class || field.getType() == Long.class);
                createTableSql.append(pk.name()).append(" ").append(autoincrementKey ? "INTEGER" : dbType);

                if (autoincrementKey) {
                    createTableSql.append(" primary key autoincrement");
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    createTableSql.append(" primary key");
                }

                createTableSql.append(", ");
            }
        }

        for(Field field : columnFields){
            if(field.isAnnotationPresent(Column.class)){
                Column column = field.getAnnotation(Column.class);

                // An empty type() falls back to getColumnType(), e.g. a String field gives TEXT.
                String dbType = column.type().equals("") ? getColumnType(field.getType()) : column.type();

                createTableSql.append(column.name()).append(" ").append(dbType);

                // A non-zero length adds a size such as TEXT(20); SQLite accepts the size but does
                // not enforce it.
                if (column.length() != 0) {
                    createTableSql.append("(" + column.length() + ")");
                }
                createTableSql.append(", ");
            }
        }
        // Removes only the comma of the final ", " and keeps the space, e.g. "(id INTEGER primary
        // key autoincrement, name TEXT, " becomes "(id INTEGER primary key autoincrement, name
        // TEXT )" once the parenthesis is appended.
        createTableSql.delete(createTableSql.length() - 2, createTableSql.length() - 1);
        createTableSql.append(")");
        String createTable = createTableSql.toString();
        LogUtil.debug(tag, "crate table [" + tableName + "]: " + createTable);

        // openDatabase returns the handle opened above while it is still open, so the statement
        // runs on the same connection.
        database = openDatabase();
        database.execSQL(createTable);
    }

    /**
     * 根据表实体结构类集合创建表
     *
     * @param clazzs 表实体结构类集合
     */
    public synchronized void createTables(List<Class<?>> clazzs) {
        // Each class is handled by createTable on its own; a class whose table exists is skipped
        // without affecting the rest.
        if (null == clazzs || clazzs.size() <= 0) {
            LogUtil.error(tag, "getCreateTablesByClazz() == null");
            return;
        }
        for (Class clazz : clazzs) {
            createTable(clazz);
        }
    }

    /**
     * 删除表中的所有数据
     *
     * @param pClass 实体类结构表
     */
    public synchronized <T> void deleteAll(Class<T> pClass) {
        // A class without Table leaves the name empty, so delete fails inside the try and is only
        // logged. Passing null as the WHERE clause removes every row.
        String tableName = "";
        if (pClass.isAnnotationPresent(Table.class)) {
            Table table = pClass.getAnnotation(Table.class);
            tableName = table.name();//表名
        }
        try {
            database = openDatabase();
            database.delete(tableName, null, null);
            LogUtil.debug(tag, "[delete]: delelte from " + tableName);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteByClazz", e);
        } finally {
            database.close();
        }

    }

    /**
     * 删除表中的所有数据
     *
     * @param pClasss 实体类结构表集合
     */
    public synchronized void deleteAllByClasses(List<Class<?>> pClasss) {
        // All classes use one handle but no transaction, so if one delete throws, earlier tables
        // stay emptied and later ones are not touched. Classes without Table are skipped.
        if (null == pClasss || pClasss.size() <= 0) {
            return;
        }
        try {
            database = openDatabase();
            for (Class pClass : pClasss) {
                String tableName = "";
                if (pClass.isAnnotationPresent(Table.class)) {
                    Table table = (Table) pClass.getAnnotation(Table.class);
                    tableName = table.name();//表名
                    LogUtil.debug(tag, "[delete]: delelte from " + tableName);
                    database.delete(tableName, null, null);
                }
            }
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteByClazzs", e);
        } finally {
            database.close();
        }
    }

    /**
     * 根据主键删除表中相应数据
     *
     * @param pClass 实体类结构表
     * @param id     主键的值
     */
    public synchronized <T> void deleteById(Class<T> pClass, int id) {
        // The key column is the first PrimaryKey field in collectColumnFields order. The int is
        // bound as text, which SQLite converts through the column's affinity, so id 7 matches a
        // stored INTEGER 7. Without any key field the clause becomes " = ?", which fails and is
        // logged.
        String keyname = "";
        String tableName = "";

        if (pClass.isAnnotationPresent(Table.class)) {
            Table table = pClass.getAnnotation(Table.class);
            tableName = table.name();//表名
        }

        Field[] fields = pClass.getDeclaredFields();
        Field[] superFields = pClass.getSuperclass().getDeclaredFields();

        List<Field> columnFields = collectColumnFields(fields, superFields);

        for (Field field : columnFields) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                keyname = field.getAnnotation(PrimaryKey.class).name();
                break;
            }
        }
        try {
            String whereClause = keyname + " = ?";
            String[] whereArgs = {Integer.toString(id)};

            database = openDatabase();
            database.delete(tableName, whereClause, whereArgs);

            LogUtil.debug(tag, "[delete]: delelte from " + tableName + " where " + whereClause.replace("?", String.valueOf(id)));

        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteById", e);
        } finally {
            database.close();
        }
    }

    /**
     * 根据主键删除表中相应数据
     *
     * @param pClass 实体类结构表
     * @param KeyValue 主键的值
     */
    public synchronized <T> void deleteByKey(Class<T> pClass, String KeyValue) {
        // Same steps as deleteById, but the key value is bound exactly as given, so it serves text
        // keys and numeric ones alike.
        String keyname = "";
        String tableName = "";
        if (pClass.isAnnotationPresent(Table.class)) {
            Table table = pClass.getAnnotation(Table.class);
            tableName = table.name();//表名
        }
        Field[] fields = pClass.getDeclaredFields();
        Field[] superFields = pClass.getSuperclass().getDeclaredFields();
        List<Field> columnFields = collectColumnFields(fields, superFields);

        for (Field f : columnFields) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                keyname = f.getAnnotation(PrimaryKey.class).name();
                break;
            }
        }
        try {
            String whereClause = keyname + " = ?";
            String[] whereArgs = {KeyValue};
            database = openDatabase();
            database.delete(tableName, whereClause, whereArgs);

            LogUtil.debug(tag, "[delete]: delelte from " + tableName + " where " + whereClause.replace("?", String.valueOf(KeyValue)));

        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteById", e);
        } finally {
            database.close();
        }
    }

    /**
     * 根据sql删除表中相应数据
     *
     * @param sql 根据sql删除表中相应数据
     */
    public synchronized void deleteBySql(String sql){
        // The statement runs unchanged; failures are only logged.
        try{
            database = openDatabase();
            database.execSQL(sql);
            LogUtil.debug(tag, "[delete]: " + sql);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteBySql", e);
        } finally {
            database.close();
        }
    }

    /**
     * 根据sql删除表中相应数据
     *
     * @param sqls 根据sql集合删除表中相应数据
     */
    public synchronized void deleteBySqls(List<String> sqls){
        // One transaction covers all statements, so one failure rolls them all back; unlike
        // execSqls nothing is returned, so a failure shows only in the log.
        try{
            database = openDatabase();
            database.beginTransaction();
            for (String sql : sqls){
                database.execSQL(sql);
                LogUtil.debug(tag, "[deleteBySqls]: " + sql);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "deleteBySqls", e);
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * 删除数据库中表
     *
     * @param pClass 实体类
     */
    public synchronized <T> void dropTable(Class<T> pClass){
        // Drops only when tableExists sees the table, so a class without Table, whose name is
        // empty, does nothing.
        String tableName = "";
        if (pClass.isAnnotationPresent(Table.class)) {
            Table table = pClass.getAnnotation(Table.class);
            tableName = table.name();//表名
        }
        if (tableExists(openDatabase(), tableName)) {
            StringBuilder dropTableSql = new StringBuilder();
            dropTableSql.append("DROP TABLE IF EXISTS ").append(tableName);
            String dropTable = dropTableSql.toString();
            LogUtil.debug(tag, "dropTable[" + tableName + "]:" + dropTable);

            database = openDatabase();
            database.execSQL(dropTable);
        }
    }

    /**
     * 根据实体类集合删除对应的表
     *
     * @param clazzs 实体类集合
     */
    public synchronized void dropTables(List<Class<?>> clazzs) {
        // Classes are dropped one by one in list order, each through dropTable; a null or empty
        // list only logs.
        if (null == clazzs || clazzs.size() <= 0) {
            LogUtil.error(tag, "getDropTablesByClazz() == null");
            return;
        }
        for (Class clazz : clazzs) {
            dropTable(clazz);
        }
    }

    /**
     * 执行SQL语句
     *
     * @param sqlStr sql语句
     * @param bindArgs  绑定某些字段的值
     */
    public synchronized void execSql(String sqlStr, Object[] bindArgs){
        // The branch is needed because SQLiteDatabase.execSQL(String, Object[]) rejects a null
        // argument array with IllegalArgumentException; with arguments present, values are bound
        // to the ? placeholders, e.g. "DELETE FROM t WHERE id = ?" with {3}.
        LogUtil.debug(tag, "[execSql]: " + sqlStr);
        try{
            database = openDatabase();
            if (bindArgs == null){
                database.execSQL(sqlStr);
            }else {
                database.execSQL(sqlStr, bindArgs);
            }

        } catch (Exception e) {
            LogUtil.errorWithException(tag, "execSql", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 执行SQL语句执行批量语句
     *
     * @param objs sql语句集合
     */
    public synchronized String execSqls(List<String> objs) {
        // Runs the statements in order inside one transaction and returns "SUCCEED" once it is
        // marked successful; any exception returns "" and the endTransaction in finally rolls
        // every statement back.
        try {
            //开启事务
            database = openDatabase();
            database.beginTransaction();
            for (String sql : objs) {
                LogUtil.debug(tag, "[execSqlTransaction]: " + sql);
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
            return "SUCCEED";
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "execSqlTransaction : ", e);
            return "";
        } finally {
            //结束事务
            database.endTransaction();
            database.close();
        }
    }

    /**
     * 查询表中的所有的数据
     *
     * @param pClass 实体类结构表
     * @return 数据集合
     */
    public synchronized <T> List<T> findAll(Class<T> pClass) {
        // Selects every column and maps them by name through cursorToObjects; an empty table and a
        // failed query both return an empty list.
        String tableName = "";
        List<T> result = new ArrayList();
        Cursor cur = null;
        if(pClass.isAnnotationPresent(Table.class)){
            Table t = pClass.getAnnotation(Table.class);
            tableName = t.name();
        }
        try {
            String orderBy = "select * from " + tableName;

            database = openDatabase();
            cur = database.rawQuery(orderBy, null);

            result = cursorToObjects(pClass, cur);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAll", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 查询表中的所有符合sql查询语句的数据
     *
     * @param sql sql查询语句
     * @param pClass 实体类
     * @return 数据集合
     */
    public synchronized <T> List<T> findAllBySql(Class<T> pClass, String sql) {
        // Column names in the query must equal the annotation names, and aliases count, e.g.
        // "SELECT user_name AS name FROM t" fills the field annotated name. Columns the query
        // omits leave fields at their constructor values.
        LogUtil.debug(tag, "[findAllBySql]: " + sql);
        List<T> result = new ArrayList();
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
            result = cursorToObjects(pClass, cur);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAllBySql", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 查询表中的所有的数据
     *
     * @param pClass 实体类结构表
     * @return 数据集合
     */
    public synchronized <T> Cursor findAllCursor(Class<T> pClass) {
        // Neither the cursor nor the handle is closed here; the caller owns the returned cursor
        // and must close it. A failed query returns null.
        String tableName = "";
        Cursor cur = null;
        if(pClass.isAnnotationPresent(Table.class)){
            Table t = pClass.getAnnotation(Table.class);
            tableName = t.name();
        }
        try {
            String orderBy = "select * from " + tableName;
            database = openDatabase();
            cur = database.rawQuery(orderBy, null);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAllCursor", e);
        }
        return cur;

    }

    /**
     * 查询表中的所有符合sql查询语句的数据
     *
     * @param sql sql查询语句
     * @param pClass 实体类
     * @return 数据集合
     */
    public synchronized <T> Cursor findAllCursorBySql(Class<T> pClass, String sql) {
        // Runs the given query unchanged and returns its cursor still open, or null on failure;
        // the caller closes it.
        LogUtil.debug(tag, "[findAllCursorBySql]: " + sql);
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAllCursorBySql", e);
        }
        return cur;
    }

    /**
     * 查询表中的所有的数据
     *
     * @param pClass 实体类结构表
     * @return 数据集合
     */
    public synchronized <T> List<String> findAllStrings(Class<T> pClass) {
        // Same query as findAll, but rows come back as comma-joined strings from cursorToStrings.
        String tableName = "";
        List<String> result = new ArrayList();
        Cursor cur = null;
        if(pClass.isAnnotationPresent(Table.class)){
            Table t = pClass.getAnnotation(Table.class);
            tableName = t.name();
        }
        try {
            String orderBy = "select * from " + tableName;

            database = openDatabase();
            cur = database.rawQuery(orderBy, null);

            result = cursorToStrings(pClass, cur);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAllListString", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 查询表中的所有符合sql查询语句的数据
     *
     * @param sql sql查询语句
     * @param pClass 实体类
     * @return 数据集合
     */
    public synchronized <T> List<String> findAllStringsBySql(Class<T> pClass, String sql) {
        // Rows become comma-joined strings in the field order of pClass, with missing columns
        // simply left out, so the query's own column order has no effect on the output.
        LogUtil.debug(tag, "[findAllListStringBySql]: " + sql);
        List<String> result = new ArrayList();
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
            result = cursorToStrings(pClass, cur);
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findAllListStringBySql", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 获取最大的列值
     *
     * @param sql sql查询语句
     * @return 首行第一列的值
     */
    public synchronized long findMaxColumnValue(String sql){
        // Returns the first column of the first row as a long, e.g. for "SELECT MAX(id) FROM t";
        // no rows or any error give 0.
        long result = 0;
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
            if (null != cur && cur.moveToFirst()) {
                //获取首行第一列查询结果
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findTableMaxColumnValue", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 获取表的所有行数
     *
     * @param pClass 实体类
     * @return 行数
     */
    public synchronized <T> long countRows(Class<T> pClass){
        // count(*) always yields one row, so the result is the row count; a class without Table
        // produces "select count(*) from ", which fails and returns 0.
        long result = 0;
        Cursor cur = null;
        String tableName = "";
        if(pClass.isAnnotationPresent(Table.class)){
            Table t = pClass.getAnnotation(Table.class);
            tableName = t.name();
        }
        try {
            String orderBy = "select count(*) from " + tableName;
            database = openDatabase();
            cur = database.rawQuery(orderBy, null);
            if (null != cur && cur.moveToFirst()) {
                //获取首行第一列查询结果
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findTableRowCount", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 获取表的所有行数
     *
     * @param sql sql查询语句
     * @return 行数
     */
    public synchronized long countRowsBySql(String sql){
        // Reads the first column of the first row as a long, so the query should put the count
        // there, e.g. "SELECT COUNT(*) FROM t WHERE done = 1"; no row or an error gives 0.
        long result = 0;
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
            if (null != cur && cur.moveToFirst()) {
                //获取首行第一列查询结果
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findTableRowCount", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

    /**
     * 获取表的所有行数
     *
     * @param sql sql查询语句
     * @return 行数
     */
    public synchronized long countRowsByRawSql(String sql){
        // Same steps as countRowsBySql: the query runs unchanged and the first column of the first
        // row is returned, or 0.
        long result = 0;
        Cursor cur = null;
        try {
            database = openDatabase();
            cur = database.rawQuery(sql, null);
            if (null != cur && cur.moveToFirst()) {
                //获取首行第一列查询结果
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.errorWithException(tag, "findTableRowCount", e);
        } finally {
            if (null != cur) {
                cur.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;

    }

}
