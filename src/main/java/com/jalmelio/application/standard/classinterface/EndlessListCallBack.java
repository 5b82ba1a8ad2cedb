/*
 * Callback that receives one BeanInterface item of cached data to append.
 */
package com.jalmelio.application.standard.classinterface;

import com.jalmelio.application.standard.bean.BeanInterface;

public interface EndlessListCallBack {
	public void appendCachedData(BeanInterface data);
}
