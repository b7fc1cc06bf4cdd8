/*
 * A Realm model keyed by id; realmGet$id, realmGet$name and the two getters just return the
 * fields.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored favourite. Type 1 is a class-schedule favourite: its filters (a JSON object of class
 * field to value, as BLModule's) open the schedule narrowed to it.
 */
public class Favourite extends RealmObject {
    @PrimaryKey
    public String id;
    public String name;
    public int type;
    public String location;
    public String filters;

    /**
     * Realm needs a public constructor with no arguments to build rows.
     */
    public Favourite() {
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getFilters() {
        return filters;
    }
}
