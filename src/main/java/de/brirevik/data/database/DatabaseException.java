package de.brirevik.data.database;

/**
 * Unchecked, so it passes through methods without a throws clause. It is not an
 * android.database.SQLException, which RegularDatabase catches separately.
 */
public class DatabaseException extends RuntimeException {

	public static final int DATABASE_IN_ASSETS_NOT_PRESENT = 301;

	public DatabaseException(int errorCode, String message) {
		super(errorCode + ": " + message);
	}
}
