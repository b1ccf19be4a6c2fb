/*
 * Maps the products_ft table through a single id column.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "products_ft")
public class ProductFT {
	/**
	 * Not declared as the ORMLite id, unlike ProductCategoryFT.
	 */
	@DatabaseField(columnName = "id")
	public long _id;
}
