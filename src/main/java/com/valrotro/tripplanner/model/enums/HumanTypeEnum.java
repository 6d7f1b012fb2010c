/*
 * Defines the categories of people, plus COMMON and BEFORE_YOU_LEAVE as extra groups. Every
 * toString fetches a localized string through the application-wide context on each call, so the
 * text follows the device language. Use name(), not toString, wherever a stable key is needed.
 */
package com.valrotro.tripplanner.model.enums;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.ThisApplication;

/**
 * Категории юзеров, роли
 */
public enum HumanTypeEnum {
    MAN {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_man);
        }
    },
    WOMAN {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_woman);
        }
    },
    GIRL {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_girl);
        }
    },
    BOY {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_boy);
        }
    },
    BABY {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_baby);
        }
    },
    COMMON {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_common);
        }
    },
    /**
     * ThingCategoryEnum.MY_THING returns this same label, so changing the human_before string
     * renames that category too.
     */
    BEFORE_YOU_LEAVE {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.human_before);
        }
    };
}
