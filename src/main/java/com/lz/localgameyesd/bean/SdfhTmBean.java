package com.lz.localgameyesd.bean;

/**
 * 数的分合的一道题，字段同 KtjjfTmBean（fhType 0 合 1 分）
 */
public class SdfhTmBean extends KtjjfTmBean {
}
