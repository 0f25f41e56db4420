/*
 * Holds an ImageView and a TextView as plain package-private fields, with no behaviour of its own.
 */
package com.yx19196.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VHolder {
	ImageView imageView;
	TextView textView;
}
