/*
 * Search screen. The title bar holds a search field whose editor actions are passed to the
 * fragment in the container, and a tap outside the focused field hides the keyboard. onCreate adds
 * a ShopListFragment under the tag that onEditorAction later looks up; a SearchResultFragment
 * found under that tag is handled as well. Going back also clears the search field.
 */
package com.selratra.vcard.ui.shoplist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.ui.shoplist.fragment.ShopListFragment;
import com.selratra.vcard.ui.shoplist.fragment.SearchResultFragment;
import com.selratra.vcard.view.SpinnerTitleView;

public class ShopSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopSearchActivity.class);
        context.startActivity(intent);
    }

    private class SearchTitleListener extends TitleBarListener {

        public SearchTitleListener() {
            super(ShopSearchActivity.this);
        }

        /**
         * The title bar's menu action works as a back press, which also clears the search field.
         */
        @Override
        public void onMenuClick() {
            onBackPressed();
        }
    }

    @Override
    public View setupTitleBar() {
        SpinnerTitleView titleView = (SpinnerTitleView) getLayoutInflater().inflate(R.layout.titlebar_shop_search, null, false);
        EditText findEdit = (EditText) titleView.findViewById(R.id.search);
        findEdit.setOnEditorActionListener(this);
        titleView.setTitleClickListener(new SearchTitleListener());
        return titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The fragment is added under the same tag that onEditorAction searches for.
        ShopListFragment fragment = ShopListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, "")
                .commit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Accepts the search, done or send IME actions, or a hardware Enter key. Enter counts only
        // on its down event, so one key press does not search twice; event is null for plain IME
        // actions.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("");
            // Any other fragment type is ignored, but the keyboard is still hidden and the action
            // still counts as handled.
            if (fragment instanceof ShopListFragment) {
                ((ShopListFragment) fragment).search(v.getText().toString());
            } else if (fragment instanceof SearchResultFragment) {
                ((SearchResultFragment) fragment).refreshSearch(v.getText().toString());
            }
            InputMethodManager imm = (InputMethodManager) ShopSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is always hidden, whatever its current state.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down starts the check. The event is always passed on, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the raw screen point lies outside
     * its bounds. The comparisons are strict, so a touch exactly on an edge counts as outside. For
     * example, a field at (100,200) sized 300x80 reaches to (400,280): a touch at (250,240) is
     * inside, while touches at (250,300) or (100,240) are outside.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        boolean handled = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                handled = false;
            } else {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the search field is emptied.
        super.onBackPressed();
        EditText search = (EditText) findViewById(R.id.search);
        search.setText("");
    }
}
