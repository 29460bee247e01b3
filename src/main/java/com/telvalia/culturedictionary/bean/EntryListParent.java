/*
 * Holds one page of entries and the total page count, on top of ParentBean's status and message.
 */
package com.telvalia.culturedictionary.bean;

import java.util.List;

/**
 * 词条列表（分页）
 */
public class EntryListParent extends ParentBean {
	private int totalpage;
	private List<EntryListChild> data;

	public int getTotalpage() {
		return totalpage;
	}

	public List<EntryListChild> getData() {
		return data;
	}
}
