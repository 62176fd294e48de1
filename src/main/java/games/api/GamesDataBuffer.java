/*
 * Base for row views over a DataHolder. It adds int and string reads that return the given default
 * when the column is absent or null for the current row, instead of reading the cell.
 */
package games.api;

import com.google.android.gms.common.data.DataHolder;

public abstract class GamesDataBuffer extends q1.DataBufferRef {
    public GamesDataBuffer(DataHolder holder, int rowIndex) {
        super(holder, rowIndex);
    }

    protected final int getInt(String column, int defaultValue) {
        return (this.hasColumn(column) && !isNull(column)) ? this.getIntValue(column) : defaultValue;
    }

    protected final String getString(String column, String defaultValue) {
        return (this.hasColumn(column) && !isNull(column)) ? this.getStringValue(column) : defaultValue;
    }
}
