/*
 * Builds a vertical, centred column of an image, a text and a button in code, and lets the owner
 * fill or hide each part by resource id. Each setter handles one child on its own, so any mix of
 * the three can show, and the view keeps no state beyond its children.
 */
package com.valnorel.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows while it is empty: an image, a description and an optional action button,
 * stacked and centred. A resource id of 0 hides that part.
 */
public class EmptyContentView extends LinearLayout {

    public ImageView imageView;
    public TextView descriptionView;
    public Button actionView;

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The three children are created in code rather than inflated, so the public fields are
        // set before any setter can run.
        imageView = new ImageView(context);
        descriptionView = new TextView(context);
        descriptionView.setGravity(Gravity.CENTER);
        actionView = new Button(context);

        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(descriptionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Every part starts hidden, so a view with nothing set takes no space until the owner
        // calls a setter.
        setImage(0);
        setDescription(0);
        setActionLabel(0);
    }

    public void setImage(int drawableResId) {
        // An id of 0 clears the content as well as hiding it, so setImage(0) after setImage(id)
        // drops the drawable; showing it again needs the id again.
        if (drawableResId == 0) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(drawableResId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setDescription(int stringResId) {
        if (stringResId == 0) {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(stringResId);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    public void setActionLabel(int stringResId) {
        if (stringResId == 0) {
            actionView.setText(null);
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setText(stringResId);
            actionView.setVisibility(View.VISIBLE);
        }
    }
}
