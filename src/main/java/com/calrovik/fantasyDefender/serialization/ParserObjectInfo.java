package com.calrovik.fantasyDefender.serialization;

import java.util.ArrayList;

/**
 * State of one element while it is read. A non-null arrayItems means the children are collected
 * as items; otherwise each child fills the field of val named by its fieldName.
 */
public class ParserObjectInfo {
	public Object val = null;
	public String fieldName = null;
	public Class<?> arrayItemClass = null;
	public ArrayList<Object> arrayItems = null;
}
