/*
 * Accommodation choice of a trip, stored in the accomodation table; its id, name, trip link and
 * parcel order all come from TripFeature, and CREATOR rebuilds a copy through the Parcel
 * constructor.
 */
package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "accomodation")
public class Accomodation extends TripFeature {

    public static final Creator<Accomodation> CREATOR = new Creator<Accomodation>() {
        @Override
        public Accomodation createFromParcel(Parcel source) {
            return new Accomodation(source);
        }

        @Override
        public Accomodation[] newArray(int size) {
            return new Accomodation[size];
        }
    };

    /**
     * ORMLite builds rows it reads through this no-argument constructor.
     */
    public Accomodation() {

    }

    public Accomodation(Parcel source) {
        super(source);
    }
}
