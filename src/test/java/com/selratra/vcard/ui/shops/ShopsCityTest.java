/*
 * Checks choosing a city from the home screen: the city name opens a popup whose exchange button
 * starts ChooseCityActivity, and picking a city there reloads the home list with that city's shops
 * and name. chooseCityFromHome walks that path and returns the chooser once its lettered list is
 * filled, and rows turns any list's adapter items into strings for comparison. A second test
 * covers the letter bar's jump and the search box, which matches a city's name or its pinyin.
 */
package com.selratra.vcard.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.ChooseCityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopsCityTest extends ShopsTestBase {

    private ChooseCityActivity chooseCityFromHome(Activity home) {
        // until the city's zones arrive, the city name only shows a toast
        waitFor(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The waitFor condition clicks the city name again on every poll while no popup is
            // showing, so the test keeps retrying instead of clicking once.
            if (shown == null || !shown.isShowing()) home.findViewById(R.id.back).performClick();
            return shown != null && shown.isShowing();
        });
        PopupWindow zones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        zones.getContentView().findViewById(R.id.exchange_city).performClick();
        ChooseCityActivity choose = started(ChooseCityActivity.class);
        // 深圳 is the last row of the lettered list, so once it appears the list is complete.
        waitFor(() -> rows(choose, R.id.listview_container).contains("深圳"));
        return choose;
    }

    /**
     * Applies String.valueOf to each adapter item, so header and letter rows whose item is null
     * come out as the text "null"; the list must already have an adapter.
     */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    @Test
    public void aCityChosenFromTheLetteredListFillsTheHomeList() {
        Activity home = home();
        assertEquals(Arrays.asList("2001", "1001", "1002", "4001"), shopIds(home.findViewById(R.id.refresh_list)));
        ChooseCityActivity choose = chooseCityFromHome(home);
        // header, F, 佛山, G, 广州, S, 深圳
        assertEquals(Arrays.asList("null", "null", "佛山", "null", "广州", "null", "深圳"), rows(choose, R.id.listview_container));
        ListView cities = (ListView) choose.findViewById(R.id.listview_container);
        // Position 6 is 深圳, counting the header as position 0.
        cities.performItemClick(null, 6, 0);
        assertTrue(choose.isFinishing());
        // The home list is expected to switch entirely to the new city's three shops; a partial
        // match keeps waitFor polling.
        waitFor(() -> shopIds(home.findViewById(R.id.refresh_list)).equals(Arrays.asList("2002", "5001", "3001")));
        assertEquals("深圳", ((TextView) home.findViewById(R.id.back)).getText().toString());
    }

    @Test
    public void theLetterBarJumpsAndTheSearchBoxMatchesNameOrPinyin() {
        ChooseCityActivity choose = chooseCityFromHome(home());
        ListView letters = (ListView) choose.findViewById(R.id.listview_letter);
        // The letter adapter holds Character items, so the expected list uses char literals that
        // box to Character for equals.
        assertEquals(Arrays.asList('F', 'G', 'S'), Arrays.asList(letters.getAdapter().getItem(0),
                letters.getAdapter().getItem(1), letters.getAdapter().getItem(2)));
        // Clicks the third laid-out letter view, S, which needs the letter list laid out; the jump
        // gets 100 ms of looper time before the selection is read.
        letters.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the header, then S at 4 of F, 佛山, G, 广州, S, 深圳
        assertEquals(5, ((ListView) choose.findViewById(R.id.listview_container)).getSelectedItemPosition());

        EditText search = (EditText) choose.findViewById(R.id.city_edit_field);
        View results = choose.findViewById(R.id.searched_result);
        search.setText("shen");
        assertEquals(Arrays.asList("深圳"), rows(choose, R.id.searched_result));
        assertEquals(View.VISIBLE, results.getVisibility());
        search.setText("S");
        // 佛山 is filed under F in the lettered list yet is found by S, so a letter matches inside
        // the pinyin and not only its initial; 广州 has no s in its pinyin and is left out.
        assertEquals(Arrays.asList("佛山", "深圳"), rows(choose, R.id.searched_result));
        search.setText("广");
        assertEquals(Arrays.asList("广州"), rows(choose, R.id.searched_result));
        search.setText("");
        // Clearing the box hides the results list instead of showing it empty.
        assertEquals(View.GONE, results.getVisibility());
    }
}
