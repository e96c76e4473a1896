/*
 * Contract with a single factory for the stock circle entry fragment, built from a Bundle.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IStockCircleService {

    Fragment newEntryFragment(Bundle args);

}
