/*
 * Maps one row of the prodcat_exhi table, which pairs an exhibitor_id with a product_category_id.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "prodcat_exhi")
public class ProductCategoryExhibitor extends BaseObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;

	/**
	 * Boxed Long, so a row may leave either side empty.
	 */
	@DatabaseField(columnName = "exhibitor_id")
	public Long exhibitorId;

	@DatabaseField(columnName = "product_category_id")
	public Long productCategoryId;
}
