// Stand-in for xUtils 2's query builder (com.lidroid.xutils.db.sqlite.Selector), not served here.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one bean class: conditions joined by AND and an optional order.
 * Values are kept apart from the SQL text and bound as parameters by DbUtils.
 */
public class Selector<T> {

	private final Class<T> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();
	private String orderBy = "";

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	/**
	 * Adds the condition "column op ?"; op is one of =, !=, >=, <=, like.
	 */
	public Selector<T> where(String column, String op, Object value) {
		if (where.length() > 0)
			where.append(" AND ");
		where.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(value);
		return this;
	}

	public Selector<T> and(String column, String op, Object value) {
		return where(column, op, value);
	}

	public Selector<T> orderBy(String column, boolean desc) {
		orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	/** The bean class the rows are read into. */
	public Class<T> getEntityType() {
		return entityType;
	}

	/** The conditions with "?" for each value, or "" when there are none. */
	public String getWhere() {
		return where.toString();
	}

	/** The values of the conditions, in order. */
	public List<Object> getArgs() {
		return args;
	}

	/** The ORDER BY term, or "" when none was asked. */
	public String getOrderBy() {
		return orderBy;
	}
}
