/*
 * A TextView subclass whose only constructor passes the context and XML attributes straight to
 * TextView.
 */
package com.daldalia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UserIdTextView extends TextView {

	public UserIdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
