/*
 * Landscape of a trip, stored in the landscape table; the columns and the parcel layout come from
 * TripFeature, and CREATOR rebuilds a copy through the Parcel constructor.
 */
package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "landscape")
public class Landscape extends TripFeature {

    public static final Creator<Landscape> CREATOR = new Creator<Landscape>() {
        @Override
        public Landscape createFromParcel(Parcel source) {
            return new Landscape(source);
        }

        @Override
        public Landscape[] newArray(int size) {
            return new Landscape[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public Landscape() {

    }

    public Landscape(Parcel source) {
        super(source);
    }
}
