/*
 * Shows the backgrounds of one category as a grid, as one page of the parent's pager. onAttach
 * binds the selection listener, and onCreate reads the category from the arguments, builds or
 * restores the serializable view model with a new adapter, and passes both, with that listener, to
 * a presenter. onCreateView binds the view model and presenter to the layout, keeps the adapter
 * told of the grid's inner size, and asks the presenter to load the category. onAttach must run
 * before onCreate, because the presenter receives the listener as it stands at that point.
 */
package com.selrito.background.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.background.adapter.BackgroundsSearchPageAdapter;
import app.background.ui.BackgroundsSearchPagePresenter;

import com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.BackgroundsSearchPageFragmentBinding;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.Serializable;

/**
 * One page of backgrounds of a category in a grid.
 *
 */
public class BackgroundsSearchPageFragment extends AnalyticsFragment {

	/**
	 * The loaded category that this page is about.
	 */
	private BackgroundCategory category;

	/*
	 * The listener for click on grid.
	 */
	private BackgroundPageListener listener;

	/**
	 * The binding's handler. It is built anew in each onCreate, so it holds the listener bound in
	 * the onAttach just before.
	 */
	private BackgroundsSearchPagePresenter presenter;

	private RecyclerView recyclerView;
	private BackgroundsSearchPageFragmentViewModel viewModel;
	/**
	 * Kept in a field so onDestroyView removes the same instance that onCreateView added.
	 */
	private View.OnLayoutChangeListener layoutChangeListener;

	@Override
	public void onDestroyView() {

		if (recyclerView != null) {
			recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
		}
		// Drops the adapter when the view goes. A restored view model gets a fresh adapter through
		// initAdapter in onCreate.
		viewModel.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

		// Without arguments, category stays null and is handed as null to the view model and to
		// presenter.load.
		if (getArguments() != null) {
			BackgroundsRequest request = (BackgroundsRequest) getArguments().getSerializable("request");
			UiUtils.checkNotNull(request);
			category = request.getBackgroundCategory();
		}

		final BackgroundsSearchPageAdapter adapter = new BackgroundsSearchPageAdapter(getContext());
		// A first start builds a view model for the category. A restore reads back the one saved
		// under "viewModel", re-initialises it and gives it the new adapter.
		if (savedInstanceState == null) {
			viewModel = new BackgroundsSearchPageFragmentViewModel(getContext(),
					category,
					adapter);
			// listener is passed as-is, so it must already be set by onAttach.
			presenter = new BackgroundsSearchPagePresenter(getContext(), viewModel, listener);
		} else {
			viewModel = (BackgroundsSearchPageFragmentViewModel) savedInstanceState.getSerializable("viewModel");
			viewModel.init();
			viewModel.initAdapter(adapter);
			presenter = new BackgroundsSearchPagePresenter(getContext(), viewModel, listener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("viewModel", viewModel);
	}

	public static BackgroundsSearchPageFragment newInstance(
			BackgroundsRequest request) {
		BackgroundsSearchPageFragment fragment = new BackgroundsSearchPageFragment();
		Bundle args = new Bundle();
		// The key must match the one read in onCreate. The request and its category must be
		// Serializable.
		args.putSerializable("request", request);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is checked before the parent fragment, and the first match wins. If neither
		// implements the listener, attaching throws ClassCastException.
		if (context instanceof BackgroundPageListener) {
			listener = (BackgroundPageListener) context;
		} else {
			Fragment fragment = getParentFragment();
			if (fragment instanceof BackgroundPageListener) {
				listener = (BackgroundPageListener) fragment;
			} else {
				throw new ClassCastException("Parent of " + BackgroundsSearchPageFragment.class.toString()
						+ " must implement " + BackgroundPageListener.class.toString());
			}
		}
	}

	@Override
	public android.view.View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		final BackgroundsSearchPageFragmentBinding binding = android.databinding.DataBindingUtil.inflate(inflater,
				R.layout.background_fragment_backgrounds_search_page,
				container,
				false);

		// Runs on every view creation, because each new view needs its own layout manager.
		viewModel.initLayoutManager(getContext());
		binding.setViewModel(viewModel);
		binding.setHandler(presenter);

		recyclerView = binding.pageList;

		layoutChangeListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				// Ignore layouts without bounds.
				if (left == 0 && top == 0 && right == 0 && bottom == 0) {
					return;
				}

				// An adapter that is absent, or already removed by onDestroyView, has no viewport
				// to receive. Otherwise the size sent is the inner area: width 1080 with 16
				// padding on each side gives 1048.
				if (recyclerView == null || recyclerView.getAdapter() == null) {
					return;
				}

				((BackgroundsSearchPageAdapter) recyclerView.getAdapter())
						.setViewportSize(
								view.getWidth()  - view.getPaddingLeft() - view.getPaddingRight(),
								view.getHeight() - view.getPaddingTop()  - view.getPaddingBottom()
						);
			}
		};
		recyclerView.addOnLayoutChangeListener(layoutChangeListener);

		// Runs on each view creation, so a recreated view loads its category again.
		presenter.load(getContext(), category);

		return binding.getRoot();
	}

	/**
	 * Wraps the category so it can travel in the argument bundle via putSerializable, which is why
	 * it must be Serializable.
	 */
	static class BackgroundsRequest implements Serializable {

		private BackgroundCategory mBackgroundCategory;

		BackgroundsRequest(BackgroundCategory pCategory) {
			mBackgroundCategory = pCategory;
		}

		BackgroundCategory getBackgroundCategory() {
			return mBackgroundCategory;
		}
	}

	/**
	 * Triggers an action on selection in the view.
	 */
	public interface BackgroundPageListener {

		/**
		 *
		 * @param background selected background
		 */
		void onBackgroundSelected(Background background);
	}
}
