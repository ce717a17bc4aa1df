/*
 * Request parameters: email, password and a boxed login flag that may be null.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FetchUserInfoRequestVO implements Serializable
{
	public String userEmail;
	public String userPassword;
	public Boolean login;

}
