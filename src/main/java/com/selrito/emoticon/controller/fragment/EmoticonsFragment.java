/*
 * Shows the emoticons of one category in a list and reports the chosen one to an
 * EmoticonSelectionListener. newInstance packs the category into an EmoticonsRequest argument, and
 * onCreate reads it and builds the view model and presenter. onAttach finds the listener before
 * onCreate runs, because the fragment lifecycle attaches first, so the presenter receives a set
 * listener. onCreateView binds both objects to the layout, adds item spacing and asks the
 * presenter to load the category. The view model is saved under "viewModel" and restored in
 * onCreate, with a new adapter and layout manager attached to it.
 */
package com.selrito.emoticon.controller.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.bindings.SpacingItemDecoration;
import app.emoticon.adapter.EmoticonAdapter;
import app.emoticon.presenter.EmoticonsPresenter;
import com.selrito.commons.util.UiUtils;
import com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.EmoticonsFragmentBinding;
import com.selrito.photomixer.application.XApplication;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.Serializable;

public class EmoticonsFragment extends AnalyticsFragment {

  private EmoticonsCategory category;
  private EmoticonsFragmentViewModel viewModel;
  private EmoticonSelectionListener listener;
  private EmoticonsPresenter presenter;

  /**
   * The request is stored under "request", the key that onCreate reads back.
   */
  public static EmoticonsFragment newInstance(EmoticonsRequest request) {
    EmoticonsFragment fragment = new EmoticonsFragment();

    Bundle args = new Bundle();
    args.putSerializable("request", request);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This page adds no items to the options menu.
    setHasOptionsMenu(false);

    // category is set only when arguments exist; loadCategory and trackScreen both use it later.
    if (getArguments() != null) {
      EmoticonsRequest request = (EmoticonsRequest) getArguments().getSerializable("request");

      UiUtils.checkNotNull(request);

      category = request.getEmoticonsCategory();
    }

    EmoticonAdapter adapter = new EmoticonAdapter();

    // A fresh creation builds a new view model. A restored one comes from the "viewModel" key
    // written in onSaveInstanceState, and it gets a new layout manager and the new adapter before the presenter is
    // built.
    if (savedInstanceState == null) {
      viewModel = new EmoticonsFragmentViewModel(getContext(), category, adapter);
      // listener was set in onAttach, which runs before onCreate.
      presenter = new EmoticonsPresenter(getContext(), viewModel, listener);
    } else {
      viewModel = (EmoticonsFragmentViewModel) savedInstanceState.getSerializable("viewModel");
      viewModel.initLayoutManager(getContext());
      viewModel.initAdapter(adapter);
      presenter = new EmoticonsPresenter(getContext(), viewModel, listener);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The hosting activity is checked first, so if both it and the parent fragment implement the
    // listener, the activity wins.
    if (context instanceof EmoticonSelectionListener) {
      listener = (EmoticonSelectionListener) context;
    } else {
      Fragment parent = getParentFragment();
      if (parent instanceof EmoticonSelectionListener) {
        listener = (EmoticonSelectionListener) parent;
      } else {
        throw new ClassCastException("Parent of " + EmoticonsFragment.class
                                                      .toString() + " must implement " + EmoticonSelectionListener.class
                                                                                            .toString());
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    EmoticonsFragmentBinding binding =
        DataBindingUtil.inflate(inflater, R.layout.emoticon_fragment_emoticons, container, false);

    binding.setViewModel(viewModel);
    binding.setPresenter(presenter);

    // Converts 8dp to pixels; the cast drops any fraction.
    int spacing = (int) UiUtils.dpToPx(getContext(), 8);
    binding.emoticonsList.addItemDecoration(new SpacingItemDecoration(spacing));

    // Runs on every view creation, including when the fragment returns from the back stack with
    // its view rebuilt.
    presenter.loadCategory(getContext(), category);

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    // The view model's adapter is cleared before the superclass call. onCreate attaches a new adapter
    // when the fragment is created again.
    viewModel.setAdapter(null);
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    // Drops the reference to the host found in onAttach.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable("viewModel", viewModel);
  }

  @Override
  protected void trackScreen() {
    // The screen name is the class's simple name, a space and the category name; both trackers get
    // the same string.
    XApplication.trackScreen(getContext(), EmoticonsFragment.class.getSimpleName() + " " + category.getName());
    analytics.setCurrentScreen(getActivity(), EmoticonsFragment.class.getSimpleName() + " " + category.getName(), null);
  }

  public interface EmoticonSelectionListener {

    void onEmoticonSelected(Emoticon emoticon);
  }

  /**
   * Serializable so it can be stored in the argument Bundle.
   */
  public static class EmoticonsRequest implements Serializable {

    private EmoticonsCategory mEmoticonsCategory;

    public EmoticonsRequest(EmoticonsCategory category) {
      mEmoticonsCategory = category;
    }

    public EmoticonsCategory getEmoticonsCategory() {
      return mEmoticonsCategory;
    }
  }
}
