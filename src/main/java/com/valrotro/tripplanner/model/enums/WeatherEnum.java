/*
 * Lists the seasons a trip's weather can fall in; FALL_SPRING is one value for both, and each
 * toString returns the constant's name.
 */
package com.valrotro.tripplanner.model.enums;

public enum WeatherEnum {
    SUMMER {
        @Override
        public String toString() {
            return "SUMMER";
        }
    },
    WINTER {
        @Override
        public String toString() {
            return "WINTER";
        }
    },
    FALL_SPRING {
        @Override
        public String toString() {
            return "FALL_SPRING";
        }
    };
}
