package com.valrotro.tripplanner.model.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * One feature row of a Trip (a landscape, transport, purpose, weather or accomodation), named by
 * its enum's toString(). The Trip is not written to a Parcel, so it is null in a copy rebuilt
 * from one.
 */
public abstract class TripFeature implements Parcelable {
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    @DatabaseField(foreign = true)
    private Trip trip;

    TripFeature() {

    }

    /**
     * Reads in the same order writeToParcel writes: id, then name.
     */
    TripFeature(Parcel source) {
        id = source.readInt();
        name = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }
}
