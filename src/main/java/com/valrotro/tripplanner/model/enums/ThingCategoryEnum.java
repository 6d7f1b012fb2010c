/*
 * Defines the categories that items are grouped under. Most constants turn into a localized label
 * read from string resources through the application context on each call. MY_THING instead
 * borrows the label of HumanTypeEnum.BEFORE_YOU_LEAVE, so two different enums show the same text.
 */
package com.valrotro.tripplanner.model.enums;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.ThisApplication;

/**
 * Категории вещей
 */
public enum ThingCategoryEnum {
    BATHROOM {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_bathroom);
        }
    },
    BEDROOM {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_bedroom);
        }
    },
    ELECTRONICS_ENTERTAIMENT {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_electronics);
        }
    },
    DOCUMENTS_FINANCES {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_documents);
        }
    },
    OUTDOOR_GAMES_FUN {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_outdoor);
        }
    },
    /**
     * This constant has no string resource of its own; editing human_before also changes the text
     * shown for this category.
     */
    MY_THING {
        @Override
        public String toString() {
            return HumanTypeEnum.BEFORE_YOU_LEAVE.toString();
        }
    },
    VARIOUS {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_various);
        }
    },
    KITCHEN {
        @Override
        public String toString() {
            return ThisApplication.getContext().getString(R.string.category_kitchen);
        }
    };
}
