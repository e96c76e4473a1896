/*
 * Stands in for the integral service: it reports no articles read today and discards any updates.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.basecomponent.service.IIntegralService;

public class DefaultIntegralService implements IIntegralService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        // Returns null instead of a DefaultFragment, so callers get no fragment to add.
        return null;
    }

    @Override
    public List<String> getTodayReadArticle(String key) {
        // Each call builds a new empty list whatever the key is.
        return new ArrayList<>();
    }

    /**
     * The list is dropped, so a later getTodayReadArticle call still returns an empty list.
     */
    @Override
    public void updateTodayReadArticle(String key, List<String> list) {

    }
}
