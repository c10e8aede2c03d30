/*
 * Base for controllers: keeps the NpmMain passed in at construction and hands it to subclasses
 * through getHolder.
 */
package com.welvotro.controller;

import com.welvotro.NpmMain;

public class NpmController {
    private NpmMain mHolder = null;

    public NpmController(final NpmMain holder) {
        mHolder = holder;
    }

    protected NpmMain getHolder() {
        return mHolder;
    }
}
