/*
 * Base checked exception for the error types above. It carries a message and an optional extra
 * string returned by getExtra, which is null when the one-argument constructor is used.
 */
package com.jalmelio.application.standard.network.error;

public class JalmelioException extends Exception{

		public JalmelioException(String message) {
			super(message);
		}

		public JalmelioException(String message, String extra) {
			super(message);
			mExtra = extra;
		}
		private static final long serialVersionUID = 1L;
		private String mExtra;
		public String getExtra() {
			return mExtra;
		}	
}
