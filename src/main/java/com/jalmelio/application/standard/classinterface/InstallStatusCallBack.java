package com.jalmelio.application.standard.classinterface;

/**
 * 安装状态监听器(暂时空着)
 *
 */
public interface InstallStatusCallBack {

}
