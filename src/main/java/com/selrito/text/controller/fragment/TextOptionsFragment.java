/*
 * Fragment that lists the text style options, one row for every Text.TextOption constant, with the
 * selected ones marked. It is backed by a serializable view model that keeps only the selected
 * option names. onCreate turns the Request's shadow, bold and italic flags into that name list, or
 * restores the saved model, and builds an OptionsPresenter whose constructor creates the adapter
 * and marks the saved names. Toggles come back from the adapter through WeakOptionListener, which
 * updates the name list and reports to the OptionListener found in onAttach. The adapter and the
 * layout manager are set again for each new view.
 */
package com.selrito.text.controller.fragment;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.TextOptionsFragmentBinding;
import com.selrito.text.model.entity.Text;
import app.text.adapter.TextOptionAdapter;
import ui.bindings.SpacingItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TextOptionsFragment
        extends SimpleBindingFragment<TextOptionsFragment.ViewModel,
                TextOptionsFragment.OptionsPresenter,
                TextOptionsFragment.OptionListener>
{

    public static TextOptionsFragment newInstance(Request request)
    {
        TextOptionsFragment fragment = new TextOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView()
    {
        // Clears the adapter, with a binding notification, before super.onDestroyView(). A later view gets an
        // adapter again from the presenter or from initAdapter.
        viewModel.setAdapter(null);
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
            // The defaults are shadow on, bold off and italic off.
            Request.Builder builder = new Request.Builder();
            request = builder.build();
        }

        boolean isShadow = request.isShadow();
        boolean isBold = request.isBold();
        boolean isItalic = request.isItalic();

        if (savedInstanceState == null)
        {
            // Names are added in the fixed order SHADOW, BOLD, ITALIC. With shadow and italic set
            // and bold unset the list is ["SHADOW", "ITALIC"], and the Builder defaults give
            // ["SHADOW"]. A capacity of 3 fits all three.
            List<String> names = new ArrayList<>(3);
            if (isShadow)
            {
                names.add(Text.TextOption.SHADOW.name());
            }
            if (isBold)
            {
                names.add(Text.TextOption.BOLD.name());
            }
            if (isItalic)
            {
                names.add(Text.TextOption.ITALIC.name());
            }

            // The adapter given here is replaced straight away, because the OptionsPresenter built
            // below calls setAdapter with its own adapter.
            viewModel = new TextOptionsFragment.ViewModel(getContext(),
                    names,
                    new TextOptionAdapter());
        }
        else
        {
            viewModel = (TextOptionsFragment.ViewModel)
                    savedInstanceState.getSerializable("viewModel");
            // The transient adapter is null after deserialization. It is filled here and then
            // replaced again by the presenter below. On restore, the saved names decide the
            // selection, not the request.
            viewModel.initAdapter(new TextOptionAdapter());
        }

        // listener was set by onAttach(), which runs before onCreate().
        presenter = new TextOptionsFragment.OptionsPresenter(getContext(),
                viewModel,
                listener);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The activity is tried first, then the parent fragment; TextFragment is one parent that
        // implements OptionListener. If neither implements it, a ClassCastException is thrown.
        if (context instanceof TextOptionsFragment.OptionListener)
        {
            listener = (TextOptionsFragment.OptionListener) context;
        }
        else
        {
            Fragment fragment = getParentFragment();
            if (fragment instanceof TextOptionsFragment.OptionListener)
            {
                listener = (TextOptionsFragment.OptionListener) fragment;
            }
            else
            {
                throw new ClassCastException("Parent of " + TextOptionsFragment.class.toString()
                        + " must implement " + TextOptionsFragment.OptionListener.class.toString
                        ());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextOptionsFragmentBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.text_fragment_options,
                container,
                false);

        // A view made again after onDestroyView gets a new adapter from a new presenter.
        if (viewModel.getAdapter() == null)
            presenter = new TextOptionsFragment.OptionsPresenter(getContext(), viewModel, listener);
        // The transient layout manager gets a new instance here without a binding notification,
        // because the binding receives the view model just below.
        viewModel.initLayoutManager(getContext());
        binding.setViewModel(viewModel);
        binding.setPresenter(presenter);
        // The int cast truncates, so a conversion result of 2.75 px becomes 2.
        int spacing = (int) UiUtils.dpToPx(getContext(), 1.0F);
        SpacingItemDecoration recyclerViewDecoration = new
                SpacingItemDecoration(spacing);
        // Each view gets a new binding, so there is one decoration for each RecyclerView.
        binding.recyclerView.addItemDecoration(recyclerViewDecoration);


        return binding.getRoot();
    }

    public interface OptionListener
    {
        /**
         * selected is true when the option was turned on and false when it was turned off.
         */
        void onOptionChanged(final Text.TextOption option, boolean selected);
    }

    /**
     * Connects the adapter to the view model and the listener. Its constructor puts a fresh
     * adapter on the view model, and its WeakOptionListener turns adapter toggles into name list
     * changes and listener calls.
     */
    public static class OptionsPresenter
    {

        private final OptionListener listener;

        private final TextOptionsFragment.ViewModel viewModel;

        public OptionsPresenter(Context context,
                                TextOptionsFragment.ViewModel viewModel,
                                OptionListener listener)
        {
            context.getApplicationContext();
            this.viewModel = viewModel;
            this.listener = listener;

            // Every constant of Text.TextOption becomes a row, in declaration order, whether it is
            // selected or not.
            final Text.TextOption[] options = Text.TextOption.values();
            List<String> textOptions = new ArrayList<>();
            for (Text.TextOption option : options)
            {
                textOptions.add(option.name());
            }
            WeakOptionListener optionListener = new WeakOptionListener(this);
            TextOptionAdapter adapter = new TextOptionAdapter(optionListener, textOptions);
            // setAdapter notifies bindings, so a binding that already holds this view model picks
            // up the new adapter.
            viewModel.setAdapter(adapter);

            // Selection is restored from the view model's names. These are TextOption.name()
            // strings, so they match the row strings built above.
            for (String name : viewModel.getNames())
            {
                adapter.selectOption(name);
            }
        }

        // Holds the presenter weakly so the adapter does not keep it alive
        public static class WeakOptionListener implements TextOptionAdapter.TextOptionSelectionListener
        {

            /**
             * The referent can be garbage collected once nothing else refers to the presenter.
             */
            private WeakReference<OptionsPresenter> presenterRef;

            public WeakOptionListener(OptionsPresenter presenter)
            {
                presenterRef = new WeakReference<>(presenter);
            }

            @Override
            public void onOptionSelected(Text.TextOption option, boolean selected)
            {
                OptionsPresenter presenter = presenterRef.get();
                // Once the presenter has been collected, a toggle is dropped without touching the
                // names or the listener.
                if (presenter == null)
                    return;

                // The saved names follow each toggle, so a new adapter shows the same selection.
                if (selected)
                    presenter.viewModel.getNames().add(option.name());
                else
                    presenter.viewModel.getNames().remove(option.name());
                // After the name list is updated, the change goes to the listener the presenter
                // was built with. add() does not check for an existing entry, and remove(Object)
                // drops only the first matching one.
                presenter.listener.onOptionChanged(option, selected);
            }

        }

    }

    /**
     * Exposes the adapter and the layout manager as bindable properties (BR.adapter,
     * BR.layoutManager) and records in mNames which options are on.
     */
    public static class ViewModel extends BaseObservable implements Serializable
    {

        // Not serialized; set again through initAdapter / initLayoutManager
        private transient RecyclerView.Adapter adapter;

        private transient LinearLayoutManager layoutManager;

        /**
         * The presenter's listener edits this list in place through getNames().
         */
        private List<String> mNames;

        public ViewModel(Context context,
                         List<String> names,
                         RecyclerView.Adapter adapter)
        {
            this.adapter = adapter;
            mNames = names;
            // A fresh model therefore already has a layout manager before onCreateView replaces
            // it.
            setLayoutManager(context);
        }

        /**
         * Shared by initAdapter, which sends no notification, and setAdapter, which does; the flag
         * decides whether bound views are told.
         */
        private void updateAdapter(RecyclerView.Adapter adapter,
                                   boolean updateBindings)
        {
            this.adapter = adapter;
            if (updateBindings)
            {
                // Generated binding id of the adapter property
                notifyPropertyChanged(BR.adapter);
            }
        }

        private void updateLayoutManager(Context context,
                                         boolean updateBindings)
        {
            // A new vertical, non-reversed manager is made on each call, and it is tied to the
            // application context, not the fragment's context.
            layoutManager = new LinearLayoutManager(context.getApplicationContext(),
                    LinearLayoutManager.VERTICAL,
                    false);
            if (updateBindings)
            {
                // Generated binding id of the layout manager property
                notifyPropertyChanged(BR.layoutManager);
            }
        }

        public RecyclerView.Adapter getAdapter()
        {
            return adapter;
        }

        public LinearLayoutManager getLayoutManager()
        {
            return layoutManager;
        }

        public List<String> getNames()
        {
            return mNames;
        }

        /**
         * Fills the field while no binding holds the model yet, as onCreate() does after restore.
         */
        public void initAdapter(RecyclerView.Adapter adapter)
        {
            updateAdapter(adapter, false);
        }

        public void initLayoutManager(Context context)
        {
            updateLayoutManager(context, false);
        }

        /**
         * Notifies bindings. onDestroyView() passes null here, and the presenter passes its new
         * adapter.
         */
        public void setAdapter(RecyclerView.Adapter adapter)
        {
            updateAdapter(adapter, true);
        }

        public void setLayoutManager(Context context)
        {
            updateLayoutManager(context, true);
        }

        /**
         * Replaces the list reference itself. The presenter's listener edits whichever list
         * getNames() returns at the time of the toggle.
         */
        public void setNames(List<String> mNames)
        {
            this.mNames = mNames;
        }

    }

    /**
     * Carries the three style flags through the arguments Bundle.
     */
    static class Request implements Serializable
    {

        boolean mIsShadow;

        boolean mIsBold;

        boolean mIsItalic;

        private Request(boolean isShadow, boolean isBold, boolean isItalic)
        {
            mIsShadow = isShadow;
            mIsBold = isBold;
            mIsItalic = isItalic;
        }

        public boolean isBold()
        {
            return mIsBold;
        }

        public boolean isItalic()
        {
            return mIsItalic;
        }

        public boolean isShadow()
        {
            return mIsShadow;
        }

        public static class Builder
        {

            /**
             * Shadow starts on, matching the defaults of TextFragment.Request.Builder.
             */
            private boolean shadow = true;

            private boolean bold = false;

            private boolean italic = false;

            public Builder setBold(boolean bold)
            {
                this.bold = bold;
                return this;
            }

            public Builder setItalic(boolean italic)
            {
                this.italic = italic;
                return this;
            }

            public Builder setShadow(boolean shadow)
            {
                this.shadow = shadow;
                return this;
            }

            public Request build()
            {
                return new Request(shadow, bold, italic);
            }

        }

    }

}
