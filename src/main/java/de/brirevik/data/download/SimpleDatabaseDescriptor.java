/*
 * Holds a database schema as filled by SchemaAnalyzer: version, name and language strings plus an
 * ordered list of tables. It offers lookup of a table by name and a printable dump for logging.
 */
package de.brirevik.data.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleDatabaseDescriptor {
    /**
     * Package-private so SchemaAnalyzer can set them directly; they stay null when no metadata was
     * read.
     */
    String language;
    String dbVersion;
    String schemaVersion;
    String dbName;
    List<Table> tables;

    public SimpleDatabaseDescriptor() {
        tables = new ArrayList<Table>();
    }

    /**
     * Guards against a null list, though the constructor always creates one.
     */
    int getNumTables() {
        return (tables==null)?0:tables.size();
    }

    public Table getTable(String tableName) {
        Table result = null;
        for (Iterator<Table> iterator = tables.iterator(); iterator.hasNext(); ) {
            Table curTable = iterator.next();
            // Case-insensitive, and the first match wins; null is returned when no table matches.
            if(curTable.tableName.equalsIgnoreCase(tableName)) {
                result = curTable;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Database Name:" + this.dbName).append(newLine);
        stringBuilder.append("Schema Version:"+this.schemaVersion).append(newLine);
        stringBuilder.append("Database Version:"+this.dbVersion).append(newLine);
        stringBuilder.append("Language:"+this.language).append(newLine);
        stringBuilder.append("Tables size:"+ getNumTables()).append(newLine);
        for (Table table : tables) {
            stringBuilder.append("########################################################").append(newLine);
            stringBuilder.append(table.toString()).append(newLine);
            stringBuilder.append("########################################################").append(newLine);
        }
        // Only an empty table list gets this marker line after the header lines.
        if(tables.size()==0) {
            stringBuilder.append("no tables found").append(newLine);
        }
        return stringBuilder.toString();
    }
}
