package de.brirevik.data.model;

import com.j256.ormlite.table.DatabaseTable;

//this is only so ormlite can access this class for creating / accessing the db table "session"
//there's no good way of telling ormlite to access only certain fields in a class, hence this mock class.
@DatabaseTable(tableName = "session")
public class SessionMock {

}
