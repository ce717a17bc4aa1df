/*
 * Carries the name, salutation and email of a registration request as plain public strings.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class SendRegistrationRequestVO
        implements Serializable {
    public String firstname;
    public String lastname;
    public String salutation;
    public String email;
}
