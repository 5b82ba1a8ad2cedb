/*
 * Checked JalmelioException subclass built from a message only; HttpApi methods declare it.
 */
package com.jalmelio.application.standard.network.error;

public class JalmeLioParseException extends JalmelioException{

	private static final long serialVersionUID = 1L;
	public JalmeLioParseException(String message) {
		super(message);
	}
}
