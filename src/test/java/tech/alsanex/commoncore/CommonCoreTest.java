/*
 * Unit tests, run under Robolectric, for the common-core helpers: the service factory's fallback
 * services, language caching and locale switching, the choice of flag image from a country name,
 * keyword masking in a WebView, click debouncing, and the title-bar delegate. Each test builds
 * what it needs from the Robolectric application context. ServiceFactory is a process-wide
 * singleton, so its test clears the login service both before and after its checks, leaving the
 * fallback in place for any later test.
 */
package tech.alsanex.commoncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.activity.TeachingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import tech.alsanex.commoncore.basecomponent.ServiceFactory;
import tech.alsanex.commoncore.basecomponent.empty_service.DefaultFragment;
import tech.alsanex.commoncore.basecomponent.empty_service.DefaultNewsService;
import tech.alsanex.commoncore.basecomponent.empty_service.EmptyLoginService;
import tech.alsanex.commoncore.basecomponent.service.ILoginService;
import tech.alsanex.commoncore.cache.CacheData;
import tech.alsanex.commoncore.delegate.BaseTitleDelegate;
import tech.alsanex.commoncore.interf.IBaseTitleView;
import tech.alsanex.commoncore.utils.FlagSwitchUtil;
import tech.alsanex.commoncore.utils.KeyWordUtil;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {
    /**
     * The Robolectric application context, used both to read and write cached settings and to
     * build views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serviceFactoryFallsBackAndKeepsRegisteredServices() {
        ServiceFactory factory = ServiceFactory.getInstance();
        // Clearing the singleton first means the fallback path is tested even if an earlier test
        // registered a service.
        factory.setLoginService(null);
        ILoginService empty = factory.getLoginService();
        assertTrue(empty instanceof EmptyLoginService);
        assertNull(empty.getCurrentUser());
        assertTrue(factory.getNewsService() instanceof DefaultNewsService);
        // The null argument shows that the default news service hands back a fragment without
        // looking at its input.
        assertTrue(factory.getNewsService().newEntryFragment(null) instanceof DefaultFragment);
        ILoginService registered = new EmptyLoginService();
        factory.setLoginService(registered);
        assertSame(registered, factory.getLoginService());
        // Restoring null here keeps the registered instance from reaching later tests through the
        // shared singleton.
        factory.setLoginService(null);
    }

    @Test
    public void cacheDataStoresAndAppliesLanguages() {
        CacheData.saveLanguage(context, 2);
        assertEquals(2, CacheData.getLanguage(context));
        // Saving code 2 also changes the application's configuration, so its first locale becomes
        // Traditional Chinese (Taiwan).
        assertEquals(Locale.TAIWAN, context.getResources().getConfiguration().getLocales().get(0));
        assertEquals("zh-TW", CacheData.getTagLanguage(context));
        CacheData.saveLanguage(context, 3);
        assertEquals("en", CacheData.getTagLanguage(context));
        // an unknown code follows the system when saved, but reads back as China
        CacheData.saveLanguage(context, 9);
        // The code saved here, 9, has no mapping, and getLanguageLocale then yields Locale.CHINA.
        assertEquals(Locale.CHINA, CacheData.getLanguageLocale(context));
    }

    @Test
    public void flagsAreChosenByTheFirstCountryNamed() {
        assertEquals(R.mipmap.img_flag_default, FlagSwitchUtil.getFlagId(null));
        assertEquals(R.mipmap.img_flag_japan, FlagSwitchUtil.getFlagId("日本"));
        // With both 美国 and 日本 in the name, the one that comes first, 美国, decides the flag.
        assertEquals(R.mipmap.img_flag_america, FlagSwitchUtil.getFlagId("美国日本"));
        // 澳门 is expected to give the Australia flag, not the default.
        assertEquals(R.mipmap.img_flag_australia, FlagSwitchUtil.getFlagId("澳门"));
        assertEquals(R.mipmap.img_flag_default, FlagSwitchUtil.getFlagId("火星"));
    }

    @Test
    public void keyWordsAreMaskedAfterTheScriptIsDefined() {
        WebView webView = new WebView(context);
        KeyWordUtil.hideHtmlContent(webView);
        // Only the last URL loaded is checked, so this confirms that the final call runs
        // modifyText().
        assertEquals("javascript:modifyText();", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSecondClickWithinTheIntervalIsDropped() throws InterruptedException {
        final int[] clicks = {0};
        // The interval is 200 ms, so a second click that arrives at once is inside it and is
        // dropped.
        OnNoDoubleClickListener listener = new OnNoDoubleClickListener(200) {
            @Override
            public void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(context);
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Sleeping 250 ms passes the 200 ms interval by 50 ms, so the next click counts again.
        Thread.sleep(250);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void titleDelegateGivesAnOpenActivityItsBackButton() {
        // A real activity that has been set up is needed, since the back button must have one to
        // finish.
        Activity activity = Robolectric.buildActivity(TeachingActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TitleBarView bar = new TitleBarView(activity);
        root.addView(bar);
        final TitleBarView[] set = new TitleBarView[1];
        new BaseTitleDelegate(root, new IBaseTitleView() {
            @Override
            public void beforeSetTitleBar(TitleBarView titleBar) {
            }

            @Override
            public void setTitleBar(TitleBarView titleBar) {
                set[0] = titleBar;
            }
        }, TeachingActivity.class);
        // The delegate found the bar inside root and passed that same instance to setTitleBar.
        assertSame(bar, set[0]);
        TextView back = bar.getTextView(android.view.Gravity.LEFT);
        // Index 0 of getCompoundDrawables() is the left drawable, which here is the back icon.
        assertTrue(back.getCompoundDrawables()[0] != null);
        back.performClick();
        // Clicking back finishes the activity that was started from TeachingActivity.
        assertTrue(activity.isFinishing());
    }
}
