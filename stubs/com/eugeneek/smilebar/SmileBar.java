/*
 * Stand-in for the SmileBar rating view (served by no registry here): the platform's RatingBar does
 * the work of showing the rating.
 */
package com.eugeneek.smilebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SmileBar extends RatingBar {
    public SmileBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
