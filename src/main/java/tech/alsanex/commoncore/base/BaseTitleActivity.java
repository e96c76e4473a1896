/*
 * Wraps every subclass layout in a vertical root with a title bar on top. It registers on the
 * event bus and the activity stack, then hands the root to BaseTitleDelegate before initView runs,
 * and onDestroy undoes the bus and stack steps. Permission results are forwarded through
 * EasyPermissions to the activity and all of its fragments. It keeps at most one loading dialog,
 * built by the hook held in FastManager.
 */
package tech.alsanex.commoncore.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aries.ui.util.FindViewUtil;
import com.aries.ui.view.title.TitleBarView;
import com.vise.xsnow.event.BusManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import tech.alsanex.commoncore.R;
import tech.alsanex.commoncore.app.FastManager;
import tech.alsanex.commoncore.delegate.BaseTitleDelegate;
import tech.alsanex.commoncore.interf.IBaseTitleView;
import tech.alsanex.commoncore.utils.StackUtil;

/**
 * 带标题栏的Activity基类: 标题栏在内容布局之上, 标题栏设置完成后才执行initView
 */
public abstract class BaseTitleActivity extends AppCompatActivity implements IBaseTitleView {

    protected Activity mContext;
    protected View mContentView;
    /**
     * At most one dialog, because showLoading always hides the previous one first.
     */
    private Dialog mLoadingDialog;

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void beforeSetTitleBar(TitleBarView titleBar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        StackUtil.getInstance().push(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A transparent title bar shows the primary colour behind it; the content sits on white.
        root.setBackgroundResource(R.color.colorPrimary);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundResource(R.color.colorWhite);
        // attachToRoot true puts the inflated layout straight into the frame, so the search below
        // can find a TitleBarView inside it.
        getLayoutInflater().inflate(getContentLayout(), content, true);
        // The title bar goes above the content, unless the layout places its own.
        if (FindViewUtil.getTargetView(content, TitleBarView.class) == null) {
            TitleBarView titleBar = new TitleBarView(this);
            // This fixed id lets outside code find the generated bar; AccountTest looks it up with
            // findViewById.
            titleBar.setId(R.id.titleBar_headFastLib);
            root.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Height 0 with weight 1 makes the content fill whatever height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mContentView = root;
        setContentView(root);
        BusManager.getBus().register(this);
        // Built after setContentView and before initView, so the title bar is set up by the time
        // subclass code runs.
        new BaseTitleDelegate(mContentView, this, getClass());
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Reverses the registrations made in onCreate; the loading dialog reference is released
        // first.
        hideLoading();
        BusManager.getBus().unregister(this);
        StackUtil.getInstance().pop(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fragments that ask through their activity (ThirdFragment) hear the answer too.
        List<Object> receivers = new ArrayList<>();
        receivers.add(this);
        // Walks the fragment tree depth first, each parent before its children: an activity with
        // fragment A that holds child B gives the receivers [activity, A, B].
        addFragments(getSupportFragmentManager(), receivers);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers.toArray());
    }

    private static void addFragments(FragmentManager manager, List<Object> receivers) {
        for (Fragment fragment : manager.getFragments()) {
            receivers.add(fragment);
            addFragments(fragment.getChildFragmentManager(), receivers);
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        hideLoading();
        // Nothing is shown for a finishing activity, or when no LoadingDialog hook has been
        // registered.
        if (isFinishing() || FastManager.getInstance().getLoadingDialog() == null) return;
        mLoadingDialog = FastManager.getInstance().getLoadingDialog().createLoadingDialog(this, message);
        mLoadingDialog.show();
    }

    /**
     * Safe to call at any time, also when nothing is showing or after finish.
     */
    public void hideLoading() {
        // isShowing and isDestroyed guard the dismiss, and the reference is cleared in every case,
        // so the next showLoading starts fresh.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }
}
