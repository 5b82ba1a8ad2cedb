/*
 * Empty marker type, so that parsers, the network layer and callbacks can carry any result bean as
 * one type.
 */
package com.jalmelio.application.standard.bean;

public interface BeanInterface {
}
