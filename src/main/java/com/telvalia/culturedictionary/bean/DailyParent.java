/*
 * Wraps the daily sentence: status and message come from ParentBean, and the text is in
 * data.title.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 每日一句
 */
public class DailyParent extends ParentBean {
	private DailyData data;

	public DailyData getData() {
		return data;
	}

	public static class DailyData {
		private String title;

		public String getTitle() {
			return title;
		}
	}
}
