/*
 * Stores candidates locally in a single SQLite table and reads them back. Each public method opens
 * the database, does one insert, select, count or delete, and closes the connection before
 * returning, so calls do not share an open handle. The column order set in onCreate fixes the
 * cursor positions that listerCandidats reads. Changing DATABASE_VERSION makes onUpgrade drop and
 * rebuild the table, losing every stored row.
 */
package com.telrelix.examsmr.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telrelix.examsmr.POJO.Candidat;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "resultats_bas";

    // Candidat table name
    private static final String TABLE_CANDIDAT = "candidat";

    // Candidat Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NUM_BAC = "num_bac";
    private static final String KEY_SERIE = "serie";
    private static final String KEY_NOM_AR = "nom_ar";
    private static final String KEY_NOM_FR = "nom_fr";
    private static final String KEY_DATE_NAISS = "date_naiss";
    private static final String KEY_LIEU_NAISS_AR = "lieu_naiss_ar";
    private static final String KEY_LIEU_NAISS_FR = "lieu_naiss_fr";
    private static final String KEY_MOYEN = "moyen";
    private static final String KEY_DECISION = "decision";
    private static final String KEY_ETABLISSEMENT = "etablissement";


    /**
     * The file is opened lazily: onCreate or onUpgrade runs on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions follow this order, with 0 for id and 1 for num_bac through 10 for
        // etablissement; listerCandidats reads by these indexes, so a new column must go at the
        // end or those reads must shift. Declaring id as INTEGER PRIMARY KEY makes it an alias of
        // the rowid, so SQLite assigns it whenever an insert omits it.
        String CREATE_CANDIDAT_TABLE = "CREATE TABLE " + TABLE_CANDIDAT + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_NUM_BAC + " TEXT," +
                KEY_SERIE + " TEXT," +
                KEY_NOM_AR + " TEXT," +
                KEY_NOM_FR + " TEXT," +
                KEY_DATE_NAISS + " TEXT," +
                KEY_LIEU_NAISS_AR + " TEXT," +
                KEY_LIEU_NAISS_FR + " TEXT," +
                KEY_MOYEN + " TEXT," +
                KEY_DECISION + " TEXT," +
                KEY_ETABLISSEMENT + " TEXT" +
                ")";
        db.execSQL(CREATE_CANDIDAT_TABLE);

        Log.d(TAG, "Database tables created");
    }


    /**
     * A version change drops the table instead of migrating it, so every stored candidate is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CANDIDAT);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing candidat in database
     */
    public void ajouterCandidat(Candidat candidat) {
        SQLiteDatabase db = this.getWritableDatabase();

        // id is left out so SQLite assigns it; Candidat's detail has no column, so it is never
        // stored and listerCandidats never sets it.
        ContentValues values = new ContentValues();
        values.put(KEY_NUM_BAC, candidat.getNumero());
        values.put(KEY_SERIE, candidat.getSerie());
        values.put(KEY_NOM_AR, candidat.getNom_ar());
        values.put(KEY_NOM_FR, candidat.getNom_fr());
        values.put(KEY_DATE_NAISS, candidat.getDate_naiss());
        values.put(KEY_LIEU_NAISS_AR, candidat.getLieu_naiss_ar());
        values.put(KEY_LIEU_NAISS_FR, candidat.getLieu_naiss_fr());
        values.put(KEY_MOYEN, candidat.getMoyen());
        values.put(KEY_DECISION, candidat.getDecision());
        values.put(KEY_ETABLISSEMENT, candidat.getEtablissement());


        // Inserting Row
        long id = db.insert(TABLE_CANDIDAT, null, values);
        db.close(); // Closing database connection

        // insert returns -1 on failure, and that value is only logged; the caller gets no return
        // value either way.
        Log.d(TAG, "Candidat ajoute avec succe" + id);
    }

    /**
     * Getting candidats from database
     */
    public List<Candidat> listerCandidats() {

        List<Candidat> candidats = new ArrayList<Candidat>();
        String selectQuery = "SELECT  * FROM " + TABLE_CANDIDAT;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list, never null, is returned.
            do {
                Candidat candidat = new Candidat();
                // Index 1 because index 0 is the id column, which is not copied into Candidat.
                candidat.setNumero(cursor.getString(1));
                candidat.setSerie(cursor.getString(2));
                candidat.setNom_ar(cursor.getString(3));
                candidat.setNom_fr(cursor.getString(4));
                candidat.setDate_naiss(cursor.getString(5));
                candidat.setLieu_naiss_ar(cursor.getString(6));
                candidat.setLieu_naiss_fr(cursor.getString(7));
                candidat.setMoyen(cursor.getString(8));
                candidat.setDecision(cursor.getString(9));
                candidat.setEtablissement(cursor.getString(10));

                candidats.add(candidat);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return candidats;
    }

    /**
     * Getting number of rows in candidat table
     */
    public int getRowCount() {
        // Counts by running a full select and reading the cursor's row count; an empty table gives
        // 0.
        String countQuery = "SELECT  * FROM " + TABLE_CANDIDAT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }

    /**
     * Delete all rows of the candidat table
     */
    public void supprimerTousCandidats() {
        // delete with a null where clause removes every row, while the table and its schema stay.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_CANDIDAT, null, null);
        db.close();

        Log.d(TAG, "Tous les candidats sont supprime");
    }

}
