/*
 * Fragment for choosing a font, built on a FontsViewModel whose list adapter is a FontAdapter.
 * onAttach finds the FontListener on the host activity or the parent fragment. onCreate turns a
 * Request, or defaults, into a view model, or restores the saved one, and makes a FontsPresenter
 * with that listener. onCreateView initialises the view model and presenter, binds both to the
 * layout and adds spacing to the list. The adapter is taken off the view model when the view is
 * destroyed.
 */
package com.selrito.text.controller.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.FontsBaseBinding;
import com.selrito.text.controller.view_model.FontsViewModel;
import app.text.adapter.FontAdapter;
import core.kit.text.controller.presenter.FontsPresenter;
import ui.bindings.SpacingItemDecoration;

import java.io.Serializable;

public class FontsFragment
        extends SimpleBindingFragment<FontsViewModel, FontsPresenter,
                FontsFragment.FontListener>
{

    /**
     * The Bundle key "request" must match the one onCreate() reads.
     */
    public static FontsFragment newInstance(Request request)
    {
        FontsFragment fragment = new FontsFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView()
    {
        // The adapter is dropped before super.onDestroyView(). On restore, onCreate() hands the view model a new
        // FontAdapter.
        this.viewModel.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This fragment contributes no options menu.
        setHasOptionsMenu(false);

        Request request;
        if (getArguments() != null)
        {
            request = (Request) getArguments().getSerializable("request");
            UiUtils.checkNotNull(request);
        }
        else
        {
            // With no arguments, the font is the Builder's default empty name.
            Request.Builder builder = new Request.Builder();
            request = builder.build();
        }
        // This value is only used for a fresh view model; a restored one keeps its saved font.
        CharSequence font = request.getFont();

        if (savedInstanceState == null)
        {
            viewModel = new FontsViewModel(getContext(),
                    font,
                    new FontAdapter());
        }
        else
        {
            viewModel = (FontsViewModel)
                    savedInstanceState.getSerializable("viewModel");
            // After deserialization, init() is called on the view model and it gets a new
            // FontAdapter before the presenter is built on it.
            viewModel.init();
            viewModel.initAdapter(new FontAdapter());
        }

        // listener was set in onAttach(), which the framework calls before onCreate().
        presenter = new FontsPresenter(getContext(),
                viewModel,
                listener);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity is tried before the parent fragment; TextFragment is one parent that
        // implements FontListener. If neither implements it, a ClassCastException is thrown.
        if (context instanceof FontListener)
        {
            listener = (FontListener) context;
        }
        else
        {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FontListener)
            {
                listener = (FontListener) fragment;
            }
            else
            {
                throw new ClassCastException("Parent of " + FontsFragment.class
                        .toString() + " must implement " + FontListener.class
                        .toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FontsBaseBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.text_fragment_fonts,
                container,
                false);

        // The layout manager and the presenter are initialised for every new view, before the
        // binding receives them.
        viewModel.initLayoutManager(getContext());
        presenter.init();
        binding.setViewModel(viewModel);
        binding.setFontsPresenter(presenter);
        // The int cast truncates the pixel value, so a conversion result of 2.75 gives a spacing
        // of 2 px for the item decoration.
        int spacing = (int) UiUtils.dpToPx(getContext(), 1.0F);
        SpacingItemDecoration recyclerViewDecoration = new
                SpacingItemDecoration(spacing);
        // Each onCreateView call inflates a new binding, so the decoration is added once for each
        // RecyclerView.
        binding.recyclerView.addItemDecoration(recyclerViewDecoration);

        return binding.getRoot();
    }


    public interface FontListener
    {
        void onFontChanged(CharSequence font);
    }

    static class Request implements Serializable
    {

        /**
         * The initial "" is always replaced by the constructor's argument.
         */
        private CharSequence mFont = "";

        Request(CharSequence font)
        {
            mFont = font;
        }

        CharSequence getFont()
        {
            return mFont;
        }

        public static class Builder
        {
            /**
             * Used when setFont() is not called.
             */
            private CharSequence font = "";

            public FontsFragment.Request.Builder setFont(CharSequence font)
            {
                this.font = font;
                return this;
            }

            public FontsFragment.Request build()
            {
                return new FontsFragment.Request(font);
            }

        }

    }

}
