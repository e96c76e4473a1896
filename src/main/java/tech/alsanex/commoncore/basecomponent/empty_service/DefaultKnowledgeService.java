/*
 * Stands in for the knowledge service: both the entry screen and the discover entry are new,
 * argument-less DefaultFragment instances.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IKnowledgeService;

public class DefaultKnowledgeService implements IKnowledgeService {
    @Override
    public Fragment newEntryFragment(Bundle args) {
        // The Bundle is ignored, and the constructor leaves getArguments() null.
        return new DefaultFragment();
    }

    @Override
    public Fragment newDiscoverEntry() {
        return new DefaultFragment();
    }
}
