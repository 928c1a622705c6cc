/*
 * Observable holder of one Emoticon for data binding: setEmoticon swaps it and raises BR.emoticon
 * so bound views re-read getEmoticon, while the constructor stores it without notifying.
 */
package com.selrito.emoticon.controller.view_model;

import android.databinding.BaseObservable;

import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.BR;

import java.io.Serializable;

public class EmoticonViewModel extends BaseObservable implements Serializable
{
    private Emoticon mEmoticon;

    public EmoticonViewModel(final Emoticon emoticon)
    {
        mEmoticon = emoticon;
    }

    public Emoticon getEmoticon()
    {
        return mEmoticon;
    }

    public void setEmoticon(Emoticon emoticon)
    {
        mEmoticon = emoticon;
        notifyPropertyChanged(BR.emoticon);
    }
}
