// Stand-in for LitePal's query builder (org.litepal.crud.ClusterQuery): where, order and limit over a model's table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;
    private String orderBy;
    private int limit;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An SQL ORDER BY clause such as "count desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, limit);
    }
}
