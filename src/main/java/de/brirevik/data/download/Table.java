package de.brirevik.data.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema of one table: its name, its columns in table order, and whether it has the md5checksum
 * column that diff deletes match on.
 */
public class Table {
    String tableName;
    List<Column> columns = new ArrayList<Column>();
    boolean hasMd5Checksum;

    int getNumColumns() {
        return columns.size();
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Table Name:" + tableName).append(newLine);
        stringBuilder.append("Has md5checksum:" + hasMd5Checksum).append(newLine);
        stringBuilder.append("Columns size:" + getNumColumns()).append(newLine);
        for (Column column : columns) {
            stringBuilder.append(column.columnName).append(newLine);
        }
        return stringBuilder.toString();
    }
}
