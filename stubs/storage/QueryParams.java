/*
 * Stand-in for the core SDK's query parameters, which this project can't have.
 */
package storage;

public final class QueryParams {
    public final String[] projection;
    public final WhereClause whereClause;
    public final String groupBy;
    public final String having;
    public final String orderBy;
    /** -1 for no limit. */
    public final int limit;

    /**
     * Kotlin's default-argument form: bit (1 << i) of mask gives argument i its default (null, no
     * limit).
     */
    public QueryParams(String[] projection, WhereClause whereClause, String groupBy, String having, String orderBy, int limit, int mask, Object marker) {
        this.projection = (mask & 1) != 0 ? null : projection;
        this.whereClause = (mask & 2) != 0 ? null : whereClause;
        this.groupBy = (mask & 4) != 0 ? null : groupBy;
        this.having = (mask & 8) != 0 ? null : having;
        this.orderBy = (mask & 16) != 0 ? null : orderBy;
        this.limit = (mask & 32) != 0 ? -1 : limit;
    }
}
