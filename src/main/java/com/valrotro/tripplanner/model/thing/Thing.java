/*
 * Maps one row of the thing table through ORMLite and also lets a Thing travel between components
 * as a Parcelable. ORMLite builds the objects it reads through the no-argument constructor and
 * fills the annotated fields. The parcel carries id, name, category, the two flags and the count,
 * and CREATOR rebuilds a copy through the Parcel constructor.
 */
package com.valrotro.tripplanner.model.thing;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrotro.tripplanner.model.human.Human;

/**
 * One thing on a participant's packing list. The Human is not written to a Parcel, so it is null
 * in a Thing rebuilt from one.
 */
@DatabaseTable(tableName = "thing")
public class Thing implements Parcelable {

    /**
     * Rebuilds single Things and arrays of them from a Parcel, for example from Intent extras.
     */
    public static final Parcelable.Creator<Thing> CREATOR = new Parcelable.Creator<Thing>() {
        public Thing createFromParcel(Parcel in) {
            return new Thing(in);
        }

        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
    /**
     * The database assigns this id on insert, so a Thing that has not been created yet holds 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    @DatabaseField(dataType = DataType.STRING)
    private String thingCategory;
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean taken;
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean favorite;
    /**
     * A new thing counts 1; the minus buttons never take it lower.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int count = 1;
    /**
     * Only the Human's id is stored in this column, so a Thing read from the table holds a Human
     * with just its id set unless it is refreshed.
     */
    @DatabaseField(foreign = true)
    private Human human;

    public Thing() {

    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public Thing(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thingCategory = in.readString();
        // Booleans travel as ints, so any nonzero value reads back as true and 0 as false.
        taken = in.readInt() != 0;
        favorite = in.readInt() != 0;
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeInt(id);
        destination.writeString(name);
        destination.writeString(thingCategory);
        destination.writeInt(taken ? 1 : 0);
        destination.writeInt(favorite ? 1 : 0);
        destination.writeInt(count);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThingCategory() {
        return thingCategory;
    }

    public void setThingCategory(String thingCategory) {
        this.thingCategory = thingCategory;
    }

    public boolean isTaken() {
        return taken;
    }

    public void setTaken(boolean taken) {
        this.taken = taken;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Human getHuman() {
        return human;
    }

    public void setHuman(Human human) {
        this.human = human;
    }
}
