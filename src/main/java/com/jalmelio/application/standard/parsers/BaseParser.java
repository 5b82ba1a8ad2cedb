package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioError;

/**
 * Turns the raw JSON response text into the bean type T.
 */
public interface BaseParser<T extends BeanInterface> {
	
	 /**
	 * Parses the given JSON content into a bean.
	 * 
	 * @throws JalmelioError
	 * @throws JalmeLioParseException 
	 */
	public T parse(String urlContent) throws JalmelioError, JalmeLioParseException ;

}
