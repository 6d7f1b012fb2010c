/*
 * Expected weather of a trip, stored in the expected_weather table; the columns and the parcel
 * layout all come from TripFeature, and CREATOR rebuilds a copy by passing the Parcel to the
 * superclass constructor.
 */
package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "expected_weather")
public class ExpectedWeather extends TripFeature {

    public static final Creator<ExpectedWeather> CREATOR = new Creator<ExpectedWeather>() {
        @Override
        public ExpectedWeather createFromParcel(Parcel source) {
            return new ExpectedWeather(source);
        }

        @Override
        public ExpectedWeather[] newArray(int size) {
            return new ExpectedWeather[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public ExpectedWeather() {

    }

    public ExpectedWeather(Parcel source) {
        super(source);
    }
}
