/*
 * Lists the ways a trip can be travelled. Each of the five toString overrides returns exactly the
 * constant's name, so the output matches name() and is not localized.
 */
package com.valrotro.tripplanner.model.enums;

public enum TransportEnum {
    BUS {
        @Override
        public String toString() {
            return "BUS";
        }
    },
    CAR {
        @Override
        public String toString() {
            return "CAR";
        }
    },
    PLANE {
        @Override
        public String toString() {
            return "PLANE";
        }
    },
    TRAIN {
        @Override
        public String toString() {
            return "TRAIN";
        }
    },
    BICYCLE {
        @Override
        public String toString() {
            return "BICYCLE";
        }
    };
}
