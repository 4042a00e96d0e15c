/*
 * Drives the store finder by typing into its search field and reading the result list back as
 * "name | address | distance" strings. search keeps the adapter that was set before the search key
 * and waits for a different adapter instance, so each search is taken as done when it sets a new
 * adapter. rows builds each item with the adapter's getView, so it reads every result, not just
 * those on screen. Each test assigns finder before it uses either helper.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J33: find a store by city, state or zip, or near me. */
public class FindStoreTest extends AppTestBase {

    /**
     * Assigned by each test; rows and search fail with a NullPointerException if it is still null.
     */
    private FindStoreActivity finder;

    /** Each listed store as "name | address | distance". */
    private List<String> rows() {
        ListView list = finder.findViewById(R.id.findStoreList);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The null check gives an empty list before any result has set an adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.liStoreName) + " | " + text(row, R.id.liStoreAddressOpen) + " | " + text(row, R.id.liStoreDistance));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the text in the search field and presses the keyboard's search key. */
    private List<String> search(String text) {
        EditText field = finder.findViewById(R.id.find_search_criteria);
        field.setText(text);
        // The wait compares adapter instances, not counts, so a search that returns as many stores
        // as the last one still counts as finished.
        ListAdapter before = ((ListView) finder.findViewById(R.id.findStoreList)).getAdapter();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ((ListView) finder.findViewById(R.id.findStoreList)).getAdapter() != before);
        return rows();
    }

    @Test
    public void citySearchAndNearMeListStoresWithDistances() {
        logIn("ben@example.com", "sparkle2");
        finder = start(FindStoreActivity.class);
        // Before any location is known, every distance reads 0.0 MI.
        assertEquals(List.of("Michigan Avenue | 520 N Michigan Ave, Chicago, IL 60611 | 0.0 MI",
                "State Street | 10 S State St, Chicago, IL 60603 | 0.0 MI"), search("Chicago"));
        // With the device placed at the first store, near me lists five stores nearest first: 0.0
        // MI for Michigan Avenue, then 0.7 MI for State Street.
        standAt(41.8916, -87.6245);
        finder.findViewById(R.id.ivSearchNearMe).performClick();
        waitFor(() -> rows().size() == 5);
        assertEquals(List.of("Michigan Avenue | 520 N Michigan Ave, Chicago, IL 60611 | 0.0 MI",
                "State Street | 10 S State St, Chicago, IL 60603 | 0.7 MI"), rows().subList(0, 2));
    }

    @Test
    public void zipAndStateAreSearchedAsSuchAndNothingFoundIsSaid() {
        logIn("ben@example.com", "sparkle2");
        finder = start(FindStoreActivity.class);
        // A zip finds its one store and a state name finds the two Illinois stores; a city with no
        // store gives an empty list and the no-stores toast.
        assertEquals(List.of("Union Square | 200 Post St, San Francisco, CA 94108 | 0.0 MI"), search("94108"));
        assertEquals(2, search("Illinois").size());
        assertEquals(List.of(), search("Paris"));
        assertEquals(finder.getString(R.string.no_stores_found), ShadowToast.getTextOfLatestToast());
        // near me with no known location
        finder.findViewById(R.id.ivSearchNearMe).performClick();
        assertEquals(finder.getString(R.string.find_store_location_unknown), ShadowToast.getTextOfLatestToast());
    }
}
