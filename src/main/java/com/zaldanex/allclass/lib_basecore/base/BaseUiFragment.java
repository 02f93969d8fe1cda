/*
 * Adds UI plumbing on top of BaseFragment: subclasses give their layout through getLayoutResId,
 * initViews runs initBaseViews to measure the screen and find the status-bar space, and lifecycle
 * and visibility callbacks are funnelled into onShowToUser and onHideFromUser. onStart,
 * setUserVisibleHint(true) and onHiddenChanged(false) all call onShowToUser, so one appearance can
 * trigger it more than once and overrides should tolerate repeats. Argument readers take values
 * from the host activity's intent, and the event methods end in sendEventWithCallback.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.SafeHandler;
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils;
import com.zaldanex.allclass.lib_basecore.utils.ToastUtils;
import com.zaldanex.allclass.lib_utils.DensityUtils;

import java.util.ArrayList;

public abstract class BaseUiFragment extends BaseFragment {
    protected SafeHandler uiHandler;
    protected int screenWidth;
    protected boolean hidden;
    private float density;
    private RelativeLayout statusBarLayout;
    private BaseUiFragment parentUiFragment;


    @Override
    protected final int getLayoutId() {
        return getLayoutResId();
    }

    protected boolean getBooleanArg(String key) {
        // Reads the host activity's intent, not the fragment's arguments, and leaves parsing to
        // getBooleanExtra, which returns false here until overridden.
        Intent intent = getActivity().getIntent();
        return getBooleanExtra(intent, key);
    }

    public boolean isHiddenState() {

        return hidden;
    }

    protected <T extends Parcelable> ArrayList<T> getParcelableListArg(String key) {
        Intent intent = getActivity().getIntent();
        return getParcelableListExtra(intent, key);
    }

    public BaseUiFragment getParentUiFragment() {
        return parentUiFragment;
    }

    protected View getContentView() {
        // First child of the activity's content frame, the root view the activity passed to
        // setContentView.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Gives the status bar space the status bar's height, for pages drawn under it. */
    protected void fitStatusBar() {
        // Skips layouts without an rl_statusBar view; otherwise setLayoutParams is called so the
        // new height is laid out.
        if (statusBarLayout == null) return;
        ViewGroup.LayoutParams params = statusBarLayout.getLayoutParams();
        params.height = com.zaldanex.allclass.lib_basecore.utils.CommonUtils.getStatusBarHeight(mContext);
        statusBarLayout.setLayoutParams(params);
        statusBarLayout.setVisibility(View.VISIBLE);
    }

    protected ViewGroup getStatusBarLayout() {
        return statusBarLayout;
    }

    protected int scaleDimen(float pixels) {
        // Scales a value from a 375-wide design: on a 1080 px screen density is 2.88, so
        // scaleDimen(100) gives 288; the cast truncates fractions.
        return (int) (pixels * density);
    }

    protected ViewGroup getDecorView2() {
        return (ViewGroup) getActivity().getWindow().getDecorView();
    }

    protected abstract int getLayoutResId();

    @CallSuper
    protected void initBaseViews(View rootView) {
        // Needs mContext, which is set in onAttach.
        screenWidth = DensityUtils.getScreenWidth(mContext);
        density = screenWidth / 375.0f;
        uiHandler = new SafeHandler();
        statusBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_statusBar);
    }

    public boolean isFragmentAlive() {
       // True only while attached and not being removed, with a host activity that is neither
       // finishing nor destroyed.
       return !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    protected void initViews(View view) {
        initBaseViews(view);
    }

    protected boolean getBooleanExtra(Intent intent, String key) {
        return false;
    }

    protected <T extends Parcelable> ArrayList<T> getParcelableListExtra(Intent intent, String key) {
        return null;
    }

    protected <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        return null;
    }

    protected String getStringArg(String key) {
        return "";
    }

    protected void onTimeTick(long currentSeconds) {
    }

    protected boolean isLazyLoad() {
        return false;
    }

    protected void onShowToUser() {
    }

    public void onHideFromUser() {
    }

    protected void initTitle(View view, String titleText) {

    }

    public void sendEventCode(int eventCode) {
        // Both event shortcuts end in sendEventWithCallback with a null callback, and the base
        // implementation of that does nothing.
        sendEvent(eventCode, null);
    }

    public void sendEvent(int eventCode, Object obj) {
        sendEventWithCallback(eventCode, obj, null);
    }

    @CallSuper
    public void sendEventWithCallback(int eventCode, Object object, ResultCallback callback) {
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending uiHandler work is cleared after super.onDestroy, which has already run
        // releaseResources2.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onHiddenChanged will also be called when onResume is called
     */
    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is stored before the callbacks, so onHideFromUser and onShowToUser can read it
        // through isHiddenState.
        this.hidden = hidden;
        if (hidden) {
            onHideFromUser();
        } else {
            onShowToUser();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        onShowToUser();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped for a hidden fragment, whose onHideFromUser already ran in onHiddenChanged, and
        // for one not marked visible to the user.
        if (!isHiddenState() && getUserVisibleHint()) {
            onHideFromUser();
        }
    }

    public void setParentUiFragment(BaseUiFragment parentUiFragment) {
        this.parentUiFragment = parentUiFragment;
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every change of the hint is forwarded, even when the view has not been created yet.
        if (isVisibleToUser) {
            onShowToUser();
        } else {
            onHideFromUser();
        }
    }

    public void onNewIntentData(Intent intent) {
    }

    @Override
    public void scrollToTop() {
    }

    public void showNoNetworkToast() {
        showToast("当前网络不可用，请检查网络");
    }

    protected void fitStatusBarHeight() {
        if (statusBarLayout != null) {
            statusBarLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = statusBarLayout.getLayoutParams();
            layoutParams.height = CommonUtils.getStatusBarHeight(getContext());
        }
    }

    public void showTimeoutToast() {
        showToast("网络请求超时，请稍后重试");
    }

    public void showToast(String text) {
        // Uses getContext, which is null once the fragment is detached.
        ToastUtils.showToast(getContext(), text);
    }

    public boolean isCheckLogin() {
        return false;
    }

    public interface ResultCallback {
        void onResult(int resultCode, Object obj);
    }
}
