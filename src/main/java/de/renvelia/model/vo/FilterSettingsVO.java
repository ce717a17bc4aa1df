/*
 * Holds filter state: a date range, search text, two flags, a selected label and lists of times,
 * languages and types. The lists and the boxed searchActive stay null until clear is called.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("serial")
public class FilterSettingsVO implements Serializable
{
	public Date dateFrom;
	public Date dateTo;
	public String search;
	public boolean active;
	public Boolean searchActive;
	public String selectedLabel;
	public ArrayList<String> times;
	public ArrayList<String> languages;
	public ArrayList<String> types;

	/**
	 * Replaces each list with a fresh one holding only "all", empties search and turns both flags
	 * off. dateFrom, dateTo and selectedLabel are left untouched.
	 */
	public void clear()
	{
		this.times = new ArrayList<String>();
		this.times.add("all");

		this.languages = new ArrayList<String>();
		this.languages.add("all");

		this.types = new ArrayList<String>();
		this.types.add("all");

		search = "";
		active = false;
		searchActive = false;
	}
}
