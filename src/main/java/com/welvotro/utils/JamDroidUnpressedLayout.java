/*
 * A LinearLayout that never takes the pressed state, because setPressed ignores every call. When a
 * pressed parent, such as a list row, passes its state down, this layout's background keeps its
 * normal look. Its own children are not pressed through it either, since the skipped
 * View.setPressed is what forwards the state.
 */
package com.welvotro.utils;

import android.content.Context;

//------------------------------------------------------------------------------
public class JamDroidUnpressedLayout extends android.widget.LinearLayout
//------------------------------------------------------------------------------
{
    //-------------------------------------------------------------------------
    public JamDroidUnpressedLayout(Context context) { super(context); }
    //-------------------------------------------------------------------------
    public JamDroidUnpressedLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs); }
    //-------------------------------------------------------------------------
    @Override
    public void setPressed(boolean pressed) {}
    //-------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
