/*
 * Stand-in for the private ad library's com.lz.lzadutis.bean.AdSuccessBean (not obtainable; ad services are
 * not rebuilt). Only used as a callback parameter type; it carries nothing.
 */
package com.lz.lzadutis.bean;

public class AdSuccessBean {
}
