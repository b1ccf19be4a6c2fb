package de.brirevik.data.io;

/**
 * Unchecked: callers rethrow it from methods without a throws clause. Codes: 104 remote file
 * missing, 150 network or IO failure.
 */
public class NetworkException extends RuntimeException {

	private final int errorCode;

	public NetworkException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
