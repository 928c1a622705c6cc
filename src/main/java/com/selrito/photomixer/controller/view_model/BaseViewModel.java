package com.selrito.photomixer.controller.view_model;

import java.io.Serializable;

/**
 * Marker interface. T is not used by any member.
 */
public interface BaseViewModel<T> extends Serializable {
}
