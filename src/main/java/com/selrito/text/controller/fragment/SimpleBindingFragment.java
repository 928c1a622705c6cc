/*
 * Shared state for the binding fragments. Subclasses fill viewModel, presenter and listener, and
 * this class clears the listener on detach and saves the view model.
 */
package com.selrito.text.controller.fragment;

import android.os.Bundle;

import java.io.Serializable;

public abstract class SimpleBindingFragment<VM extends Serializable, P, L>
        extends AnalyticsFragment
{

    VM viewModel;
    P presenter;
    L listener;

    @Override
    public void onDetach()
    {
        // The listener is dropped before super.onDetach() runs.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Subclasses read it back under "viewModel" in onCreate().
        outState.putSerializable("viewModel", viewModel);
    }

}
