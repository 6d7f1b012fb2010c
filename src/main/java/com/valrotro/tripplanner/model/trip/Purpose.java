/*
 * Purpose of a trip, stored in the purpose table; the columns and the parcel layout come from
 * TripFeature, and CREATOR rebuilds a copy through the Parcel constructor.
 */
package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "purpose")
public class Purpose extends TripFeature {

    public static final Creator<Purpose> CREATOR = new Creator<Purpose>() {
        @Override
        public Purpose createFromParcel(Parcel source) {
            return new Purpose(source);
        }

        @Override
        public Purpose[] newArray(int size) {
            return new Purpose[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public Purpose() {

    }

    public Purpose(Parcel source) {
        super(source);
    }
}
