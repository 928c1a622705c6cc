/*
 * Fragment that shows a color picker bound to a serializable view model. onAttach finds the
 * ColorListener on the host activity or the parent fragment. onCreate reads a Request, or
 * defaults, for the starting color, restores the saved view model on recreation, and builds a
 * ColorPresenter. onCreateView binds the view model and presenter to the layout. A choice goes
 * through ColorPresenter.selectColor, which records the color on the view model and forwards it to
 * the listener.
 */
package com.selrito.text.controller.fragment;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.ColorPickerFragmentBinding;

import java.io.Serializable;

public class ColorPickerFragment
        extends SimpleBindingFragment<ColorPickerFragment.ViewModel, ColorPickerFragment.ColorPresenter,
                ColorPickerFragment.ColorListener>
{

    /**
     * The request is stored under the "request" key, and onCreate() reads it back with that key, so the
     * two must match.
     */
    public static ColorPickerFragment newInstance(Request request)
    {
        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This fragment adds nothing to the options menu.
        setHasOptionsMenu(false);

        Request request;
        // Without arguments, a default Request from the Builder is used, and its color is
        // Color.BLACK.
        if (getArguments() != null)
        {
            request = (Request) getArguments().getSerializable("request");
            // Arguments that exist but have no "request" entry get no defaults; the null is passed
            // to UiUtils.checkNotNull instead.
            UiUtils.checkNotNull(request);
        }
        else
        {
            Request.Builder builder = new Request.Builder();
            request = builder.build();
        }

        // The requested color only seeds a fresh view model. After recreation the saved view model
        // keeps its own colors and this value is ignored.
        int color = request.getColor();

        if (savedInstanceState == null)
        {
            viewModel = new ColorPickerFragment.ViewModel(color);
        }
        else
        {
            // "viewModel" is the key that SimpleBindingFragment.onSaveInstanceState() writes.
            viewModel = (ColorPickerFragment.ViewModel)
                    savedInstanceState.getSerializable("viewModel");
        }
        // The presenter keeps the listener value it is given here. A later change to listener,
        // including clearing it in onDetach(), does not reach it.
        presenter = new ColorPickerFragment.ColorPresenter(getContext(),
                viewModel,
                listener);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host context is checked first, then getParentFragment(). The first one that implements ColorListener
        // is used; if neither does, this throws ClassCastException.
        if (context instanceof ColorPickerFragment.ColorListener)
        {
            listener = (ColorPickerFragment.ColorListener) context;
        }
        else
        {
            Fragment fragment = getParentFragment();
            if (fragment instanceof ColorPickerFragment.ColorListener)
            {
                listener = (ColorPickerFragment.ColorListener) fragment;
            }
            else
            {
                throw new ClassCastException("Parent of " + ColorPickerFragment.class
                        .toString() + " must implement " + ColorPickerFragment
                        .ColorListener.class.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // viewModel and presenter are read here, so onCreate() must already have set them.
        ColorPickerFragmentBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.text_fragment_color_picker,
                container,
                false);
        binding.setViewModel(viewModel);
        binding.setPresenter(presenter);
        return binding.getRoot();
    }

    /**
     * Implemented by the host activity or by the parent fragment, for example TextFragment. It
     * receives every color chosen through the presenter.
     */
    public interface ColorListener
    {
        void onColorChanged(int color);
    }

    /**
     * Sends a color choice to both the view model and the listener. The listener may be null, and
     * it is checked before each call.
     */
    public static class ColorPresenter
    {
        private final ColorListener listener;
        private final ColorPickerFragment.ViewModel viewModel;


        public ColorPresenter(Context context,
                              ColorPickerFragment.ViewModel viewModel,
                              ColorListener listener)
        {
            context.getApplicationContext();
            this.viewModel = viewModel;
            this.listener = listener;
        }

        public void selectColor(int color)
        {
            // The view model is updated first, and it is updated even when there is no listener.
            viewModel.setCurrentColor(color);
            if (listener != null)
            {
                listener.onColorChanged(color);
            }
        }
    }

    /**
     * Holds the color the picker opened with and the color currently chosen. Only the start color
     * notifies bindings, through BR.startColor; setCurrentColor stores its value without firing
     * any property notification.
     */
    public static class ViewModel extends BaseObservable implements Serializable
    {

        private int mCurrentColor;

        private int mStartColor;

        public ViewModel(int color)
        {
            // Only the start color is set here. mCurrentColor keeps the int default of 0 until
            // setCurrentColor is called.
            mStartColor = color;
        }

        public int getCurrentColor()
        {
            return mCurrentColor;
        }

        public void setCurrentColor(int currentColor)
        {
            mCurrentColor = currentColor;
        }

        public int getStartColor()
        {
            return mStartColor;
        }

        public void setStartColor(int startColor)
        {
            // Setting the same value returns early, so no notification fires. For example,
            // setStartColor(Color.BLACK) on a model that already holds Color.BLACK changes
            // nothing.
            if (mStartColor == startColor)
            {
                return;
            }
            mStartColor = startColor;
            // Generated binding id of the start color property
            notifyPropertyChanged(BR.startColor);
        }

    }


    /**
     * Serializable so that newInstance() can place it in the arguments Bundle.
     */
    static class Request implements Serializable
    {

        private int mColor;

        Request(final int color)
        {
            mColor = color;
        }

        public int getColor()
        {
            return mColor;
        }

        public static class Builder
        {

            /**
             * Used when setColor() is never called.
             */
            private int color = Color.BLACK;

            public Builder setColor(int color)
            {
                this.color = color;
                return this;
            }

            public Request build()
            {
                return new Request(color);
            }

        }

    }

}
