/*
 * Hosts three bottom tabs over a ViewPager, asks the server for the latest app version at
 * start-up, and turns the back key into a press-twice-to-exit gesture. initView builds the
 * fragments and tab items, binds them together, then adds a listener that opens LoginActivity with
 * request code 1010 when an outer tab is chosen without a login. onActivityResult for that request
 * moves the selection back to the middle tab. Fragments can also change the tab through
 * onLastFragment.
 */
package com.easy.take;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.activity.LoginActivity;
import com.easy.take.adapter.ViewPagerAdapter;
import com.easy.take.api.CallBack;
import com.easy.take.entity.VersionBean;
import com.easy.take.fragment.FirstFragment;
import com.easy.take.fragment.FourFragment;
import com.easy.take.fragment.SecondFragment;
import com.easy.take.impl.FragmentListener;
import com.easy.take.impl.LastFragmentListener;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.VersionUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.SimpleTabItemSelectedListener;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.AppManager;

public class MainActivity extends BaseTitleActivity implements FragmentListener, LastFragmentListener {

    NavigationController navigationController;
    ArrayList<Fragment> fragments;
    /**
     * When positive, shown as a message badge on the middle tab during initView.
     */
    int pos = 0;
    int widthPixels = 0;
    private long mTimeFlag = 0;
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private final long TIME_DISTANCE = 3000;//相差距离
    private ImageView imgMid;

    @Override
    public int getContentLayout() { return R.layout.activity_main; }

    @Override
    public void initView(Bundle savedInstanceState) {

        PageNavigationView tab = findViewById(R.id.tab);

        imgMid = findViewById(R.id.img_mid);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        widthPixels = metric.widthPixels;  // 屏幕宽度（像素）

        ViewGroup.LayoutParams params = imgMid.getLayoutParams();
        // The middle image gets one third of the screen width to match one of the three tab slots,
        // e.g. 1080 px gives 360 px.
        params.width = widthPixels / 3;
        imgMid.setLayoutParams(params);

        // List order is page order: index 0, 1 and 2 line up with the three tab items added below.
        fragments = new ArrayList();
        fragments.add(new FirstFragment());
        fragments.add(new SecondFragment());
        fragments.add(new FourFragment());

        // The middle item uses the same icon for both states and has no text.
        navigationController =
                tab.custom().addItem(newItem(R.mipmap.tab_order_default, R.mipmap.tab_order_icon_sel, "運單"))
                        .addItem(newItem(R.mipmap.ic_must, R.mipmap.ic_must, ""))
                        .addItem(newItem(R.mipmap.tab_mine_default, R.mipmap.tab_mine_sel, "我的"))
                        .build();

        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        // The adapter is given the tab count so that pages and tabs stay the same in number.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), navigationController.getItemCount(), fragments));
        // A limit of 3 keeps all three pages alive, so none is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);  // 有3个界面要滑动
        navigationController.setSelect(1);
        navigationController.setupWithViewPager(viewPager);

        if (pos > 0)
            navigationController.setMessageNumber(1, pos);

        // The middle tab is selected again after binding so the pager and the tab bar both start
        // there.
        navigationController.setSelect(1);
        navigationController.addSimpleTabItemSelectedListener(new SimpleTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // The outer tabs (0 and 2) require login; the tab stays selected until the
                // LoginActivity result brings it back to index 1.
                if (((index==0)||(index==2)) && (!UserGlobal.getUserImp().isLogin())) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent,1010);
                }
            }
        });

        /*获取App最新版本*/
        checkVersion();
    }

    /**
     * The signed map and the parameters actually posted must hold the same keys and values, so a
     * change to one must be mirrored in the other.
     */
    private void checkVersion(){

        Map<String,String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("website", "1");

        String sign = HexUtils.encrypt(map, mContext);

        PostRequest requestVersion=ViseHttp.POST("/api/V3/version")
                .addParam("sign",sign)
                .addParam("platform","android")
                .addParam("website","1");

        requestVersion.request(new ACallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean update) {
                // Only response code 100 with non-null data triggers the version check; any other
                // result just hides the loading view.
                if (update.getCode() == 100){
                    if (update.getData()!=null){
                        VersionUtils.checkVersion(mContext, update, false,
                                new CallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Called when VersionUtils reports success through the
                                        // callback, and closes this activity.
                                        finish();
                                    }
                                    @Override
                                    public void onFailure(String code, String msg) {
                                    }
                                });
                    }
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
            }
        });

    }

    /**
     * Builds a tab item that draws its text in gray normally and in colorPrimaryDark when checked.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.GRAY);
        normalItemView.setTextCheckedColor(this.getResources().getColor(R.color.colorPrimaryDark));

        return normalItemView;
    }

    @Override
    public void setTitleBar(TitleBarView v) {
    }


    @Override
    public void onFragment(Object i) {

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        // Whatever the result code, returning from login goes back to the middle tab, so a
        // cancelled login never leaves a login-only tab showing.
        if (requestCode ==1010) {
            navigationController.setSelect(1); // 跳转到中间的Fragment
        }
    }

    @Override
    public void onLastFragment(Object i) {
        // The object must be a boxed Integer tab index (0 to 2); anything else fails the cast with
        // ClassCastException.
        navigationController.setSelect((int)i);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The first press compares against mTimeFlag = 0, so it always shows the toast.
                // For example, a press at t=0 arms the flag, a press at t=2500 exits, and a press
                // at t=3500 would show the toast again and re-arm.
                if (System.currentTimeMillis() - mTimeFlag < TIME_DISTANCE) {
                    AppManager.getAppManager().AppExit();//判断与上次点击之间的时间间隔大小
                }else{
                    mTimeFlag = System.currentTimeMillis();
                    Toast.makeText(mContext, "再次點擊退出程序", Toast.LENGTH_SHORT).show();
                }
                // The back key-down is not passed to super, so the default back handling never
                // sees it.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
