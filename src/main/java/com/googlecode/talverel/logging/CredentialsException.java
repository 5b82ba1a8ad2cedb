package com.googlecode.talverel.logging;

/**
 * Thrown when the credentials are not available.
 * 
 */
public class CredentialsException extends Error {

	/** Generated serial UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param cause Original cause.
	 */
	CredentialsException(Throwable cause) {
		// Extends Error rather than Exception, so callers need not declare or catch it.
		super(cause);
	}

}
