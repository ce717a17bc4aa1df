/*
 * Filter options from the configuration: a string-to-Integer time map plus lang and type lists.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDataConfigFilter
{
	public HashMap<String, Integer> time;
	public ArrayList<String> lang;
	public ArrayList<String> type;
}
