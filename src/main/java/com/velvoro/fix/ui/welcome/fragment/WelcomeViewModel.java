/*
 * Hilt view model that asks the repository for local resources once, in its constructor, and
 * returns that same list reference on every getItems call.
 */
package com.velvoro.fix.ui.welcome.fragment;

import com.velvoro.fix.ui.base.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.List;

import javax.inject.Inject;

import model.LocalResource;

import repository.LocalResourceRepository;

@HiltViewModel
public final class WelcomeViewModel extends BaseViewModel {

    private final List<LocalResource> items;

    @Inject
    public WelcomeViewModel(LocalResourceRepository localResourceRepository) {
        items = localResourceRepository.getLocalResources();
    }


    public final List<LocalResource> getItems() {
        return items;
    }
}
