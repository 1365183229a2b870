// Stand-in for LitePal's ClusterQuery: the where/order query DataSupport.where(...) and DataSupport.order(...) return.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] conditions;
	String orderBy;

	ClusterQuery() {
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, conditions, orderBy, null);
	}
}
