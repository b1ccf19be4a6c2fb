package de.brirevik.data.io;

/**
 * Unchecked. Codes: 200 location not usable, 201 source file or asset missing, 202 extraction
 * failed, 203 writing failed.
 */
public class FileException extends RuntimeException {

	private final int errorCode;

	public FileException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
