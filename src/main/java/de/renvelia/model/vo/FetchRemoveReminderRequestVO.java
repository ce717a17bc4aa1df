/*
 * Request parameters carrying one movie id, with no validation or other logic.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FetchRemoveReminderRequestVO implements Serializable
{
	public String movieID;
}
