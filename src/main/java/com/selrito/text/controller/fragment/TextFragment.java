/*
 * Fragment for editing a text item's font, color, style and alignment. onCreate reads a Request,
 * or Builder defaults, into a TextFragmentViewModel unless a saved one is restored. onCreateView
 * shows a FontsFragment in R.id.frame_container and swaps in another child fragment whenever a tab
 * is selected, seeding each child from the view model's current values. Choices made in a child
 * come back through the listener callbacks and are written into the same view model, so the next
 * child opened starts from them. A TextPresenter receives that view model together with the
 * TextListener found in onAttach.
 */
package com.selrito.text.controller.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.TextFragmentBaseBinding;
import com.selrito.text.controller.view_model.TextFragmentViewModel;
import com.selrito.text.model.entity.Text;
import app.ui.callback.BackPressListener;
import app.modules.text.controller.presenter.TextPresenter;

import java.io.Serializable;

/**
 * Host screen for editing a text item. It implements all three child listener interfaces, so child
 * fragments that find it through getParentFragment() report back here.
 */
public class TextFragment
        extends SimpleBindingFragment<TextFragmentViewModel, TextPresenter,
                TextFragment.TextListener>
        implements FontsFragment.FontListener, ColorPickerFragment.ColorListener,
        TextOptionsFragment.OptionListener, BackPressListener
{

    /**
     * The "request" key must match the one onCreate() reads.
     */
    public static TextFragment newInstance(Request request)
    {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns quietly when getActivity() is null. Otherwise R.id.toolbar must be found in getActivity().
     */
    private void setToolbarTitle()
    {
        if (getActivity() == null)
        {
            return;
        }
        // findViewById searches the activity's whole view hierarchy, not just this fragment's
        // view.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_text);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void showFragment(Fragment fragment)
    {
        // Uses the child fragment manager, so the child lives inside this fragment. replace
        // removes whatever child is already in R.id.frame_container, and no back stack entry is
        // added for the swap.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit() schedules the transaction; it does not run at once.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Request request;
        if (getArguments() != null)
        {
            request = (Request) getArguments().getSerializable("request");
            UiUtils.checkNotNull(request);
        }
        else
        {
            Request.Builder builder = new Request.Builder();
            // The Builder has no setters, so this default Request carries empty text and font,
            // Color.BLACK, Gravity.CENTER, shadow on, bold and italic off, and fullscreen off.
            request = builder.build();
        }

        // An options menu is only added in fullscreen mode, so the menu creation, preparation and
        // item handling below only run then.
        setHasOptionsMenu(request.isFullscreen());
        String text = request.getText();
        int color = request.getColor();
        CharSequence font = request.getFont();
        boolean shadow = request.isShadow();
        boolean bold = request.isBold();
        boolean italic = request.isItalic();
        int gravity = request.getGravity();

        // The request values only seed a fresh view model; on recreation the saved one is used as
        // it was.
        if (savedInstanceState == null)
        {
            viewModel = new TextFragmentViewModel(text, color, font, gravity, shadow, bold,
                    italic);
        }
        else
        {
            viewModel = (TextFragmentViewModel)
                    savedInstanceState.getSerializable("viewModel");
        }
        // listener comes from onAttach(), which the framework calls before onCreate().
        presenter = new TextPresenter(getContext(), viewModel, listener);
    }

    @Override
    public boolean handleBackPress()
    {
        // Pops the back stack of the manager that holds this fragment, not the child manager. It
        // returns true only if an entry was popped.
        return getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity is preferred over the parent fragment. If neither implements
        // TextListener, a ClassCastException stops the attach.
        if (context instanceof TextFragment.TextListener)
        {
            listener = (TextFragment.TextListener) context;
        }
        else
        {
            Fragment fragment = getParentFragment();
            if (fragment instanceof TextFragment.TextListener)
            {
                listener = (TextFragment.TextListener) fragment;
            }
            else
            {
                throw new ClassCastException("Parent of " + TextFragment.class
                        .toString() + " must implement " + TextFragment.TextListener.class
                        .toString());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // A null menu returns before super.onPrepareOptionsMenu(), and the title is left unchanged.
        if (menu == null)
        {
            return;
        }
        // The title is set each time the menu is prepared, after the default preparation.
        super.onPrepareOptionsMenu(menu);
        setToolbarTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        int itemId = item.getItemId();
        // Only android.R.id.home is handled, by forwarding to getActivity().onBackPressed(). Every other
        // item returns false.
        if (itemId == android.R.id.home)
        {
            // getActivity() is dereferenced directly, so this needs the fragment to still be
            // attached.
            getActivity().onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextFragmentBaseBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.text_fragment,
                container,
                false);

        // The font child is shown first, matching tab position 0. Because onCreateView runs for
        // every new view, this also replaces whatever child is in the container at that time.
        FontsFragment.Request.Builder fontBuilder = new FontsFragment.Request.Builder();
        fontBuilder.setFont(viewModel.getFont());
        FontsFragment fragment = FontsFragment.newInstance(fontBuilder.build());
        showFragment(fragment);

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Position 0 maps to fonts, 1 to color and 2 to style options; any other position
                // does nothing. A new child is built on each selection and seeded with the view
                // model's values at that moment. For example, if the view model's color is
                // Color.RED when position 1 is selected, the picker's Request carries Color.RED.
                switch (tab.getPosition())
                {
                    case 0:
                        FontsFragment.Request.Builder fontBuilder = new FontsFragment
                                .Request.Builder();
                        fontBuilder.setFont(viewModel.getFont());
                        FontsFragment fragment = FontsFragment.newInstance(fontBuilder.build());
                        showFragment(fragment);
                        break;
                    case 1:
                        ColorPickerFragment.Request.Builder colorBuilder = new
                                ColorPickerFragment.Request.Builder();
                        colorBuilder.setColor(viewModel.getColor());
                        ColorPickerFragment colorFragment = ColorPickerFragment.newInstance(colorBuilder.build());
                        showFragment(colorFragment);
                        break;
                    case 2:
                        TextOptionsFragment.Request.Builder optionsBuilder = new
                                TextOptionsFragment.Request.Builder();
                        // Only shadow, bold and italic are passed; text and gravity are not part
                        // of the options child.
                        optionsBuilder.setShadow(viewModel.isShadow());
                        optionsBuilder.setBold(viewModel.isBold());
                        optionsBuilder.setItalic(viewModel.isItalic());
                        TextOptionsFragment optionsFragment = TextOptionsFragment
                                .newInstance(optionsBuilder.build());
                        showFragment(optionsFragment);
                        break;
                }
            }
        });

        binding.setViewModel(viewModel);
        binding.setPresenter(presenter);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // clear() empties the whole menu, including any items that the activity or other fragments
        // already added, before this menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.text_actions_menu, menu);

        // getActivity() must be an AppCompatActivity, or the cast throws ClassCastException.
        MenuTintUtils.tintMenu(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu,
                android.R.attr.textColorPrimary);
    }

    @Override
    public void onFontChanged(CharSequence font)
    {
        // Reached when a child FontsFragment reports a font, unless the host activity itself
        // implements FontListener, because the child's onAttach() prefers the activity.
        viewModel.setFont(font);

    }

    @Override
    public void onColorChanged(int color)
    {
        // Reached the same way from ColorPickerFragment. The chosen color only updates the view
        // model here.
        viewModel.setColor(color);
    }

    @Override
    public void onOptionChanged(Text.TextOption option, boolean enabled)
    {
        // Each option sets its matching flag, and any other TextOption constant is ignored.
        switch (option)
        {
            case SHADOW:
                viewModel.setShadow(enabled);
                break;
            case BOLD:
                viewModel.setBold(enabled);
                break;
            case ITALIC:
                viewModel.setItalic(enabled);
                break;
            default:
                break;
        }
    }

    /**
     * Found on the host activity or the parent fragment in onAttach() and handed to the
     * TextPresenter.
     */
    public interface TextListener
    {
        void onTextChanged(final Text text);
    }

    /**
     * Unlike the children's Requests this one is public, so callers outside the package can build
     * it through its Builder.
     */
    public static class Request implements Serializable
    {

        private String mText;

        private CharSequence mFont;

        private int mColor;

        private int mGravity;

        private boolean mIsShadow;

        private boolean mIsBold;

        private boolean mIsItalic;

        /**
         * The initial false is always overwritten by the constructor.
         */
        private boolean mIsFullscreen = false;

        private Request(String text,
                        CharSequence font,
                        int color,
                        int gravity,
                        boolean isShadow,
                        boolean isBold,
                        boolean isItalic,
                        boolean isFullscreen)
        {
            mText = text;
            mFont = font;
            mColor = color;
            mGravity = gravity;
            mIsShadow = isShadow;
            mIsBold = isBold;
            mIsItalic = isItalic;
            mIsFullscreen = isFullscreen;
        }

        public int getColor()
        {
            return mColor;
        }

        public CharSequence getFont()
        {
            return mFont;
        }

        public int getGravity()
        {
            return mGravity;
        }

        public String getText()
        {
            return mText;
        }

        public boolean isBold()
        {
            return mIsBold;
        }

        public boolean isFullscreen()
        {
            return mIsFullscreen;
        }

        public boolean isItalic()
        {
            return mIsItalic;
        }

        public boolean isShadow()
        {
            return mIsShadow;
        }

        /**
         * A Request stays mutable after build(): setColor and setFont change the instance in
         * place.
         */
        public void setColor(int color)
        {
            mColor = color;
        }

        public void setFont(CharSequence font)
        {
            mFont = font;
        }

        public static class Builder
        {
            private String text = "";

            private CharSequence font = "";

            private int color = Color.BLACK;

            private int gravity = Gravity.CENTER;

            /**
             * Shadow starts on, matching TextOptionsFragment.Request.Builder.
             */
            private boolean shadow = true;

            private boolean bold = false;

            private boolean italic = false;

            private boolean fullscreen = false;

            public Request build()
            {
                return new Request(text, font, color, gravity, shadow, bold, italic, fullscreen);
            }

        }

    }

}
