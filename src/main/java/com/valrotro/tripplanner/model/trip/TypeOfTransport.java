/*
 * Means of transport of a trip, stored in the type_of_transport table; the columns and the parcel
 * layout all come from TripFeature, and CREATOR rebuilds a copy through the Parcel constructor.
 */
package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "type_of_transport")
public class TypeOfTransport extends TripFeature {

    public static final Creator<TypeOfTransport> CREATOR = new Creator<TypeOfTransport>() {
        @Override
        public TypeOfTransport createFromParcel(Parcel source) {
            return new TypeOfTransport(source);
        }

        @Override
        public TypeOfTransport[] newArray(int size) {
            return new TypeOfTransport[size];
        }
    };

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public TypeOfTransport() {

    }

    public TypeOfTransport(Parcel source) {
        super(source);
    }
}
