/*
 * Contract for login state: the current user, a logged-in flag, a logout action and a user
 * fragment built from a Bundle.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.user.CurrentUser;

public interface ILoginService {

    CurrentUser getCurrentUser();

    boolean isLogin();

    void logout();

    Fragment newUserFragment(Bundle args);

}
