/*
 * Maps one row of the product_categories table: a category with a name, a label, a hierarchy
 * string and an optional parent_id.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "product_categories")
public class ProductCategory extends BaseObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;

	@DatabaseField(columnName = "name")
	public String name;

	/**
	 * Boxed Long, unlike the primitive _id, so this column may hold no value.
	 */
	@DatabaseField(columnName = "parent_id")
	public Long parentId;
	
	@DatabaseField(columnName = "hierarchy")
	public String hierarchy;
	
	@DatabaseField(columnName = "label")
	public String label;

}
