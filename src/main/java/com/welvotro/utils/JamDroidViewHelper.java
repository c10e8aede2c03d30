/*
 * Fills a TextView found by id inside a parent view and sets its visibility by whether the text is
 * empty. It returns the TextView for further changes.
 */
package com.welvotro.utils;

//------------------------------------------------------------------------------
public class JamDroidViewHelper
//------------------------------------------------------------------------------
{
    //------------------------------------------------------------------------------
    public static android.widget.TextView text(final android.view.View view, final int resText, final String content, final boolean hideEmpty)
    //------------------------------------------------------------------------------
    {
        // The parent must hold a TextView with this id, or the cast or setText fails.
        android.widget.TextView t = (android.widget.TextView) view.findViewById(resText);
        if(content == null || content.length() <= 0){
            t.setText("");
            // GONE frees the view's space in the layout; INVISIBLE keeps the space, so neighbours
            // stay put.
            t.setVisibility(hideEmpty? android.widget.TextView.GONE : android.widget.TextView.INVISIBLE);
        } else {
            t.setText(content);
            t.setVisibility(android.widget.TextView.VISIBLE);
        }
        return t;
    }
    //------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
