/*
 * Stand-in for the core SDK's where clause, which this project can't have.
 */
package storage;

public final class WhereClause {
    public final String selection;
    public final String[] selectionArgs;

    public WhereClause(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
