/*
 * Maps bean classes onto SQLite tables through one shared SQLiteOpenHelper. getInstance hands out
 * a single helper per database name, and its db() lazily opens the writable database that every
 * statement goes through. Table schemas are built from each bean's field-type map, with every
 * scalar type stored as TEXT and byte arrays as BLOB; createOrAlterTable adds any missing columns
 * to tables that already exist. Writes flatten a bean into a ParamMap by reflection and build
 * parameterised INSERT, UPDATE and DELETE statements. Reads build SELECT text and turn each cursor
 * row into a ParamMap, and queryObj converts those values back into the bean's field types.
 */
package com.evsavo.util.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.evsavo.lib.R;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper{
	
	/**
	 * The one live helper; it is closed and replaced when a different database name is requested.
	 */
	private static DBHelper instance = null;
	
	/**
	 * Java types are matched against these class names both when choosing a column type and when
	 * converting values read back in queryObj.
	 */
	private static final String PROP_TYPE_STRING = String.class.getName();
	private static final String PROP_TYPE_DATE = DateTime.class.getName();
	private static final String PROP_TYPE_BOOL = Boolean.class.getName();
	private static final String PROP_TYPE_NUMBER = BigDecimal.class.getName();
	private static final String PROP_TYPE_DATA = byte[].class.getName();
	private static final String PROP_TYPE_INT = Integer.class.getName();
	private static final String PROP_TYPE_LONG = Long.class.getName();

	/**
	 * Returns the cached helper when the name matches; otherwise closes the old one first, so only
	 * one helper is open at a time. Synchronized so two callers cannot both build a new helper.
	 */
	public static synchronized DBHelper getInstance(Context context, String dbName) {
		if(instance != null && instance.getDatabaseName().equals(dbName)){
			return instance;
		}
		if(instance != null){
			instance.close();
		}
		instance = new DBHelper(context, dbName);
		return instance;
	}
	
	/**
	 * Left empty; tables are created on demand from bean classes through createTableByClass or
	 * createOrAlterTable.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { }
	
	/**
	 * Left empty; schema changes rely on createOrAlterTable adding missing columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
	
	/**
	 * Resolved once, when the class is loaded.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private Context context;
	
	private DBHelper(Context context, String dbName) {
		// The version comes from the db_version resource. The directory is redirected after
		// super() but before db() first opens the database, because SQLiteOpenHelper opens the
		// file lazily.
		super(context,
				dbName, 
				null,
				context.getResources().getInteger(R.integer.db_version));
		this.context = context;
		changeDatabasesDir(context);
	}
	
	/** 通过反射把数据库目录改到外部存储 */
	private void changeDatabasesDir(Context mContext) {
	    try {
	        // Reads the base context wrapped by the given context and replaces its databases
	        // directory with external storage plus db_path, creating the folders first. Any
	        // failure is only printed, and the default directory stays in use.
	        Field field = ContextWrapper.class.getDeclaredField("mBase");
	        field.setAccessible(true);
	        Object oj = field.get(mContext);
	        field = oj.getClass().getDeclaredField("mDatabasesDir");
	        field.setAccessible(true);
	        String databaseFilename = SDCARD_PATH + mContext.getString(R.string.db_path);
	        File file = new File(databaseFilename);
	        file.mkdirs();
	        field.set(oj, file);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public void dropDatabase() {
		// Uses the db_name resource, not the name this helper was opened with, and deletes both
		// the database file and its -journal file.
		String dbName = context.getString(R.string.db_name);
		String databaseFilename = context.getDatabasePath(dbName).getParent();
		String journal = dbName + "-journal";
		new File(databaseFilename, dbName).delete();
		new File(databaseFilename, journal).delete();
	}
	
	private SQLiteDatabase db = null;
	/**
	 * Opened once, using double-checked locking on the class; later calls reuse the same handle.
	 */
	public SQLiteDatabase db() {
		if(db == null) {
			synchronized (DBHelper.class) {
				if(db == null) {
					db = getWritableDatabase();
				}
			}
		}
		return db;
	}

	public boolean isExistsTable(BaseBean<?> obj) {
		// sqlite_master lists the schema, so any returned row means the bean's table exists.
		final String sql = "select 1 from sqlite_master where type ='table' and name = ?";
		List<ParamMap> syncArray = queryBySql(sql, obj.getTableName());
		info("isExistsTable == " + (syncArray.size() > 0));
		return syncArray.size() > 0;
	}
	
	public boolean createTableByClass(BaseBean<?> obj) {
		final StringBuffer col = new StringBuffer();
		final Map<String, Class<?>> array = obj.getFieldTypeMap();
		for (String key : array.keySet()) {
			// The template below already declares PK as the TEXT primary key, so the pk field is
			// skipped to avoid a duplicate column.
			if("pk".equals(key)){
				continue;
			}
			String type = getColTypeName(array.get(key));
			// Fields whose type getColTypeName cannot map get no column.
			if(type != null){
				// For example, a String field "name" adds ", NAME TEXT"; the leading comma follows
				// the PK definition.
				col.append(String.format(", %s %s", key.toUpperCase(Locale.CHINESE), type));
			}
		}
		String sql = "CREATE TABLE IF NOT EXISTS %s (PK TEXT PRIMARY KEY NOT NULL %s)";
		sql = String.format(sql, obj.getTableName(), col);
		execSQL(sql);
		addBusinessIndex(obj);
		return true;
	}
	
	public boolean dropExistsTable(String tableName) {
		String sql = String.format("DROP TABLE IF EXISTS %s", tableName);
		return execSQL(sql);
	}
	
	public String[] tableColumns(String tableName) {
		// 1<>1 matches no rows, so only the column header is read.
		String testSql = "SELECT * FROM %s WHERE 1<>1";
		testSql = String.format(testSql, tableName);
		Cursor c = db().rawQuery(testSql, null);
		try {
			return c.getColumnNames();
		} finally {
			c.close();
		}
	}
	
	/** 创建或修改表. 版本升级**/
	public boolean createOrAlterTable(Class<? extends BaseBean<?>> clazz) {
		BaseBean<?> obj;
		try {
			// The bean needs an accessible no-arg constructor; otherwise this returns false and
			// nothing changes.
			obj = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if(isExistsTable(obj)) {
			// Names are compared in uppercase. Only missing columns are added; existing ones are
			// never dropped or retyped.
			List<String> colMap = Arrays.asList(tableColumns(obj.getTableName()));
			final Map<String, Class<?>> array = obj.getFieldTypeMap();
			for (String key : array.keySet()) {
				String col = key.toUpperCase(Locale.CHINESE);
				if(!colMap.contains(col)) {
					String type = getColTypeName(array.get(key));
					if(type != null){
						String alter = "ALTER TABLE %s ADD COLUMN %s %s;";
						alter = String.format(alter, obj.getTableName(), key.toUpperCase(Locale.CHINESE), type);
						execSQL(alter);
					}
				}
			}
			addBusinessIndex(obj);
			return true;
		}else{
			return createTableByClass(obj);
		}
	}
	
	/**
	 * For example, table "book" with business column "CODE" gets the unique index
	 * book_BUSINESS_IDX on CODE. IF NOT EXISTS makes repeated calls harmless.
	 */
	private void addBusinessIndex(BaseBean<?> obj) {
		String bussName = obj.getBusinessColName();
 		if(!L.isEmpty(bussName)){
			String indexSql = "CREATE UNIQUE INDEX IF NOT EXISTS %s_BUSINESS_IDX ON  %s (%s  ASC);";
			indexSql = String.format(indexSql, obj.getTableName(), obj.getTableName(), bussName);
			execSQL(indexSql); 
		}
	}
	
	public boolean insert(BaseBean<?> bean) {
		// toMap only prints reflection errors, so a partial map can reach insert.
		return insert(bean.getTableName(), toMap(bean));
	}
	/**新增数据
	 * @param table:表
	 * @param values:数据集合
	 * @return [boolean]
	 */
	public boolean insert(String table, ParamMap values) {
		final StringBuffer nameStr = new StringBuffer();
		final StringBuffer valStr = new StringBuffer();
		final List<Object> arrayValue = new ArrayList<Object>();
		int i = 0;
		// Columns follow the map's iteration order, and each value is added in the same pass so
		// every ? lines up with its column. For example, {pk:"1", name:"a"} gives INSERT INTO book
		// (pk,name) VALUES (?,?).
		for (String key : values.keySet()) {
			Object value = values.get(key);
			arrayValue.add(value);
			if(i > 0){
				nameStr.append(",");
				valStr.append(",");
			}
			
			nameStr.append(key);
			valStr.append("?");
			i++;
			
		}
		String sql = "INSERT INTO %s (%s) VALUES (%s)";
		sql = String.format(sql, table, nameStr, valStr);
		return execSQL(sql, arrayValue.toArray());
	}
	
	public boolean update(BaseBean<?> bean) {
		final ParamMap map = toMap(bean);
		/** 更新数据库暂时不处理主键*/
		for (String col : map.keySet()) {
			if("pk".equals(col)){
			}
		}
		final String tabName = bean.getTableName();
		// The map still holds pk, so the pk column is also set, to its current value.
		final String where = "pk = ?";
		return update(tabName, map, where, bean.getPk());
	}
	/**修改数据
	 * @param table:表名
	 * @param values:修改对象
	 * @param where:修改参数  如： pk = '001'
	 * @param param:参数中需要用?占位符.示例：update("book", values, "pk = ? and type = ? ", "12", "2");
	 * @return
	 */
	public boolean update(String table, ParamMap values, String where, Object ...param) {
		String update = "UPDATE %s SET %s WHERE %s ";
		StringBuffer col = new StringBuffer();
		List<Object> aryVal = new ArrayList<Object>();
		Integer i = 0;
		for (String key : values.keySet()) {
			if(i > 0){
				col.append(", ");
			}
			final Object val = values.get(key);
			
			col.append(key);
			col.append(" = ? ");
			aryVal.add(val);
			i++;
		}
		
		update = String.format(update, table, col, where);
		// SET values come first and where parameters after, matching the placeholder order. For
		// example, update("book", {name:"x"}, "pk = ?", "12") binds ["x","12"].
		if(param != null){
			aryVal.addAll(Arrays.asList(param));
		}
		return execSQL(update, aryVal.toArray());
	}
	/**删除实体对象*/
	public boolean deleteObj(BaseBean<?> bean) {
		String where = " pk = ? ";
		return deleteTab(bean.getTableName(), where, bean.getPk());
	}
	/**删除某表记录, where条件写数据库列名*/
	public boolean deleteTab(String table, String where, Object ... param) {
		String del;
		// A null where deletes every row of the table.
		if(where == null) {
			del = String.format("DELETE FROM %s ", table);
		}else{
			del = String.format("DELETE FROM %s WHERE %s ", table, where);
		}
		return execSQL(del, param);
	}
	
	/**执行SQL语句*/
	public boolean execSQL(String sql, Object ... param) {
		// Always returns true; SQLite errors surface as exceptions from execSQL instead.
		info("execSQL: ", sql);
		db().execSQL(sql, param);
		return true;
	}
	
	/** 根据条件查询数据*/
	public <T extends BaseBean<?>> List<T> queryObj(Class<T> cls, String where, Object... param){
		return queryObj(cls, where, null, param);
	}
	/** 根据条件查询数据*/
	public <T extends BaseBean<?>> List<T> queryObj(
			Class<T> cls,
			String where,
			String orderBy, 
			Object... param){
		return queryObj(cls, where, orderBy, null, param);
	}

	/** 根据条件查询数据*/
	public <T extends BaseBean<?>> List<T> queryObj(
			final Class<T> cls,
			final String where,
			final String orderBy, 
			final Range range,
			final Object... param){
		// If any step throws, the rows converted so far are returned.
		List<T> objAry = new ArrayList<T>();
		try {
			final T model = cls.newInstance();
			String select = " * ";
			String from = model.getTableName();
			final List<ParamMap> rsAry = query(select, from, where, orderBy, range, param);
			final Map<String, Class<?>> fieldTypeMap = model.getFieldTypeMap();
			for (Map<String, Object> row : rsAry) {
				T model1 = cls.newInstance();
				for (String col : fieldTypeMap.keySet()) {
					// Row keys are the uppercase column names, and fields whose value is null or
					// absent are left untouched.
					Object o = row.get(col.toUpperCase(Locale.CHINESE));
					if(o == null){
						continue;
					}
					final String type = fieldTypeMap.get(col).getName(); 
					if(PROP_TYPE_DATE.equals(type)){
						// Dates come back as text numbers and are parsed with DateTime.parseLong.
						o = DateTime.parseLong((String)o);
					}else if(PROP_TYPE_NUMBER.equals(type)){
						o = new BigDecimal(o.toString());
					}else if(PROP_TYPE_BOOL.equals(type)){
						// Only stored text exactly "1" becomes true.
						o = "1".equals((String)o);
					}else if(PROP_TYPE_INT.equals(type)){
						// Going through BigDecimal handles both text "5" and a Double 5.0 read
						// from an INTEGER column, giving 5.
						o = new BigDecimal(String.valueOf(o)).intValue();
					}else if(PROP_TYPE_LONG.equals(type)){
						o = new BigDecimal(String.valueOf(o)).longValue();
					}else if(PROP_TYPE_DATA.equals(type)){
						o = (byte[])o;
					}else if(PROP_TYPE_STRING.equals(type)){
						
					}
					model1.setFieldVal(col, o);
				}
				objAry.add(model1);
			}
			return objAry;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objAry;
	}
	
	public List<ParamMap> query(String select, String from) {
		return query(select, from, (String)null);
	}
	
	public List<ParamMap> query(String select, String from, String where, Object ... param) {
		return query(select, from, where, null, param);
	}
	
	public List<ParamMap> query(String select, String from, String where, String orderBy, Object ... param) {
		// The default Range() has length 0, which adds no LIMIT.
		return query(select, from,  where, orderBy, new Range(), param);
	}
	
	public List<ParamMap> query(String select, String from, String where, String orderBy, Range range, Object ... param) {
		final StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append(select);
		sql.append(" FROM ");
		sql.append(from);
		
		if(! StringUtil.isEmpty(where)) {
			sql.append(" WHERE ");
			sql.append(where);
		}
		
		if(! StringUtil.isEmpty(orderBy)) {
			sql.append(" ORDER BY ");
			sql.append(orderBy);
		}
		
		if(range != null && range.length > 0){
			// For example, Range(20, 10) gives " LIMIT 20, 10": skip 20 rows and return 10.
			sql.append(String.format(" LIMIT %d, %d", range.location, range.length));
		}
		return queryBySql(sql.toString(), param);
	}
	/** 直接执行SQL语句*/
	public List<ParamMap> queryBySql(String sql, Object ... param) {
		info("queryBySql: " + sql);
		// rawQuery binds only strings, so the parameters are converted by objToStr.
		final Cursor resultSet = db().rawQuery(sql, objToStr(param));
		final List<ParamMap> syncArray = new ArrayList<ParamMap>();
		while (resultSet.moveToNext()) {
			final ParamMap syncData = new ParamMap();
			// Keys are the cursor's column names, which for SELECT * are the declared names,
			// uppercase for tables built here.
			for (int i = 0; i < resultSet.getColumnCount(); i++) {
				String columnName = resultSet.getColumnName(i);
				Object columnValue = getValFromCursor(resultSet, i);
				syncData.put(columnName, columnValue);
			}
			syncArray.add(syncData);
		}
		resultSet.close();
		return syncArray;
	}
	
	private String[] objToStr(Object... obj) {
		String [] str = new String[obj.length];
		for (int i = 0; i < str.length; i++) {
			// A null parameter is bound as an empty string, not as SQL NULL.
			str[i] = obj[i] == null ? "" : String.valueOf(obj[i]);
		}
		return str;
	}
	
	private Object getValFromCursor(Cursor resultSet, int col) {
		Object o = null;
		// INTEGER values come back as Double and FLOAT values as Float; NULL and any other type
		// leave null.
		switch (resultSet.getType(col)) {
		case Cursor.FIELD_TYPE_INTEGER:
			o = resultSet.getDouble(col);
			break;
		case Cursor.FIELD_TYPE_BLOB:
			o = resultSet.getBlob(col);
			break;
		case Cursor.FIELD_TYPE_FLOAT:
			o = resultSet.getFloat(col);
			break;
		case Cursor.FIELD_TYPE_STRING:
			o = resultSet.getString(col);
			break;
		}
		return o;
	}
	/** 配置Java类型映射到数据库类型*/
	private String getColTypeName(Class<?> type) {
		// Returns TEXT for every scalar type and BLOB for byte[]; any other type returns null,
		// meaning the field gets no column.
		final Class<?> cls = type;
		String typeName = null;
		if(cls.getName().equals(PROP_TYPE_STRING)){
			typeName = "TEXT";
		}else if(cls.getName().equals(PROP_TYPE_BOOL)){
			typeName = "TEXT";//BOOLEAN
		}else if(cls.getName().equals(PROP_TYPE_DATE)){
			typeName = "TEXT";//DATE
		}else if(cls.getName().equals(PROP_TYPE_NUMBER)){
			typeName = "TEXT";//NUMBER
		}else if(cls.getName().equals(PROP_TYPE_INT)){
			typeName = "TEXT";//INT
		}else if(cls.getName().equals(PROP_TYPE_LONG)){
			typeName = "TEXT";//LONG
		}else if(cls.getName().equals(PROP_TYPE_DATA)){
			typeName = "BLOB";
		}
		return typeName;
	}
	/** 在事务中执行*/
	public void execInTransaction(Runnable run) {
		// endTransaction in finally rolls back unless setTransactionSuccessful was reached. A
		// failure in run is rethrown wrapped in RuntimeException.
		try {
			db().beginTransaction();
			run.run();
			db().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			db().endTransaction();
		}
	}
	
	private Object objToDBVal(Object value) {
		if(value == null) {
			value = null;
		}else if(value instanceof Date) {
			value = ((Date)value).getTime();
		}
		return value;
	}
	
	public ParamMap toMap(BaseBean<?> bean) {
		final ParamMap map = new ParamMap();
		final Class<? extends BaseBean<?>> cls = (Class<? extends BaseBean<?>>) bean.getClass();
		try {
			toMapImpl(bean, map, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private void toMapImpl(BaseBean<?> bean, ParamMap map, Class<?> cls) throws Exception {
		// Walks from the bean's class up through its superclasses, collecting non-static fields
		// with a mappable type that are not marked BeanParam; keys are the field names as
		// declared.
		final Field fields[] = cls.getDeclaredFields();
		for (Field field : fields) {
			final BeanParam beanParam = field.getAnnotation(BeanParam.class);
			if(beanParam != null){
				continue;
			}
			if(Modifier.isStatic(field.getModifiers())){
				continue;
			}
			if(getColTypeName(field.getType()) == null){
				continue;
			}
			final Object val = bean.getFieldVal(field.getName());
			map.put(field.getName(), objToDBVal(val));
		}
		final Class<?> parent = cls.getSuperclass();
		// Recursion stops at Object.
		if(parent != Object.class){
			toMapImpl(bean, map, parent);
		}
	}
	
	private void info(Object...strings) {
		L.info(strings);
	}
}
