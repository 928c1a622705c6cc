package com.selrito.photomixer.controller.view_model;

import java.io.Serializable;

/**
 * A view model that wraps one object of type T.
 */
public interface BaseViewModel<T> extends Serializable {
    T getObject();
}
