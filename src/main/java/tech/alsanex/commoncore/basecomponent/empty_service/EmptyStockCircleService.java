/*
 * Stands in for the stock circle service: its only factory returns a DefaultFragment.newInstance()
 * placeholder and ignores the Bundle.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IStockCircleService;

public class EmptyStockCircleService implements IStockCircleService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }
}
