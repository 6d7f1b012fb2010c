/*
 * Lists the kinds of accommodation a trip can use; each toString returns exactly the constant's
 * own name.
 */
package com.valrotro.tripplanner.model.enums;

public enum AccomodationEnum {
    HOTEL {
        @Override
        public String toString() {
            return "HOTEL";
        }
    },
    APARTMENT {
        @Override
        public String toString() {
            return "APARTMENT";
        }
    },
    CAMPING {
        @Override
        public String toString() {
            return "CAMPING";
        }
    },
    HOSTEL {
        @Override
        public String toString() {
            return "HOSTEL";
        }
    };
}
