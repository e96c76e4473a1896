/*
 * Acts as the logged-out login service: there is no current user and isLogin is false. Logout
 * still does real work: it clears the HTTP global headers and broadcasts a logged-out event, so
 * listeners react the same way as they would to a real logout.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;

import tech.alsanex.commoncore.basecomponent.service.ILoginService;
import tech.alsanex.commoncore.event.LoginChangeEvent;
import tech.alsanex.commoncore.user.CurrentUser;

public class EmptyLoginService implements ILoginService {

    /**
     * Returns null, which matches isLogin() being false.
     */
    @Override
    public CurrentUser getCurrentUser() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void logout() {
        // Passing null to globalHeaders clears the headers that later requests would send. This
        // runs before the event is posted, so the headers are already gone when the event goes
        // out.
        ViseHttp.CONFIG()
                .globalHeaders(null);
        // The event carries false to mark the login state as logged out.
        BusManager.getBus().post(new LoginChangeEvent(false));
    }

    @Override
    public Fragment newUserFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

}
