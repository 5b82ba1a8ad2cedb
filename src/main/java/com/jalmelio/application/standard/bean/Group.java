package com.jalmelio.application.standard.bean;

import java.util.ArrayList;

/**
 * A list of beans, passed whole between parsers, data sets and adapters.
 */
public class Group<T> extends ArrayList<T> implements BeanInterface {

	/**
	 * ArrayList is Serializable, so Group is too. A fixed id keeps stored groups readable.
	 */
	private static final long serialVersionUID = 1L;
}
