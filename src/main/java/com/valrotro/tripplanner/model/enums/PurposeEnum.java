/*
 * Lists the purposes a trip can have; each toString returns exactly the constant's name,
 * unlocalized.
 */
package com.valrotro.tripplanner.model.enums;

public enum PurposeEnum {
    ADVENTURE {
        @Override
        public String toString() {
            return "ADVENTURE";
        }
    },
    HOLIDAY {
        @Override
        public String toString() {
            return "HOLIDAY";
        }
    },
    BUSINESS {
        @Override
        public String toString() {
            return "BUSINESS";
        }
    };
}
