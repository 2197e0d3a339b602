/*
 * Checks keyword search opened from the home screen's search view: a keyword lists the city's
 * matching shops and is saved to the search history preference, while an empty keyword sends
 * nothing and saves nothing.
 */
package com.selratra.vcard.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.SearchShopActivity;
import com.selratra.vcard.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ShopsSearchTest extends ShopsTestBase {

    private SearchShopActivity searchFromHome() {
        home().findViewById(R.id.search).performClick();
        return started(SearchShopActivity.class);
    }

    @Test
    public void aKeywordSearchFromHomeListsTheCitysMatchingShops() {
        SearchShopActivity search = searchFromHome();
        ((EditText) search.findViewById(R.id.search)).setText("茶楼");
        search.findViewById(R.id.menu).performClick();
        waitFor(() -> shopIds(search).equals(Arrays.asList("1001", "1002")));
        // The history is stored as a JSON-style array of keywords under historyRecord.
        assertEquals("[\"茶楼\"]", PrefsUtils.getString(RuntimeEnvironment.getApplication(), "historyRecord", ""));
    }

    @Test
    public void anEmptyKeywordIsNotSent() {
        SearchShopActivity search = searchFromHome();
        search.findViewById(R.id.menu).performClick();
        waitFor(() -> true);
        assertNull(search.getSearchText());
        assertTrue(shopIds(search).isEmpty());
        // The expected value equals the default passed to getString, so the check holds whether
        // the key is absent or stored empty.
        assertEquals("", PrefsUtils.getString(RuntimeEnvironment.getApplication(), "historyRecord", ""));
    }
}
