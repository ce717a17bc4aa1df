/*
 * Stores ticket reservations in a local SQLite table and reads them back as ReservationVO objects.
 * Callers must call open before any insert, query or delete, because those use the handle it sets,
 * and then call close; as a singleton, the adapter shares that handle with every caller. Dates are
 * kept as whole seconds since the epoch. When the schema version rises, the nested helper rebuilds
 * the table and copies every column the old and new layouts share.
 */
package de.renvelia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import de.renvelia.model.vo.ReservationVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import roboguice.util.Ln;

/**
 * Handles DB operations for table containing reservations.
 */
@Singleton
public class ReservationDBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_RESERVATION_CODE = "reservationCode";
    public static final String KEY_MAILADDR = "mailAddr";
    public static final String KEY_SCREENING_DATE = "screeningDate";
    public static final String KEY_CINEMA_ID = "cinemaID";
    public static final String KEY_CINEMA_HALL = "cinemaHall";
    public static final String KEY_NUM_TICKETS = "numTickets";
    public static final String KEY_COST = "cost";
    public static final String KEY_MOVIETITLE = "movieTitle";
    public static final String KEY_RESERVATION_DATE = "reservDate";
    public static final String KEY_TAKETIME = "taketime";
    private static final String DB_NAME = "CxxReservations";
    private static final String TBL_RESERVATIONS = "Reservations";
    private static final int DB_VERSION = 4;
    /**
     * Apart from the row id, taketime is the only column without not null, so rows copied from a
     * layout that lacked it stay valid.
     */
    private static final String CREATE_DATABASE = "create table " + TBL_RESERVATIONS + " ("
        + KEY_ROWID + " integer primary key autoincrement,"
        + KEY_RESERVATION_CODE + " integer not null,"
        + KEY_SCREENING_DATE + " integer not null,"
        + KEY_CINEMA_ID + " integer not null,"
        + KEY_CINEMA_HALL + " integer not null,"
        + KEY_NUM_TICKETS + " integer not null,"
        + KEY_MAILADDR + " text not null,"
        + KEY_MOVIETITLE + " text not null,"
        + KEY_RESERVATION_DATE + " int not null,"
        + KEY_TAKETIME + " text, "
        + KEY_COST + " integer not null)";

	@Inject
    private Context _context;
    private DBHelper _dbHelper;
    private SQLiteDatabase _db;

    /**
     * Must run before any other instance method: it opens the database, creating or upgrading it
     * as needed, and stores the writable handle in _db. It returns this so calls chain, as in
     * open().createReservation(r).
     */
    public ReservationDBAdapter open() throws SQLException {
        _dbHelper = new DBHelper(_context);
        _db = _dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        _dbHelper.close();
    }

    /**
     * Inserts the reservation into the database.
     *
     * @param r  ReservationVO object.
     * @return row id of the new entry, or -1 if the insert failed.
     */
    public long createReservation(final ReservationVO r) {
        ContentValues iv = new ContentValues();
        iv.put(KEY_RESERVATION_CODE, r.get_reservationCode());
        // Dates are stored as whole seconds, so milliseconds are dropped: 5,250 ms is saved as 5
        // and later read back as 5,000 ms.
        iv.put(KEY_SCREENING_DATE, r.get_screeningDate().getTime() / 1000L);
        iv.put(KEY_CINEMA_ID, r.get_cinemaID());
        iv.put(KEY_CINEMA_HALL, r.get_cinemaHall());
        iv.put(KEY_NUM_TICKETS, r.get_numTickets());
        iv.put(KEY_COST, r.get_cost());
        iv.put(KEY_MAILADDR, r.get_mailAdress());
        iv.put(KEY_MOVIETITLE, r.get_movieTitle());
        iv.put(KEY_RESERVATION_DATE, r.get_reservationDate().getTime() / 1000L);
        iv.put(KEY_TAKETIME, r.taketime);

        return _db.insert(TBL_RESERVATIONS, null, iv);
    }

    /**
     * Fetches all reservations which have a screeningDate later than the passed date, ordered by screeningDate.
     *
     * @param after Date.
     * @return  Reservations.
     */
    public List<ReservationVO> getReservations(final Date after) {
        // The cutoff is converted to seconds to match the stored values. The comparison is strict,
        // so a screening exactly at the cutoff is left out.
        int afterTS = (int) (after.getTime() / 1000L);
        List<ReservationVO> result = new LinkedList<ReservationVO>();
        Cursor cursor = _db.query(TBL_RESERVATIONS, new String[]{
	            KEY_CINEMA_HALL,
	            KEY_CINEMA_ID,
	            KEY_COST,
	            KEY_MAILADDR,
	            KEY_NUM_TICKETS,
	            KEY_RESERVATION_CODE,
	            KEY_SCREENING_DATE,
	            KEY_MOVIETITLE,
	            KEY_RESERVATION_DATE,
	            KEY_TAKETIME}, KEY_SCREENING_DATE + " > " + afterTS, null, null, null, KEY_SCREENING_DATE + " ASC");

        while (cursor.moveToNext()) result.add(buildReservation(cursor));
        // The cursor is closed once every row has become a ReservationVO. The returned list is
        // empty when no row matches.
        cursor.close();

        return result;
    }

    /**
     * Deletes all reservations whose screening date lies more than one day before the passed date.
     *
     * @param comparisonDate  date.
     */
    public void deleteReservationsBeforeDate(final Date comparisonDate) {
        // Subtracting 86400 seconds moves the cutoff back one day: for a date of 1,000,000
        // seconds, rows with a screening time below 913,600 are removed.
        int ts = (int) (comparisonDate.getTime() / 1000L) - 86400;
        _db.delete(TBL_RESERVATIONS, KEY_SCREENING_DATE + "<" + ts, null);
    }

    /**
     * Deletes reservation for given id.
     *
     * @param reservationCode Unique id for reservation.
     */
    public void deleteReservation(int reservationCode) {
        _db.delete(TBL_RESERVATIONS, KEY_RESERVATION_CODE + "=" + reservationCode, null);
    }


    /**
     * Read out reservation data from cursor.
     *
     * @param c  Cursor.
     * @return  ReservationVO.
     */
    private ReservationVO buildReservation(Cursor c) {
        ReservationVO r = new ReservationVO();

        // If reading taketime throws, the exception is swallowed and taketime keeps the value a
        // new ReservationVO starts with, so the remaining fields are still filled.
        try {
            r.taketime = c.getString(c.getColumnIndexOrThrow(KEY_TAKETIME));
        }
        catch (Exception e) {}
        r.set_cinemaHall(c.getString(c.getColumnIndexOrThrow(KEY_CINEMA_HALL)));
        r.set_cinemaID(c.getString(c.getColumnIndexOrThrow(KEY_CINEMA_ID)));
        r.set_cost(c.getDouble(c.getColumnIndexOrThrow(KEY_COST)));
        r.set_mailAdress(c.getString(c.getColumnIndexOrThrow(KEY_MAILADDR)));
        r.set_numTickets(c.getInt(c.getColumnIndexOrThrow(KEY_NUM_TICKETS)));
        r.set_reservationCode(c.getInt(c.getColumnIndexOrThrow(KEY_RESERVATION_CODE)));
        r.set_movieTitle(c.getString(c.getColumnIndexOrThrow(KEY_MOVIETITLE)));
        // Stored seconds are multiplied by 1000L, a long, to rebuild the milliseconds that Date
        // expects.
        r.set_reservationDate(new Date(c.getInt(c.getColumnIndexOrThrow(KEY_RESERVATION_DATE)) * 1000L));
        r.set_screeningDate(new Date(c.getInt(c.getColumnIndexOrThrow(KEY_SCREENING_DATE)) * 1000L));

        return r;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DATABASE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Ln.w("Upgrading Database from v" + oldVersion + " to v" + newVersion + " which will destroy all data");

            // The old column names are read before the rename, while the table still has its old
            // layout.
            List<String> columns = GetColumns(db, TBL_RESERVATIONS);
	        // Recreate the table and copy the data of all columns that still exist through a temporary table
            db.execSQL("ALTER table " + TBL_RESERVATIONS +  " RENAME TO temp_" + TBL_RESERVATIONS);
            db.execSQL(CREATE_DATABASE);
            String cols = join(GetColumns(db, "temp_" + TBL_RESERVATIONS), ",");
            // Keeping only the names found in the new table means dropped columns are not copied.
            // For an old table without taketime, the shared columns are copied and taketime stays
            // null in each row.
            columns.retainAll(GetColumns(db, TBL_RESERVATIONS));
            String allCols = join(columns, ",");
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
                    TBL_RESERVATIONS, allCols, allCols, TBL_RESERVATIONS));
            db.execSQL("DROP table 'temp_" + TBL_RESERVATIONS + "'");
        }
    }

    /**
     * Returns a table's column names, or null if the query fails. One row is enough, since the
     * cursor reports column names even when no row comes back.
     */
    public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                // The names are copied into an ArrayList because the list from Arrays.asList has a
                // fixed size, and the retainAll call in onUpgrade would throw on it when removing
                // an element.
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally
        {
            if (c != null) {
                c.close();
            }
        }
        return ar;
    }

    /**
     * Returns null for a null list, and an empty string for an empty list. A null item leaves an
     * empty slot, so [a, null, b] joined with a comma gives a,,b.
     */
    public static String join(List<String> array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder(array.size() * 16);
        for (int i = 0; i < array.size(); i++) {
            if (i > 0) {
                buf.append(separator);
            }
            if (array.get(i) != null) {
                buf.append(array.get(i));
            }
        }
        return buf.toString();
    }

}
