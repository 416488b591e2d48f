package com.evvivel.core.orm.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Data access for a single entity type T. The String parameters take SQL fragments, as in the
 * query example. The five-part query needs every part non-null, and deleteAll clears the whole
 * table.
 */
public interface IDBDao<T> {
	
	/**
	 * 保存单个实体
	 * @param object
	 * @return entity
	 */
	T save(T object);
	
	/**
	 * 保存实体集合
	 * @param list
	 * @return
	 */
	List<T> save(List<T> list);
	
	/**
	 * 简单查询
	 * @param sql
	 * @return
	 */
	List<T> query(String sql);
	
	/**
	 * 针对主键排序的简单查询
	 * @param sql
	 * @return
	 */
	List<T> queryOrder(String sql);
	
	/**
	 * 有条件查询
	 * @param sql 形如：query("where column_name=? order by column_name desc",  new String[]{"name"})
	 * @return
	 */
	List<T> query(String sql, String[] args);
	
	/**
	 * 有条件查询（请注意：这些参数都不能赋值为null值，否则sql将不完整）
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	List<T> query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
	
	/**
	 * 简单查询所有
	 * @return
	 */
	List<T> query();
	
	/**
	 * 根据主键查询获取实体
	 * @param pk
	 * @return T
	 */
	T get(Serializable pk);
	
	/**
	 * 根据主键删除
	 * @param pk
	 * @return
	 */
	long delete(Serializable pk);
	
	/**
	 * 删除全部（请注意：此方法将删除该表中所有数据）
	 * @return
	 */
	long deleteAll();
	
	/**
	 * 查询记录条数
	 * @param sql
	 * @return
	 */
	long getCount(String sql);
	
	/**
	 * 查询表所有的记录条数
	 * @return
	 */
	long getCount();
}
