/*
 * A title bar with a back button, a search box and a menu. It routes their clicks to this view's
 * inherited click handling and tells the inherited titleClickListener when the search box gains
 * focus.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selratra.vcard.R;

public class ShopSearchTitleView extends TitleBarView implements View.OnFocusChangeListener {

    ImageView backButton;
    EditText searchEdit;
    LinearLayout menuLayout;

    public ShopSearchTitleView(Context context) {
        super(context);
    }

    public ShopSearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so they are looked up here.
        // getSearchText called earlier would fail on a null searchEdit.
        backButton = (ImageView)findViewById(R.id.back);
        searchEdit = (EditText)findViewById(R.id.search);
        menuLayout = (LinearLayout)findViewById(R.id.lly_menu);

        backButton.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(this);
    }

    public String getSearchText(){
        return searchEdit.getText().toString();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Fires only when focus is gained, not lost, and only if a title listener is set.
        if(b&&titleClickListener!=null){
            titleClickListener.onSearchFocused();
        }
    }
}
