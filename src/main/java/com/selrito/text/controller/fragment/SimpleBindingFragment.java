package com.selrito.text.controller.fragment;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Holds the fields shared by the fragments. VM is Serializable so it can be put into the saved
 * state bundle.
 */
public abstract class SimpleBindingFragment<VM extends Serializable, P, L>
        extends AnalyticsFragment
{

    VM viewModel;
    P presenter;
    L listener;

    @Override
    public void X()
    {
        // The listener is dropped before super.X() runs.
        listener = null;
        super.X();
    }

    @Override
    public void e(Bundle outState)
    {
        super.e(outState);

        outState.putSerializable("viewModel", viewModel);
    }

}
