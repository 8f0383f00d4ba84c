/*
 * Data access for one BaseBean subclass over a per-user SQLite database reached through DBHelper.
 * getDao keeps one instance per bean class in a static cache. Building one instantiates the bean
 * to learn its table name and business column, and creates or alters its table. Writes go through
 * save, insert or update, with save choosing by primary key. Reads, updates by condition and
 * deletes pass their where clause through addUserWhere, which returns it unchanged.
 */
package com.evsavo.util.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsavo.lib.R;
import com.evsavo.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @param <T> 实体类型
 */
public class BeanDao<T extends BaseBean<?>> {
	
	/**
	 * Shared across threads; every access holds the BeanDao class lock, through the static
	 * synchronized methods or close.
	 */
	private static Map<Class<? extends BaseBean<?>>,BeanDao<?>> daoCache = 
			new HashMap<Class<? extends BaseBean<?>>,BeanDao<?>>();
	
	private Class<T> beanClass;
	private T model;
	private String tableName;
	
	private Context context;
	
	/**
	 * Building the DAO creates or alters the table. If that fails the error is printed and
	 * rethrown, so no DAO is built.
	 */
	public BeanDao(Context context,Class<T> cls){
		this.beanClass = cls;
		this.context = context;
		
		try {
			// Needs a public no-argument constructor on the bean class; this instance is kept only
			// to read the table and business column names.
			model = (T) cls.newInstance();
			tableName = model.getTableName();
			createTable();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static synchronized <V extends BaseBean<?>> BeanDao<V> getDao(Context context,Class<V> cls){
		@SuppressWarnings("unchecked")
		BeanDao<V> dao = (BeanDao<V>)daoCache.get(cls);
		
		if(dao == null){
			try {
				dao = new BeanDao<V>(context,cls);
				daoCache.put(cls,dao);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return dao;
	}
	
	public static synchronized void clearDao(){
		daoCache.clear();
	}
	
	private DBHelper db(){
		//每个用户，使用一个独立的数据库
		String dbname = context.getString(R.string.db_name);
		// Resolved on every call: db_name app and user 42 give app_42, and with no stored user the
		// concatenation yields app_null.
		dbname = dbname + "_" + getCurrentUserId(context);		
		
		return DBHelper.getInstance(context,dbname);
	}
	
	private boolean createTable(){
		return db().createOrAlterTable(beanClass);
	}
	

	/**
	 * 批量保存，同一事务
	 */
	@SuppressWarnings("unchecked")
	public void saveBatch(final T...bean ){
		// All saves run inside one DBHelper transaction, each through save's insert-or-update
		// choice.
		db().execInTransaction(new Runnable() {
			@Override
			public void run() {
				for (T t : bean) {
					save(t);
				}
			}
		});
	}
	
	public boolean save(T bean){
		if(bean == null){
			return false;
		}else if(bean.getPk() != null){
			// An existing pk costs one lookup to pick update over insert; a null pk is replaced by
			// a fresh UUID set on the caller's bean before the insert.
			boolean exists = findById(bean.getPk()) == null ? false : true;
			
			return exists ? update(bean) : insert(bean);
		}else{
			bean.setPk(StringUtil.getUUID());
			return insert(bean);
		}
	}
	
	public boolean insert(T bean){
		if(bean == null || bean.getPk() == null){
			return false;
		}
		
		return db().insert(bean);
	}
	
	public boolean update(T bean){
		if(bean == null || bean.getPk() == null){
			return false;
		}
		
		return db().update(bean); 
	}
	
	public boolean update(ParamMap values,String where,Object...param){
		where = addUserWhere(where);
		
		return db().update(tableName,values,where,param);
	}
	
	/**
	 * 按id查询
	 */
	public T findById(String id){
		String where = " pk = ? ";
		return findUnique(where,id);
	}
	
	/**
	 * 按业务id查询
	 */
	public T findByBussinessKey(Object businessKey){
		String name = model.getBusinessColName();
		// The column name is formatted straight into the SQL, while the key is bound as a
		// parameter after String.valueOf, so a null key matches the text null.
		String where = String.format(" %s = ? ",name);
		
		return findUnique(where,String.valueOf(businessKey));
	}
	
	public List<T> findAll(){
		return find(null);
	}
	
	public List<T> find(String where,Object...param){
		return find(where,(String)null,param);
	}
	
	public List<T> find(String where, String orderBy,Object...param){
		return find(where,orderBy,null,param);
	}
	
	/**
	 * 带排序和限制条件的查询
	 */
	public List<T> find(String where, String orderBy,Range range,Object...param){
		where = addUserWhere(where);
		
		return db().queryObj(beanClass,where,orderBy,range,param);
	}
	
	/**
	 * 唯一查询<br>
	 * 如果返回多个结果，则返回第一个结果
	 */
	public T findUnique(String where,Object...param){
        // Range(1) limits the query to one row before the first element is taken.
        List<T> ary = find(where,null,new Range(1),param);
		
		return ary.size() > 0 ? ary.get(0) : null;
	}
	
	
	/**
	 * 计算记录数
	 */
	public int count(String where,Object...param){
		String select = " count(*) cnt ";
		List<ParamMap> ary = select(select,null,where,param);
		
		// The count is turned into text, parsed as a double and truncated to int, whatever type
		// the row holds; no rows give 0.
		return ary == null || ary.size() == 0 ? 0 : 
			(int)StringUtil.getDouble(String.valueOf(ary.get(0).get("cnt")));
	}
	

	/**
	 * 获取指定字段的最大值
	 */
	public <V> V findMaxVal(String colName){
		return findMaxVal(colName, null);
	}
	
	@SuppressWarnings("unchecked")
	public <V> V findMaxVal(String colName,String where,Object... param){
		// colName goes into the select list unbound; MAX_VAL is the key read back, and the cast to
		// V is unchecked, so the caller must name the type DBHelper returns.
		String select = String.format(" max(%s) as MAX_VAL ", colName);
		List<ParamMap> array = select(select, null, where, param);
		
		V maxVal = null;
		
		if(!StringUtil.isEmpty(array)){
			maxVal = (V) array.get(0).get("MAX_VAL");
		}
		
		return maxVal;
	}
	
	/**
	 * 获取指定字段的最小值
	 */
	public <V> V findMinVal(String colName){
		return findMinVal(colName,null);
	}
	
	@SuppressWarnings("unchecked")
	public <V> V findMinVal(String colName,String where,Object... param){
		String select = String.format(" min(%s) as MIN_VAL ",colName);
		List<ParamMap> array = select(select,null,where,param);
		
		V minVal = null;
		
		if(!StringUtil.isEmpty(array)){
			minVal = (V) array.get(0).get("MIN_VAL");
		}
		
		return minVal;
	}

	/**
	 * 按指定的查询字段和条件查询
	 */
	public List<ParamMap> select(String select,String where){
		return select(select, (String)null,where);
	}
	
	public List<ParamMap> select(String select,String orderby,String where,Object...param){
		return select(select, orderby, where, null, param);
	}
	
	public List<ParamMap> select(String select,String orderBy,String where,Range limit,Object...param){
		where = addUserWhere(where);
		
		return db().query(select, tableName, where, orderBy, limit,param);
	}
	
	public List<ParamMap> select(String sql,Object...param){
		// Runs the caller's full SQL directly, bypassing tableName and addUserWhere.
		return db().queryBySql(sql,param);
	}
	
	/**
	 * 根据pk删除
	 */
	public boolean deleteById(String id){
    	String where = "pk = ?";
		
		return deleteByWhere(where,String.valueOf(id));
	}
	
	/**
	 * 按业务键删除
	 */
	public boolean deleteByBussinessKey(Object businessKey){
    	String name = model.getBusinessColName(); 
    	String where = String.format("%s = ?",name);
		
		return deleteByWhere(where,String.valueOf(businessKey));
	}
	
	/**
	 * 根据条件删除，如果where为null,则删除所有记录
	 */
	public boolean deleteByWhere(String where,Object...param){
		return db().deleteTab(tableName, addUserWhere(where),param);
	}
	
	/**
	 * 清空表内容，并删除所有记录
	 */
	public void clearTable(){
		deleteByWhere(null);
	}
	
	/**
	 * 清空表内容，将表内的记录dr置为0
	 */
	public void clearTableWithDr(){
		ParamMap param = new ParamMap();
		param.put("dr", 0);
		
		update(param, null);
	}
	
	/**
	 * 清除delete mark记录(dr is not null and dr <> 1 )
	 */
	public void clearDr(){
		// Rows with a null dr are kept, as are rows still marked 1.
		deleteByWhere(" dr is not null and dr <> 1 ");
	}
	
	public boolean execSQL(String sql,Object... param){
		return db().execSQL(sql,param); 
	}
	
	private static String getCurrentUserId(Context context){
		//取当前登录用户
		String dir = context.getString(R.string.shared_dir_user); 
		SharedPreferences sp = context.getSharedPreferences(dir,Context.MODE_PRIVATE);
		String key = context.getString(R.string.shared_key_user_id); 
		
		// Returns null when no user id has been stored.
		return sp.getString(key,null);
	}
	
	private String addUserWhere(String where){
		return where;
	}
	
	public void close(){
		synchronized (BeanDao.class) {
			// Only evicts the cache entry; a later getDao builds a fresh DAO and reruns
			// createTable.
			daoCache.remove(beanClass);
		}
	}
	
	public void dropDatabase(){
		db().dropDatabase();
	}

	public String getTableName() {
		return tableName;
	}
}
