/*
 * Stores cp plans in a local SQLite table and reads them back per role. addCPPlan maps five fields
 * of a CPBasicData onto one new row. getAllDocPlansOfAParticularRole gathers every row with a
 * matching roleID into one space-separated String. onCreate runs only when the database file does
 * not yet exist, so an edit to its column list reaches an installed database only through a higher
 * DATABASE_VERSION and matching onUpgrade code.
 */
package com.zensania.cpplanner.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CPPlanHandler extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an existing
     * database.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "cpPlanDB";

    private static final String TABLE_NAME = "cpPlanTable";

    //--Keys--------------------------------------------
    private static final String ID= "id";
    private static final String ROLEID="roleID";
    private static final String DATE = "date";
    private static final String CPNAME = "cpName";
    private static final String SESSION = "session";
    private static final String AREA = "area";

    public CPPlanHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id on each insert. The other five columns hold text, and SQLite does not
        // enforce the declared VARCHAR lengths.
        db.execSQL("CREATE TABLE "+TABLE_NAME+" "+"("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,  "
                + ROLEID + " VARCHAR(255), "
                + DATE + " VARCHAR(255) ,"
                + CPNAME + " VARCHAR(225)  ,"
                + SESSION + " VARCHAR(255) ,"
                + AREA + " VARCHAR(255)"
                + ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {

    }
    //Add plan
    public void addCPPlan(CPBasicData cpBasicData){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues= new ContentValues();
        contentValues.put(ROLEID,cpBasicData.getRoleID());
        contentValues.put(DATE,cpBasicData.getDate());
        contentValues.put(CPNAME,cpBasicData.getCpName());
        contentValues.put(SESSION,cpBasicData.getSession());
        contentValues.put(AREA,cpBasicData.getArea());
        database.insert(TABLE_NAME,null,contentValues);
        // The database is closed after each insert, so every call reopens it through
        // getWritableDatabase.
        database.close();
    }

    //Retrieve all plans of a role
    public String getAllDocPlansOfAParticularRole(String roleID){
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME, new String[]{ ID,ROLEID,DATE,CPNAME,SESSION,AREA},
                ROLEID + "=?", new String[]{String.valueOf(roleID)}, null, null,null);
        StringBuilder info = new StringBuilder();
        while (cursor.moveToNext()){
            int ids= cursor.getInt(cursor.getColumnIndex(ID));
            String date = cursor.getString(cursor.getColumnIndex(DATE));
            String doctorName = cursor.getString(cursor.getColumnIndex(CPNAME));
            String session = cursor.getString(cursor.getColumnIndex(SESSION));
            String areaName = cursor.getString(cursor.getColumnIndex(AREA));

            // Each row adds id, date, cpName, session and area joined by three spaces, then two
            // trailing spaces. For example, id 4 with values d, c, s and a becomes "4   d   c   s
            // a  ". No matching rows gives an empty String.
            info.append(ids).append("   ").append(date).append("   ").append(doctorName).append("   ").append(session).append("   ").append(areaName).append("  ");
        }
        cursor.close();
        return info.toString();
    }
}
