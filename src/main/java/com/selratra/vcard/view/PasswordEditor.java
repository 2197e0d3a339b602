/*
 * A row of equal-width single-character EditTexts for PIN-style entry. The fields are created once
 * during the first onMeasure, their count coming from a layout attribute, and the row can be made
 * square per field by setting its height to width divided by the count. After each text change
 * focus moves to the first empty field, and once none is empty the listener receives the joined
 * text. The delete key clears the last filled field wherever focus is, and touches on later fields
 * send focus and the keyboard to the first empty field.
 */
package com.selratra.vcard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selratra.vcard.R;

public class PasswordEditor extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnTouchListener {

    private int childCount;
    private OnInputCompleteListener mListener;
    /**
     * Background for every field except the first, which gets none.
     */
    private int editFiledBgRes = R.drawable.password_field_bg;
    private int contentColor = 0xFF000000;
    private int inputType;
    private int maxEditLength = 1; // 每个输入框的最大长度
    private int editBgRes = R.drawable.pay_editor_bg;
    /**
     * Set by resetEditor so afterTextChanged ignores the changes it makes.
     */
    private boolean isClearing = false;
    private boolean mIsChildAdded = false;
    private boolean mIsInputFieldSquare = true;

    public PasswordEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        setDefaultBg(attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditor);
        // Styleable indexes: 0 is the field count (default 0), 1 the input type (default numeric
        // password), 2 the square flag (default true).
        childCount = ta.getInt(0, 0);
        inputType = ta.getInt(1, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mIsInputFieldSquare = ta.getBoolean(2, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: width 600 with 6 fields gives height 100; a count of 0 skips this and so avoids
        // dividing by zero.
        if (childCount != 0 && mIsInputFieldSquare) {
            int width = getMeasuredWidth();
            int height = width / childCount;
            setMeasuredDimension(getMeasuredWidth(), height);
        }

        // Fields are added only on the first measure, after the height above is set, so before
        // layout the row has no fields.
        if (!mIsChildAdded) {
            mIsChildAdded = true;
            addEditText(childCount);
        }
    }

    private void setDefaultBg(AttributeSet attrs) {
        // Applies the default background only when the layout gives no android:background.
        int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (res == -1) {
            setBackgroundResource(editBgRes);
        }
    }

    private void addEditText(int count) {
        for (int i = 0; i < count; i++) {
            addView(createEditText(i));
        }
    }

    private EditText createEditText(int i) {
        EditText editText = new EditText(getContext());

        if (i == 0) {
            editText.setBackgroundResource(0);
        } else {
            editText.setBackgroundResource(editFiledBgRes);
        }

        // Width 0 with weight 1 splits the row evenly; height is the measured height at creation
        // time.
        LayoutParams layoutParams = new LayoutParams(0, getMeasuredHeight());
        layoutParams.weight = 1;
        editText.setLayoutParams(layoutParams);

        editText.setInputType(inputType);
        editText.setTextColor(contentColor);

        editText.addTextChangedListener(this);
        editText.setGravity(Gravity.CENTER);

        // Each field holds at most maxEditLength characters, here one; extra input into a full
        // field is filtered out.
        InputFilter[] inputFilterArray = {
                new InputFilter.LengthFilter(maxEditLength)
        };
        editText.setFilters(inputFilterArray);
        editText.setCursorVisible(false);
        editText.setOnKeyListener(this);

        // The first field takes focus; only later fields get the touch handler.
        if (i == 0) {
            editText.requestFocus();
        } else {
            editText.setOnTouchListener(this);
        }
        return editText;
    }

    /**
     * Joins the first childCount fields in order; empty fields add nothing.
     */
    public String getInputTextString() {
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) getChildAt(i);
            builder.append(editText.getText().toString());
        }
        return builder.toString();
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example with 4 fields: after the fourth character no field is empty, the scan returns 4,
        // equal to childCount, and the listener fires; after a deletion a field is empty so it
        // does not.
        if (!isClearing) {
            int index = requestOnFirstEmptyField();
            if (index == childCount && mListener != null) {
                mListener.onInputComplete(getInputTextString());
            }
        }
    }

    /**
     * Focuses the first empty field and returns its index, or returns childCount when all are
     * filled.
     */
    private int requestOnFirstEmptyField() {
        int index = 0;
        for (; index < childCount; index++) {
            EditText editText = (EditText) getChildAt(index);
            if (editText.getText().length() == 0) {
                editText.requestFocus();
                break;
            }
        }
        return index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Acts only on key down so one press clears one field; returning true stops the field's
        // own deletion, while other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            clearLastUnEmptyField();
            consumed = true;
        }
        return consumed;
    }

    private void clearLastUnEmptyField() {
        // Scans from the end so the most recently filled field is cleared.
        for (int i = childCount - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.length() > 0) {
                editText.setText("");
                break;
            }
        }
    }

    public void resetEditor() {
        // The flag keeps afterTextChanged from moving focus for every cleared field; focus ends on
        // the first field.
        isClearing = true;
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) getChildAt(i);
            editText.setText("");
            if (i == 0) {
                editText.requestFocus();
            }
        }
        isClearing = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed, so a touched field never takes focus itself; when all fields
        // are filled the scan returns the count and the keyboard goes to the last field.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.clearFocus();
            int index = requestOnFirstEmptyField();
            if (index == getChildCount()) {
                --index;
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getChildAt(index), 0);
        }
        return true;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String inputText);
    }
}
