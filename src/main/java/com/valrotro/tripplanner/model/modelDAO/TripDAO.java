/*
 * ORMLite data access object for Trip rows that keeps a position column, so trips list in a
 * user-defined order: create appends, getAllTrips sorts ascending, and updateDB renumbers.
 */
package com.valrotro.tripplanner.model.modelDAO;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.trip.Trip;

import java.sql.SQLException;
import java.util.List;

public class TripDAO extends BaseDaoImpl<Trip, String> {
    public TripDAO(ConnectionSource connectionSource, Class<Trip> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Trip> getAllTrips() throws SQLException {
        QueryBuilder<Trip, String> queryBuilder = queryBuilder();
        queryBuilder.orderBy("position", true);
        PreparedQuery<Trip> preparedQuery = queryBuilder.prepare();
        return query(preparedQuery);
    }

    @Override
    public int create(Trip data) throws SQLException {
        //TODO add check on dublicate objects
        data.setPosition(this.queryForAll().size());
        return super.create(data);
    }

    public void updateDB(List<Trip> finalTripList) throws SQLException {

        try {
            for (int i = 0; i < finalTripList.size(); i++) {
                // Positions become the list indexes 0 to n-1, which getAllTrips later returns in
                // that order. A SQLException ends the loop, leaving later trips with their old
                // positions.
                finalTripList.get(i).setPosition(i);

                HelperFactory.getHelper().getTripDAO().update(finalTripList.get(i));
            }
        }catch(SQLException e)
        {e.printStackTrace();
        }

    }

}
