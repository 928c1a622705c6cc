/*
 * Holds a PhotoMixerProject in a retained fragment, so the project reference survives activity
 * recreation on configuration changes.
 */
package com.selrito.photomixer.controller.fragment;

import android.support.v4.app.Fragment;

import com.selrito.photomixer.model.PhotoMixerProject;

public class ProjectFragment extends Fragment {
    private PhotoMixerProject project;

//  -------------- CONSTRUCTORS --------------

    public ProjectFragment() {
        // Retaining the instance keeps the project field when the host activity is recreated.
        setRetainInstance(true);
    }

//  -------------- PUBLIC STATIC METHODS --------------

    public static ProjectFragment newInstance() {
        return new ProjectFragment();
    }

//  -------------- PUBLIC METHODS --------------

    public void setProject(PhotoMixerProject project) {
        this.project = project;
    }

    public PhotoMixerProject getProject() {
        return project;
    }
}
