/*
 * Holds one ticket reservation as plain mutable state behind get_/set_ accessors. No method
 * derives or checks anything, so each getter returns what its setter last stored, or the Java
 * default (null, 0, 0.0) if it was never set. The public taketime field and the LOGE and PARKETT
 * constants sit outside the accessor pattern.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.Date;

public class ReservationVO implements Serializable {
    private String _mailAdress;
    private int _reservationCode;
    private Date _screeningDate;
    private Date _pickUpDate;
    /**
     * This field is reached through set_reservationDate and get_reservationDate, not accessors
     * named after the field.
     */
    private Date _date;
    private String _movieTitle;
    /**
     * The seat-category constants below are plain strings, and set_type accepts any value without
     * comparing it to them.
     */
    private String _type;
    private String _cinemaID;
    private String _cinemaHall;
    private int _numTickets;
    private double _cost;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public String taketime;
    public static final String LOGE = "Loge";
    public static final String PARKETT = "Parkett";

    public ReservationVO() {
    }

    public String get_type() {
        return this._type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String get_mailAdress(){
        return this._mailAdress;
    }

    public void set_mailAdress(String mailAdress){
        this._mailAdress = mailAdress;
    }

    public int get_reservationCode(){
        return this._reservationCode;
    }

    public void set_reservationCode(int reservationCode){
        this._reservationCode = reservationCode;
    }

    public Date get_screeningDate(){
        return this._screeningDate;
    }

    public void set_screeningDate(Date screeningDate){
        this._screeningDate = screeningDate;
    }

    public String get_cinemaID(){
        return this._cinemaID;
    }

    public void set_cinemaID(String cinemaID){
        this._cinemaID = cinemaID;
    }

    public String get_cinemaHall(){
        return this._cinemaHall;
    }

    public void set_cinemaHall(String cinemaHall){
        this._cinemaHall = cinemaHall;
    }

    public int get_numTickets(){
        return this._numTickets;
    }

    public void set_numTickets(int numTickets){
        this._numTickets = numTickets;
    }

    public double get_cost(){
        return this._cost;
    }

    public void set_cost(double cost){
        this._cost = cost;
    }

    public void set_movieTitle(String movieTitle){
        this._movieTitle = movieTitle;
    }

    public String get_movieTitle(){
        return this._movieTitle;
    }

    public void set_reservationDate(Date date){
        this._date = date;
    }

    public Date get_reservationDate(){
        return this._date;
    }

}
