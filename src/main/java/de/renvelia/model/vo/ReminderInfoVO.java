/*
 * Builds a reminder list from a JSON response and looks entries up by movie ID. The constructor
 * reads the top-level status and an optional message. It then walks the "data" array, turning each
 * object into a ReminderDetailVO whose nested "cinemas" array becomes ReminderCinemaVO entries.
 * getDetailWithMovieID searches the list that construction filled.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderInfoVO implements Serializable{
    public String status;
    public String message;
    public List<ReminderDetailVO> data;

    public ReminderInfoVO(JSONObject jsonobject) throws JSONException{
        // A null object leaves every field null, so getDetailWithMovieID then returns null;
        // missing status, data or cinemas keys make the getX calls throw JSONException.
        if(jsonobject != null) {
            this.status = jsonobject.getString("status");
            // A message that is absent or JSON null is skipped, so the field stays null instead of
            // the constructor failing.
            if(!jsonobject.isNull("message")) {
                this.message = jsonobject.getString("message");
            }
            this.data = new ArrayList();
            for(int i =0; i< jsonobject.getJSONArray("data").length(); i++) {
                JSONObject reminderObj = jsonobject.getJSONArray("data").getJSONObject(i);
                ReminderDetailVO rd = new ReminderDetailVO();
                rd.movieID = reminderObj.getString("movieID");
                rd.name = reminderObj.getString("name");
                rd.status = reminderObj.getInt("status");
                rd.statusChangeDate = reminderObj.getString("statusChangeDate");
                rd.cinemas = new ArrayList();
                for(int c = 0; c < reminderObj.getJSONArray("cinemas").length(); c++) {
                    JSONObject cinemaObj = reminderObj.getJSONArray("cinemas").getJSONObject(c);
                    ReminderCinemaVO rc = new ReminderCinemaVO();
                    rc.cinemaID = cinemaObj.getString("cinemaID");
                    rc.movieAvailable = cinemaObj.getBoolean("movieAvailable");
                    rc.movieinMainSchedule = cinemaObj.getBoolean("movieinMainSchedule");
                    rd.cinemas.add(rc);
                }
                // Entries are appended in array order, so data keeps the server's order.
                this.data.add(rd);
            }
        }
    }

    public ReminderDetailVO getDetailWithMovieID(String id) {
        if(this.data != null) {
            for(int i = 0; i < this.data.size(); i++) {
                ReminderDetailVO vo = this.data.get(i);
                // The first entry with an equal ID is returned, and a null argument never matches
                // because equals is called on the stored ID.
                if(vo.movieID.equals(id)) {
                    return vo;
                }
            }
        }
        return null;
    }
}
