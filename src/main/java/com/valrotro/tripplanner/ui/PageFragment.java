/*
 * Pages are made through newInstance, which stores the page index in the arguments Bundle so it
 * survives the fragment being recreated. onCreateView then inflates fragment_page, whose root must
 * be a TextView, and fills it from that index.
 */
package com.valrotro.tripplanner.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotro.tripplanner.R;

/**
 * One page of the intro pager: item `position` of the intro_pages array.
 */
public class PageFragment extends Fragment {
    private static final String POSITION = "position";

    public static PageFragment newInstance(int position) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION, position);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        // The index must lie between 0 and the array length minus 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        page.setText(getResources().getStringArray(R.array.intro_pages)[getArguments().getInt(POSITION)]);
        return page;
    }
}
