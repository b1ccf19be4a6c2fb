/*
 * Holds one section footer's headline, total count and section number, set once by the constructor
 * and read back through getters; only _id is annotated as an ORMLite column.
 */
package de.brirevik.screens.dispatcher.container;

import com.j256.ormlite.field.DatabaseField;

import de.brirevik.data.model.BaseObject;

public class SectionFooter extends BaseObject {

    /**
     * The constructor never assigns _id, so it stays 0 unless set directly.
     */
    @DatabaseField(columnName = "_id", id = true)
    public long _id;
    private String headline;
    private int totalCount;
    private int section;

    public SectionFooter(String headline, int totalCount, int section) {
        this.headline = headline;
        this.totalCount = totalCount;
        this.section = section;
    }

    public String getText() {
        return headline;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSection() {
        return section;
    }
}
