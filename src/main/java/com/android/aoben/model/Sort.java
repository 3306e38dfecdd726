/*
 * Holds one goods category as a public id and name pair.
 */
package com.android.aoben.model;

/**
 * 商品分类
 * 
 */
public class Sort {
	public String sortid;
	public String sortname;
}
