/*
 * EditText set up in its constructor for hidden numeric input of at most LENGTH digits;
 * getPassword returns the current text, which may still be shorter than six.
 */
package com.zb.hj.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of the six-digit pay password; the digits are hidden.
 */
public class PasswordView extends EditText {

    public static final int LENGTH = 6;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters that came from XML attributes, such as maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    public String getPassword() {
        return getText().toString();
    }
}
