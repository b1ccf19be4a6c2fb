/*
 * Maps the product_categories_ft table, holding an id, a searchtext column and a label per row.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "product_categories_ft")
public class ProductCategoryFT {
	/**
	 * The column is named id here rather than _id as in the other tables.
	 */
	@DatabaseField(columnName = "id", id = true)
	public long _id;
	
	@DatabaseField(columnName = "searchtext")
	public String searchText;
	
	@DatabaseField(columnName = "label")
	public String label;
}
