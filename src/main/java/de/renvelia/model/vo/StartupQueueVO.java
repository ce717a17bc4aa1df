/*
 * Pairs an action string with a service Class; the constructor stores both as given.
 */
package de.renvelia.model.vo;

public class StartupQueueVO
{

	public String action;
	public Class service;
	
	public StartupQueueVO(String theAction, Class theService)
	{
		action = theAction;
		service = theService;
	}
}
