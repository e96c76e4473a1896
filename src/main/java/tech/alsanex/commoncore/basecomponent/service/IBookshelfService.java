/*
 * Contract for building the bookshelf entry fragment from a Bundle and the mine-shelf fragment.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IBookshelfService {
    Fragment newEntryFragment(Bundle args);

    Fragment newMineShelf();
}
