/*
 * Contract for five fragment factories under this service: artical, calendar, flash, vedio and
 * zixun port. Each one takes a Bundle of arguments.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IZiXunService {
    Fragment newArticalFragment(Bundle args);

    Fragment newCalendarFragment(Bundle args);

    Fragment newFlashFragment(Bundle args);

    Fragment newVedioFragment(Bundle args);

    Fragment newZixunPort(Bundle args);



}
