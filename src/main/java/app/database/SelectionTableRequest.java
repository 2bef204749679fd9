/*
 * TableRequest that carries a WHERE clause and its arguments instead of column values; the
 * constructor leaves values null, and toString shows the selection but not its arguments.
 */
package app.database;

public class SelectionTableRequest extends TableRequest {
    public String mSelection;
    public String[] mSelectionArgs;

    public SelectionTableRequest(String tableName, String selection, String[] selectionArgs) {
        super(tableName, null);
        this.mSelection = selection;
        this.mSelectionArgs = selectionArgs;
    }

    public String toString() {
        return super.toString() + " , mSelection : " + mSelection;
    }
}
