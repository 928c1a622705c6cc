/*
 * Six tool states, from selection and scaling to preview and NONE.
 */
package com.selrito.photomixer.model;

public enum Tool {
    SELECT,
    SCALE_ROTATE,
    SCALE_X,
    SCALE_Y,
    PREVIEW,
    NONE,
}
