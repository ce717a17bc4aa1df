/*
 * Holds a user's profile and bonus cards. toString builds a multi-line text: a header, status,
 * salutation, user ID and full name, then one block per card with type, number, points and last
 * booking.
 */
package de.renvelia.model.vo;

import java.util.List;

public class UserInfoVO {

    public String status;
    public String message;
    public String salutation;
    public String userId;
    public String firstname;
    public String surname;
    public String email;
    public String hashedpass;
    public List<CardVO> cards;

    public List<CardVO> getCards(){
        return cards;
    }
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("USERINFO \n");
        sb.append(this.status).append("\n");
        sb.append(this.salutation).append("\n");
        sb.append(this.userId).append("\n");
        sb.append(this.firstname).append(" ").append(this.surname).append("\n");
        // cards must be non-null here; null string fields print as "null", and email, message and
        // hashedpass are left out of the text.
        for(CardVO card : cards){
            sb.append("BONUS CARD \n");
            sb.append(card.type).append("\n");
            sb.append(card.number).append("\n");
            sb.append(card.points).append("\n");
            sb.append(card.lastBooking).append("\n");  
        }
        return sb.toString();
    }
}
