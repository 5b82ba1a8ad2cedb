/*
 * Checked JalmelioException subclass holding only a message; it appears in the throws clauses of
 * HttpApi methods.
 */
package com.jalmelio.application.standard.network.error;

public class JalmelioCredentialsException extends JalmelioException{

	private static final long serialVersionUID = 1L;
	
	public JalmelioCredentialsException(String message){
		super(message);
	}
	

}
