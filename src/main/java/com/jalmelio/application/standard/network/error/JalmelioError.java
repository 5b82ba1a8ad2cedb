/*
 * JalmelioException subclass built with a message only, with no extra value.
 */
package com.jalmelio.application.standard.network.error;

public class JalmelioError extends JalmelioException {

	private static final long serialVersionUID = 1L;
	public JalmelioError(String message) {
		super(message);
	}
}
