/*
 * Hosts a TabLayout and ViewPager of emoticon categories, each page an EmoticonsFragment, and
 * passes a child's selection on to an EmoticonPickListener host. A Request flag for fullscreen
 * mode turns on the options menu and toolbar title and makes back presses pop the back stack.
 * onCreate builds the pager adapter: empty on first creation, or from the categories kept in the
 * restored view model. onCreateView binds the view model and presenter, links the tabs to the
 * pager and loads categories only when there are none. Whenever the pager's adapter changes,
 * onAdapterChanged fills each tab with its category icon loaded through Glide.
 */
package com.selrito.emoticon.controller.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.ui.callback.BackPressListener;
import app.emoticon.presenter.EmoticonSearchPresenter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.UiUtils;
import com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.EmoticonsSearchBinding;
import com.selrito.photomixer.application.GlideRequestsFactory;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EmoticonsSearchFragment extends AnalyticsFragment implements BackPressListener,
    EmoticonsFragment.EmoticonSelectionListener, ViewPager.OnAdapterChangeListener {

  protected EmoticonPickListener pickListener;
  private EmoticonsSearchBinding binding;
  private EmoticonSearchPresenter presenter;
  private EmoticonsSearchFragmentViewModel viewModel;
  private Request request;

  /**
   * The request is stored under "request", the key that onCreate reads back.
   */
  public static EmoticonsSearchFragment newInstance(Request request) {
    EmoticonsSearchFragment fragment = new EmoticonsSearchFragment();

    Bundle args = new Bundle();
    args.putSerializable("request", request);

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      Request request = (Request) getArguments().getSerializable("request");

      UiUtils.checkNotNull(request);

      this.request = request;
    }

    // Only fullscreen mode contributes a menu, so onCreateOptionsMenu and onPrepareOptionsMenu run
    // only then.
    setHasOptionsMenu(request.isFullscreen());

    if (savedInstanceState == null) {
      // The child fragment manager makes each page a child fragment, so EmoticonsFragment.onAttach
      // can find this fragment as its parent listener when the activity does not implement it.
      EmoticonsPagerAdapter emoticonsAdapter = new EmoticonsPagerAdapter(getChildFragmentManager());
      viewModel = new EmoticonsSearchFragmentViewModel(emoticonsAdapter);
    } else {
      viewModel =
          (EmoticonsSearchFragmentViewModel) savedInstanceState.getSerializable("viewModel");
      EmoticonsPagerAdapter emoticonsAdapter =
          new EmoticonsPagerAdapter(getChildFragmentManager(), viewModel.getEmoticonsCategories());
      viewModel.initAdapter(emoticonsAdapter);
    }

    presenter = new EmoticonSearchPresenter(getContext(), viewModel);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof EmoticonPickListener) {
      pickListener = (EmoticonPickListener) context;
    } else {
      Fragment parent = getParentFragment();
      if (parent instanceof EmoticonPickListener) {
        pickListener = (EmoticonPickListener) parent;
      } else {
        throw new ClassCastException("Parent of " + EmoticonsSearchFragment.class.toString() + "" +
                                         " must implement" + EmoticonPickListener.class
                                                                 .toString());
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.binding =
        DataBindingUtil.inflate(inflater, R.layout.emoticon_fragment_emoticons_search, container, false);
    binding.setViewModel(viewModel);
    binding.setPresenter(presenter);
    // setupWithViewPager creates the tabs from the pager's adapter.
    binding.tabLayout.setupWithViewPager(binding.viewPager);
    // Registered so that onAdapterChanged can decorate the tabs whenever a new adapter is set.
    binding.viewPager.addOnAdapterChangeListener(this);

    // An empty category list triggers a load; a restored view model that still has categories
    // skips it.
    if (viewModel.getEmoticonsCategories().isEmpty()) {
      presenter.loadCategories(getContext());
    }

    return binding.getRoot();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // Clearing first stops items from other sources from showing next to this menu.
    menu.clear();
    menuInflater.inflate(R.menu.emoticon_emoticons_search_actions_menu, menu);
    MenuTintUtils
        .tintMenu(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
  }

  @Override
  public void onDestroyView() {
    viewModel.setAdapter(null);
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    pickListener = null;
    super.onDetach();
  }

  @Override
  public boolean handleBackPress() {
    // Outside fullscreen mode, false leaves the back press to the host.
    if (!request.isFullscreen()) {
      return false;
    }

    getFragmentManager().popBackStack();

    return true;
  }

  @Override
  public void onEmoticonSelected(Emoticon emoticon) {
    // Passes a selection from a child page on to the host found in onAttach.
    pickListener.onEmoticonPicked(emoticon);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The Up button is handled as the activity's back press.
      case android.R.id.home: {
        getActivity().onBackPressed();

        return true;
      }
    }

    return false;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    if (menu == null) {
      return;
    }

    super.onPrepareOptionsMenu(menu);

    updateToolbarTitle();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable("viewModel", viewModel);
  }

  @Override
  public void onAdapterChanged(ViewPager viewPager, PagerAdapter adapterOld, PagerAdapter adapter) {
    // Only an EmoticonsPagerAdapter carries the categories used for tab icons. Any other adapter,
    // or a null getContext(), ends the call.
    if (!(adapter instanceof EmoticonsPagerAdapter) || getContext() == null) {
      return;
    }

    EmoticonsPagerAdapter pagerAdapter = (EmoticonsPagerAdapter) adapter;

    // getTabAt can return null when there are fewer tabs than pages; such positions are skipped.
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      final TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
      if (tab == null) {
        continue;
      }

      // The custom view is set before the icon so the icon goes into the custom layout.
      tab.setCustomView(R.layout.emoticon_tab_emoticon);

      // Shows the category icon on the tab, or a fallback icon if it fails to load
      RequestListener<Drawable> listener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
          tab.setIcon(R.drawable.emoticon_tab_emoticon_error);
          // Returning false lets Glide go on with its own failure handling after the fallback icon
          // is set.
          return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
            DataSource dataSource, boolean isFirstResource) {
          // Returning false lets Glide still deliver the drawable to its target. The tab icon is
          // set only while getContext() is non-null.
          if (getContext() == null) {
            return false;
          }

          tab.setIcon(resource);
          return false;
        }
      };

      EmoticonsCategory category = pagerAdapter.getCategory(i);

      // submit loads at original size without a view target; the icon reaches the tab only through
      // the listener above.
      GlideRequestsFactory.with(this)
          .load(category.getUrl())
          .listener(listener)
          .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
  }

  private void updateToolbarTitle() {

    // Does nothing when getActivity() is null. The view with id toolbar must be a Toolbar, or the cast
    // throws.
    if (getActivity() == null) {
      return;
    }

    ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.emoticons);


  }

  public interface EmoticonPickListener {

    void onEmoticonPicked(Emoticon emoticon);
  }

  public static class EmoticonsPagerAdapter extends FragmentPagerAdapter {

    /**
     * May be null through setCategories or the second constructor; getCount returns 0 then, but
     * getItem and getCategory would throw.
     */
    private List<EmoticonsCategory> categories;

    public EmoticonsPagerAdapter(FragmentManager fm) {
      super(fm);
      categories = Collections.emptyList();
    }

    @Override
    public int getCount() {
      return categories == null ? 0 : categories.size();
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position, so
      // each page is built once per fragment manager.
      return EmoticonsFragment
                 .newInstance(new EmoticonsFragment.EmoticonsRequest(categories.get(position)));
    }

    public EmoticonsCategory getCategory(int i) {
      return categories.get(i);
    }

    /**
     * Does not call notifyDataSetChanged, so the pager sees the new list only once that is called.
     */
    public void setCategories(List<EmoticonsCategory> categories) {
      this.categories = categories;
    }

    public EmoticonsPagerAdapter(FragmentManager fm,
        List<EmoticonsCategory> categories) {
      super(fm);
      this.categories = categories;
    }

    @Override
    public Parcelable saveState() {
      // Saves no pager state; the categories come back through the view model instead.
      return null;
    }
  }

  public static class Request implements Serializable {

    private boolean isFullscreen;

    public Request(boolean fullscreen) {
      isFullscreen = fullscreen;
    }

    public boolean isFullscreen() {
      return isFullscreen;
    }
  }
}
