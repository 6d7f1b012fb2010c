/*
 * Creates and upgrades the app's SQLite schema through ORMLite and hands out one DAO per entity
 * class. The framework calls onCreate when the database file is first made, and it creates one
 * table for each of nine entity classes. onUpgrade drops those nine tables and rebuilds them
 * through onCreate, so stored rows do not survive a version change. Each getter builds its DAO on
 * first call from the helper's connection source and keeps it in a field. close shuts the
 * connections and clears every cached DAO, so the next getter call builds a new one.
 */
package com.valrotro.tripplanner.model.databaseutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.modelDAO.AccomodationDAO;
import com.valrotro.tripplanner.model.modelDAO.ExpectedWeatherDAO;
import com.valrotro.tripplanner.model.modelDAO.HumanDAO;
import com.valrotro.tripplanner.model.modelDAO.LandscapeDAO;
import com.valrotro.tripplanner.model.modelDAO.PurposeDAO;
import com.valrotro.tripplanner.model.modelDAO.ThingDAO;
import com.valrotro.tripplanner.model.modelDAO.ThingFromBaseDAO;
import com.valrotro.tripplanner.model.modelDAO.TripDAO;
import com.valrotro.tripplanner.model.modelDAO.TypeOfTransportDAO;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.thing.ThingFromBase;
import com.valrotro.tripplanner.model.trip.Accomodation;
import com.valrotro.tripplanner.model.trip.ExpectedWeather;
import com.valrotro.tripplanner.model.trip.Landscape;
import com.valrotro.tripplanner.model.trip.Purpose;
import com.valrotro.tripplanner.model.trip.Trip;
import com.valrotro.tripplanner.model.trip.TypeOfTransport;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * File name under which Android stores the database in the app's private storage.
     */
    private static final String DATABASE_NAME = "triplannerdatabase.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which here
     * wipes and recreates every table.
     */
    private static final int DATABASE_VERSION = 1;

    // cached DAOs, created lazily
    private TripDAO tripDAO = null;
    private ExpectedWeatherDAO expectedWeatherDAO = null;
    private LandscapeDAO landscapeDAO = null;
    private PurposeDAO purposeDAO = null;
    private TypeOfTransportDAO typeOfTransportDAO = null;
    private HumanDAO humanDAO = null;
    private ThingDAO thingDAO = null;
    private ThingFromBaseDAO thingFromBaseDAO = null;
    private AccomodationDAO accomodationDAO = null;

    /**
     * A null cursor factory makes SQLite use its default cursors.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // onCreate cannot declare SQLException, so any failed createTable is logged and rethrown
        // unchecked, and the steps after it do not run.
        try {
            TableUtils.createTable(connectionSource, Trip.class);
            TableUtils.createTable(connectionSource, Landscape.class);
            TableUtils.createTable(connectionSource, TypeOfTransport.class);
            TableUtils.createTable(connectionSource, Purpose.class);
            TableUtils.createTable(connectionSource, ExpectedWeather.class);
            TableUtils.createTable(connectionSource, Accomodation.class);
            TableUtils.createTable(connectionSource, Human.class);
            TableUtils.createTable(connectionSource, Thing.class);
            TableUtils.createTable(connectionSource, ThingFromBase.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            throw new RuntimeException(e);
        }

    }

    /**
     * This is called when your application is upgraded and it has a higher version number.
     * All tables are dropped and created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // The true flag tells ORMLite to ignore errors, so a table that is already missing
            // does not stop the upgrade.
            TableUtils.dropTable(connectionSource, Trip.class, true);
            TableUtils.dropTable(connectionSource, Landscape.class, true);
            TableUtils.dropTable(connectionSource, TypeOfTransport.class, true);
            TableUtils.dropTable(connectionSource, Purpose.class, true);
            TableUtils.dropTable(connectionSource, ExpectedWeather.class, true);
            TableUtils.dropTable(connectionSource, Accomodation.class, true);
            TableUtils.dropTable(connectionSource, Human.class, true);
            TableUtils.dropTable(connectionSource, Thing.class, true);
            TableUtils.dropTable(connectionSource, ThingFromBase.class, true);
            // Rebuilds the same nine tables from the current entity classes; every row stored
            // before the upgrade is gone.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVer);
            throw new RuntimeException(e);
        }
    }

    /**
     * Each getter follows the same lazy pattern: if the DAO constructor throws SQLException, it
     * reaches the caller and the field stays null, so the next call tries again. Once built, the
     * same instance is returned until close clears it.
     */
    public TripDAO getTripDAO() throws SQLException {
        if (tripDAO == null) {
            // The entity class passed here fixes which table the DAO reads and writes.
            tripDAO = new TripDAO(getConnectionSource(), Trip.class);
        }
        return tripDAO;
    }

    public ExpectedWeatherDAO getExpectedWeatherDAO() throws SQLException {
        if (expectedWeatherDAO == null) {
            expectedWeatherDAO = new ExpectedWeatherDAO(getConnectionSource(), ExpectedWeather.class);
        }
        return expectedWeatherDAO;
    }

    public TypeOfTransportDAO getTypeOfTransportDAO() throws SQLException {
        if (typeOfTransportDAO == null) {
            typeOfTransportDAO = new TypeOfTransportDAO(getConnectionSource(), TypeOfTransport.class);
        }
        return typeOfTransportDAO;
    }

    public PurposeDAO getPurposeDAO() throws SQLException {
        if (purposeDAO == null) {
            purposeDAO = new PurposeDAO(getConnectionSource(), Purpose.class);
        }
        return purposeDAO;
    }

    public LandscapeDAO getLandscapeDAO() throws SQLException {
        if (landscapeDAO == null) {
            landscapeDAO = new LandscapeDAO(getConnectionSource(), Landscape.class);
        }
        return landscapeDAO;
    }

    public AccomodationDAO getAccomodationDAO() throws SQLException {
        if (accomodationDAO == null) {
            accomodationDAO = new AccomodationDAO(getConnectionSource(), Accomodation.class);
        }
        return accomodationDAO;
    }

    public HumanDAO getHumanDAO() throws SQLException {
        if (humanDAO == null) {
            humanDAO = new HumanDAO(getConnectionSource(), Human.class);
        }
        return humanDAO;
    }

    public ThingDAO getThingDAO() throws SQLException {
        if (thingDAO == null) {
            thingDAO = new ThingDAO(getConnectionSource(), Thing.class);
        }
        return thingDAO;
    }

    public ThingFromBaseDAO getThingFromBaseDAO() throws SQLException {
        if (thingFromBaseDAO == null) {
            thingFromBaseDAO = new ThingFromBaseDAO(getConnectionSource(), ThingFromBase.class);
        }
        return thingFromBaseDAO;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // super.close runs first and shuts the connection source the cached DAOs were built on.
        // Nulling the fields afterwards makes the getters build new DAOs rather than return ones
        // tied to the closed source.
        super.close();
        tripDAO = null;
        expectedWeatherDAO = null;

        typeOfTransportDAO = null;
        purposeDAO = null;
        landscapeDAO = null;
        accomodationDAO = null;

        humanDAO = null;
        thingDAO = null;
        thingFromBaseDAO = null;
    }

}
