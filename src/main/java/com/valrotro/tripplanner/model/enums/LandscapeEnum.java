/*
 * Lists the landscapes a trip can take place in; each toString returns exactly the constant's
 * name.
 */
package com.valrotro.tripplanner.model.enums;

public enum LandscapeEnum {
    BEACH {
        @Override
        public String toString() {
            return "BEACH";
        }
    },
    MOUNTAINS {
        @Override
        public String toString() {
            return "MOUNTAINS";
        }
    },
    CITY {
        @Override
        public String toString() {
            return "CITY";
        }
    };
}
