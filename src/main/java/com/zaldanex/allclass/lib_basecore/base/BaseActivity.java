/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar and a content
 * area, then runs a fixed sequence of setup hooks. setContentView(int) inflates the shared layout,
 * places the subclass layout in the content frame, binds the title views and calls the hooks in
 * order; setters that touch those views without a null check need that call first. The class also
 * owns one loading dialog shown only while the resumed flag is set, a lazily added error view
 * whose taps rerun initData, an optional connectivity receiver, and a permission flow in which
 * requestPermissionsWithCallback stores a listener that onRequestPermissionsResult later calls.
 * Subclasses change behavior by overriding the boolean, text, image and margin hooks.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zaldanex.allclass.lib_basecore.PermissionDispatcher;
import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.dialog.DialogBuilder;
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2;
import com.zaldanex.allclass.lib_basecore.view.ErrorUiView;
import com.zaldanex.allclass.lib_utils.DensityUtils;

public abstract class BaseActivity extends SwipeBackAppCompatActivity implements BaseView {
   protected FragmentActivity fragmentActivity;
   protected FrameLayout contentLayout;
   protected ImageView backButton;
   protected ErrorUiView errorView;
   /**
    * Starts true, is set true again in onResume and false in onStop; showLoading does nothing
    * while it is false, so a dialog can still appear after onPause but not after onStop.
    */
   protected boolean resumed = true;
   /**
    * Built on the first showLoading and reused afterwards; dismissed in onDestroy if it is
    * showing.
    */
   protected Dialog loadingDialog = null;
   private RelativeLayout titleBar;
   private LinearLayout rightBtnLayout;
   private TextView rightBtnText;
   private LinearLayout leftBtnLayout;
   private LinearLayout closeBtnLayout;
   protected TextView titleText;
   /**
    * setTitleBarVisible stores this even before the title bar is bound, and bindTitleViews applies
    * it later through isTitleVisible; while false, getTitleText returns null.
    */
   private boolean titleVisible = true;
   private final int permissionRequestCode = 1024;
   /**
    * Reset on each result to whether any grant results arrived, and set to false at the first
    * denied permission.
    */
   protected boolean permissionsGranted = true;
   /**
    * Stored by requestPermissionsWithCallback and called from onRequestPermissionsResult and from
    * the settings dialog's cancel button; a newer request replaces it.
    */
   private BaseActivity.PermissionListener permissionListener;
   private BaseActivity.NetworkReceiver networkReceiver = null;

   /**
    * Runs once per setContentView(int), after the shared and subclass layouts are in place. The
    * back button is wired through findViewById directly, and bindTitleViews must come before the
    * hooks so they can use the title views; the hooks then run as initBeforeViews, findViewByIds,
    * initEvents, initAfterViews, initData, onInitComplete.
    */
   private void initView2(View contentView) {
      if (this.isNetworkListenerEnabled()) {
         this.registerNetworkReceiver();
      }

      this.findViewById(R.id.id_base_com_iv_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            BaseActivity.this.onBackPressed();
         }
      });
      this.bindTitleViews();
      this.initBeforeViews();
      this.findViewByIds(contentView);
      this.initEvents();
      this.initAfterViews();
      this.initData();
      this.onInitComplete();
   }

   /** Called once the page's views, listeners and data are set up. */
   public void onInitComplete() {
   }

   /**
    * Read twice, in initView2 to decide whether to register the receiver and in onDestroy to
    * decide whether to unregister it, so an override must return the same value both times.
    */
   protected boolean isNetworkListenerEnabled() {
      return false;
   }

   /**
    * The same receiver instance is kept in networkReceiver, which lets onDestroy unregister
    * exactly the object registered here.
    */
   private void registerNetworkReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      if (this.networkReceiver == null) {
         this.networkReceiver = new BaseActivity.NetworkReceiver();
      }

      this.registerReceiver(this.networkReceiver, filter);
   }

   public void initEvents() {
   }

   /**
    * rightBtnText is bound in bindTitleViews, so this needs setContentView(int) first; it also
    * makes the text VISIBLE (0).
    */
   public void setRightBtnText(String text) {
      this.rightBtnText.setVisibility(0);
      this.rightBtnText.setText(text);
   }

   /**
    * Takes a color resource id and resolves it, unlike setTitleBarBackgroundColor, which takes the
    * color value itself.
    */
   public void setRightBtnTextColor(int colorRes) {
      this.rightBtnText.setTextColor(this.getResources().getColor(colorRes));
   }

   @RequiresApi(
      api = 11
   )
   public void setTitleAlpha(float alpha) {
      if (this.titleText != null) {
         this.titleText.setAlpha(alpha);
      }

   }

   /**
    * No null check here, unlike setTitleAlpha, so titleText must already be bound by
    * setContentView(int).
    */
   public void setTitleText(String text) {
      this.titleText.setText(text);
   }

   public void setTitleBarBackgroundColor(int color) {
      if (this.titleBar != null) {
         this.titleBar.setBackgroundColor(color);
      }

   }

   @RequiresApi(
      api = 11
   )
   public void setTitleTranslationY(float translationY) {
      if (this.titleText != null) {
         this.titleText.setTranslationY(translationY);
      }

   }

   public void showCloseBtn() {
      this.closeBtnLayout.setVisibility(0);
   }

   protected String getEmptyText() {
      return null;
   }

   protected String getErrorText() {
      return null;
   }

   @DrawableRes
   protected int getErrorImageRes() {
      return 0;
   }

   /**
    * The network case is checked first, then the empty case, and anything else shows the generic
    * error state; each state is shown with a null tip.
    */
   public void showErrorByType(String type) {
      if (this.isNetworkError(type)) {
         this.showNetworkState((String)null);
      } else if (this.isEmptyError(type)) {
         this.showEmptyState((String)null);
      } else {
         this.showErrorState((String)null);
      }

   }

   private boolean isEmptyError(String type) {
      return false;
   }

   private boolean isNetworkError(String type) {
      return false;
   }

   public void onRefreshData() {
   }

   public void onPageEmpty() {
   }

   protected void onErrorRetry() {
   }

   protected void releaseResources() {
   }

   /**
    * Goes through runOnUiThread, so it runs at once on the main thread and is posted otherwise; it
    * dismisses only a showing dialog on an activity that is not yet destroyed.
    */
   @Override
   public void dismissLoadingDialog() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (BaseActivity.this.loadingDialog != null && BaseActivity.this.loadingDialog.isShowing() && !BaseActivity.this.isDestroyed()) {
               BaseActivity.this.loadingDialog.dismiss();
            }

         }
      });
   }

   @Override
   @RequiresApi(
      api = 5
   )
   public void finish() {
      // The transition is set after super.finish(): with the defaults, slide animations on and
      // slide-down exit off, the slide_in_front/slide_out_right pair is used, and turning
      // animations off passes 0, 0 for no animation.
      super.finish();
      if (this.isSlideAnimEnabled()) {
         if (this.isSlideDownExit()) {
            this.overridePendingTransition(R.anim.slide_down_global, R.anim.slide_up_global);
         } else {
            this.overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
         }
      } else {
         this.overridePendingTransition(0, 0);
      }

   }

   public void initData() {
   }

   @Override
   public void showLoadingDefault() {
      // Shows the dialog with an empty message, switching to the UI thread first.
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            BaseActivity.this.showLoading("");
         }
      });
   }

   /**
    * Does nothing if the dialog is already showing or the page is not resumed. The layout and its
    * text are set only when the dialog is first built, so a later call with different text shows
    * the first text again. Unlike showLoadingDefault it does not switch threads, so callers should
    * be on the main thread.
    */
   @Override
   public void showLoading(String text) {
      if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
         if (this.resumed) {
            if (this.loadingDialog == null) {
               View layout = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
               TextView loadingText = (TextView)layout.findViewById(R.id.tv_loading);
               if (loadingText != null) {
                  loadingText.setText(text);
               }

               // The loading_view background is cast to AnimationDrawable and started, so the
               // layout must give that view such a background.
               View loadingView = layout.findViewById(R.id.loading_view);
               if (loadingView != null) {
                  ((AnimationDrawable)loadingView.getBackground()).start();
               }

               this.loadingDialog = new Dialog(this, R.style.loading_dialog);
               // The dialog wraps its content (-2 is WRAP_CONTENT), and a touch outside it closes
               // it.
               this.loadingDialog.setCanceledOnTouchOutside(true);
               this.loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(-2, -2));
            }

            this.loadingDialog.show();
         }
      }
   }

   @RequiresApi(
      api = 5
   )
   public void closeActivity() {
      this.finish();
   }

   public void clearErrorClickListener() {
      if (this.errorView != null && this.errorView.getErrorLl() != null) {
         this.errorView.getErrorLl().setOnClickListener((View.OnClickListener)null);
      }

   }

   /**
    * rootLayout is set in setContentView(int) to the shared container.
    */
   public RelativeLayout getContainer() {
      return this.rootLayout;
   }

   public TextView getRightBtnText() {
      return this.rightBtnText;
   }

   protected View getTitleBar() {
      return this.titleBar;
   }

   public TextView getTitleText() {
      return this.titleVisible ? this.titleText : null;
   }

   protected void initAfterViews() {
   }

   public void initBeforeViews() {
   }

   public void findViewByIds(View contentView) {
   }

   public boolean isStatusBarTransparent() {
      return false;
   }

   protected void bindTitleViews() {
      this.titleBar = (RelativeLayout)this.findViewById(R.id.id_base_com_rl_title);
      // Visibility becomes 0 (VISIBLE) or 8 (GONE) from isTitleVisible, so a value stored earlier
      // by setTitleBarVisible takes effect here.
      int visibility = 0;
      if (!this.isTitleVisible()) {
         visibility = 8;
      }

      this.titleBar.setVisibility(visibility);
      this.backButton = (ImageView)this.findViewById(R.id.id_base_com_iv_back);
      this.titleText = (TextView)this.findViewById(R.id.id_base_com_tv_title);
      this.rightBtnLayout = (LinearLayout)this.findViewById(R.id.id_base_com_ll_right_btn_layout);
      this.leftBtnLayout = (LinearLayout)this.findViewById(R.id.id_base_com_ll_left_btn_layout);
      this.closeBtnLayout = (LinearLayout)this.findViewById(R.id.id_base_com_ll_close_btn_layout);
      this.rightBtnText = (TextView)this.findViewById(R.id.id_base_com_tv_right_btn_text);
   }

   public void closeBtnClick(View view) {
      this.onCloseButtonClick();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      // The transparent status bar is applied right after super.onCreate, before any content view
      // is set.
      super.onCreate(savedInstanceState);
      if (this.isStatusBarTransparent()) {
         ScreenUtils2.setTransparentStatusBar(this);
      }

      this.fragmentActivity = this;
   }

   @Override
   protected void onDestroy() {
      // Dismissing first keeps a showing dialog from outliving the activity's window.
      if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      super.onDestroy();
      this.releaseResources();
      // networkReceiver stays null if setContentView(int) never ran, and nothing is unregistered
      // then.
      if (this.isNetworkListenerEnabled() && this.networkReceiver != null) {
         this.unregisterReceiver(this.networkReceiver);
      }

   }

   protected void onNetworkChanged(boolean connected) {
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   /**
    * Every result goes first to the static PermissionDispatcher callback, whatever the request
    * code; only codes 1024 and 1001 reach the listener and the settings dialog below.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      PermissionDispatcher.dispatchPermissionsResult(this, requestCode, permissions, grantResults);
      StringBuilder builder = new StringBuilder();

      int length = permissions.length;
      for (int i = 0; i < length; ++i) {
         builder.append(permissions[i] + "\r\n");
      }

      // An empty grantResults, as happens when the request is cancelled, sets this to false and
      // does not count as granted.
      this.permissionsGranted = grantResults.length > 0;
      // 1001 asks for calendar access, 1024 for album access
      if (requestCode == 1024 || requestCode == 1001) {
         // Only the first denied entry is handled before the loop breaks. Example: code 1024 with
         // grantResults [0, -1] sets permissionsGranted to false at index 1; if no rationale is to
         // be shown, as after the user chose not to be asked again, a settings dialog opens,
         // otherwise onPermissionsDenied runs directly, and onPermissionsGranted is skipped either
         // way. With [0, 0] nothing is found and onPermissionsGranted runs.
         for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == -1) {
               this.permissionsGranted = false;
               if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                  String message;
                  String title;
                  if (requestCode == 1001) {
                     message = "请在系统设置中开启\"日历\"访问权限";
                     title = "日历权限被禁用";
                  } else {
                     message = "请在系统设置中开启\"相册\"访问权限";
                     title = "相册权限被禁用";
                  }

                  DialogBuilder dialogBuilder = new DialogBuilder(this);
                  dialogBuilder.setMessage(message);
                  dialogBuilder.setPositiveButtonText(this.getString(R.string.permission_setting));
                  dialogBuilder.setNegativeButtonText(this.getString(R.string.cancel));
                  dialogBuilder.setTitle(title);
                  dialogBuilder.setDialogListener(new DialogBuilder.DialogListener() {
                     @Override
                     public void onPositiveClick(Dialog dialog) {
                        // Opens this app's details page in system settings; neither listener
                        // method is called on this path.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", BaseActivity.this.getApplicationContext().getPackageName(), (String)null));
                        BaseActivity.this.startActivity(intent);
                     }

                     @Override
                     public void onNegativeClick(Dialog dialog) {
                        if (BaseActivity.this.permissionListener != null) {
                           BaseActivity.this.permissionListener.onPermissionsDenied();
                        }

                     }
                  });
                  dialogBuilder.show();
               } else if (this.permissionListener != null) {
                  this.permissionListener.onPermissionsDenied();
               }
               break;
            }
         }

         // With permissionsGranted still true the listener hears of success; with no listener
         // stored, nothing is reported.
         if (this.permissionsGranted && this.permissionListener != null) {
            this.permissionListener.onPermissionsGranted();
            return;
         }
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      this.resumed = true;
   }

   protected boolean isImmersiveEnabled2() {
      return false;
   }

   protected boolean isSlideDownExit() {
      return false;
   }

   protected boolean isSlideAnimEnabled() {
      return true;
   }

   public boolean isSwipeBackEnabled() {
      return true;
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
      this.resumed = false;
   }

   public boolean isTitleVisible() {
      return this.titleVisible;
   }

   @Override
   public void hideErrorView() {
      if (this.errorView != null && this.errorView.getVisibility() == 0) {
         this.errorView.setVisibility(8);
      }

   }

   @RequiresApi(
      api = 5
   )
   public void onCloseButtonClick() {
      this.finish();
   }

   public static void setViewVisibility(View view, int visibility) {
      if (view != null) {
         view.setVisibility(visibility);
      }

   }

   /**
    * Maps true to VISIBLE (0) and false to GONE (8); a null view is ignored.
    */
   public static void setViewVisible(View view, boolean visible) {
      if (view != null) {
         byte visibility;
         if (visible) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         view.setVisibility(visibility);
      }

   }

   @Override
   public void showEmptyState(String tip) {
      // The first call creates the error view, whose own click listener retries; later calls
      // attach the retry listener to its inner errorLl instead.
      if (this.errorView == null) {
         this.initErrorView();
      } else {
         this.setErrorRetryListener();
      }

      // The text and image come from the overridable getters, which default to null and 0.
      this.errorView.showErrorTip(tip, this.getEmptyText(), this.getEmptyImageRes());
   }

   @Override
   public void showErrorState(String tip) {
      if (this.errorView == null) {
         this.initErrorView();
      } else {
         this.setErrorRetryListener();
      }

      this.errorView.showErrorTip(tip, this.getErrorText(), this.getErrorImageRes());
   }

   @Override
   public void showNetworkState(String tip) {
      if (this.errorView == null) {
         this.initErrorView();
      } else {
         this.setErrorRetryListener();
      }

      this.errorView.showErrorTip(tip, this.getNetworkText(), this.getNetworkImageRes());
   }

   protected String getNetworkText() {
      return null;
   }

   @DrawableRes
   protected int getNetworkImageRes() {
      return 0;
   }

   @DrawableRes
   protected int getEmptyImageRes() {
      return 0;
   }

   /**
    * Clears the errorLl listener so tapping that inner area no longer retries; the whole-view
    * listener set by initErrorView is left in place.
    */
   @Override
   public void showRetryState(String tip) {
      if (this.errorView == null) {
         this.initErrorView();
      }

      this.clearErrorClickListener();
      this.errorView.showErrorTip(tip, this.getRetryText(), this.getRetryImageRes());
   }

   protected String getRetryText() {
      return null;
   }

   @DrawableRes
   protected int getRetryImageRes() {
      return 0;
   }

   /**
    * Needs contentLayout, so it works only after setContentView(int). The view starts GONE and
    * fills the content frame (-1 is MATCH_PARENT) minus the margins; a tap hides it, reruns
    * initData and then calls onErrorRetry.
    */
   public void initErrorView() {
      this.errorView = new ErrorUiView(this);
      this.errorView.setVisibility(8);
      this.errorView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            BaseActivity.this.hideErrorView();
            BaseActivity.this.initData();
            BaseActivity.this.onErrorRetry();
         }
      });
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
      params.bottomMargin = this.getErrorBottomMargin();
      params.topMargin = this.getErrorTopMargin();
      this.contentLayout.addView(this.errorView, params);
   }

   protected int getErrorBottomMargin() {
      return 0;
   }

   protected int getErrorTopMargin() {
      // Top margin of 200 dp, converted to pixels through DensityUtils for this screen.
      return DensityUtils.dpToPx(this, 200.0F);
   }

   /**
    * Same retry sequence as initErrorView, but on the inner errorLl; skipped when the view or that
    * child is missing.
    */
   public void setErrorRetryListener() {
      if (this.errorView != null && this.errorView.getErrorLl() != null) {
         this.errorView.getErrorLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BaseActivity.this.hideErrorView();
               BaseActivity.this.initData();
               BaseActivity.this.onErrorRetry();
            }
         });
      }

   }

   protected void onTimerTick(long value) {
   }

   public void rightTitleClick(View view) {
   }

   public void setBackButtonBackground(int resId) {
      this.backButton.setBackgroundResource(resId);
   }

   public void setContainerBackground(int resId) {
      this.rootLayout.setBackgroundResource(resId);
   }

   /**
    * Replaces the normal content setup: the shared activity_base_activity layout becomes the
    * window content, and the given layout is inflated against the content frame without attaching,
    * then added by hand. initView2 runs the setup hooks, and applyStatusBarPadding runs last,
    * after they finish.
    */
   @Override
   public void setContentView(int layoutResId) {
      LayoutInflater inflater = (LayoutInflater)this.getSystemService("layout_inflater");
      super.setContentView(R.layout.activity_base_activity);
      this.rootLayout = (RelativeLayout)this.findViewById(R.id.id_base_com_container);
      this.contentLayout = (FrameLayout)this.findViewById(R.id.id_base_com_fl_content);
      View contentView = inflater.inflate(layoutResId, this.contentLayout, false);
      this.contentLayout.addView(contentView);
      this.initView2(contentView);
      this.applyStatusBarPadding();
   }

   /**
    * No null check, so this needs setContentView(int) first; the left slot keeps only the given
    * view.
    */
   public void setLeftBtn(View view) {
      this.leftBtnLayout.removeAllViews();
      this.leftBtnLayout.addView(view);
   }

   /**
    * Replaces any earlier right view and makes the slot visible; ignored before the views are
    * bound.
    */
   public void setRightBtn(View view) {
      if (this.rightBtnLayout != null) {
         this.rightBtnLayout.removeAllViews();
         this.rightBtnLayout.setVisibility(View.VISIBLE);
         this.rightBtnLayout.addView(view);
      }

   }

   /**
    * Writes only to the custom title text when it is bound; super.setTitle is not called.
    */
   @Override
   public void setTitle(int titleRes) {
      if (this.titleText != null) {
         this.titleText.setText(titleRes);
      }

   }

   public void setTitleBarVisible(boolean visible) {
      this.titleVisible = visible;
      if (this.titleBar != null) {
         byte visibility;
         if (visible) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         this.titleBar.setVisibility(visibility);
      }

   }

   /**
    * The dialog is made non-cancelable, so it closes through its buttons. With a null positive
    * listener the positive button opens the app's details settings, and the dialog is dismissed
    * after the positive action either way. A null negative listener just dismisses; a given one is
    * called with which 0 and must close the dialog itself.
    */
   public void showPermissionDialog(int messageRes, @Nullable final DialogInterface.OnClickListener positiveListener, @Nullable final DialogInterface.OnClickListener negativeListener) {
      DialogBuilder dialogBuilder = new DialogBuilder(this);
      dialogBuilder.setMessage(messageRes);
      dialogBuilder.setPositiveButtonText(this.getString(R.string.check_permissions_to_setting));
      dialogBuilder.setTitle("温馨提示");
      dialogBuilder.setCancelable(false);
      this.setFinishOnTouchOutside(false);
      dialogBuilder.setDialogListener(new DialogBuilder.DialogListener() {
         @Override
         public void onNegativeClick(Dialog dialog) {
            if (negativeListener != null) {
               negativeListener.onClick(dialog, 0);
            } else {
               dialog.dismiss();
            }
         }

         @Override
         public void onPositiveClick(Dialog dialog) {
            if (positiveListener != null) {
               positiveListener.onClick(dialog, 0);
            } else {
               Intent intent = new Intent();
               intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
               intent.setData(Uri.fromParts("package", BaseActivity.this.getPackageName(), (String)null));
               BaseActivity.this.startActivity(intent);
            }

            dialog.dismiss();
         }
      });
      dialogBuilder.show();
   }

   /**
    * Stores the listener first so the later result can reach it. At the first permission reported
    * as -1 (denied), the whole array is requested with code 1024, so the answer returns through
    * the 1024 branch of onRequestPermissionsResult. If none is missing, including an empty array,
    * onPermissionsGranted runs at once, so the listener must not be null then; context is cast to
    * Activity.
    */
   public void requestPermissionsWithCallback(Context context, String[] permissions, BaseActivity.PermissionListener listener) {
      this.permissionListener = listener;
      boolean allGranted = true;

      for (String permission : permissions) {
         if (ContextCompat.checkSelfPermission(context, permission) == -1) {
            Activity activity = (Activity)context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
               ActivityCompat.requestPermissions(activity, permissions, 1024);
            } else {
               ActivityCompat.requestPermissions(activity, permissions, 1024);
            }

            allGranted = false;
            break;
         }
      }

      if (allGranted) {
         this.permissionListener.onPermissionsGranted();
      }

   }

   /**
    * Denied is reported for the first refused permission or from the settings dialog's cancel
    * button; granted is reported only when every result is granted.
    */
   public interface PermissionListener {
      void onPermissionsDenied();

      void onPermissionsGranted();
   }

   /**
    * Created and registered by registerNetworkReceiver for connectivity broadcasts; each broadcast
    * becomes one boolean passed to onNetworkChanged on the activity.
    */
   private class NetworkReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (context != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
            if (manager != null) {
               // Types 0 and 1 are mobile and Wi-Fi. A lookup that returns null counts as
               // not connected.
               NetworkInfo mobileInfo = manager.getNetworkInfo(0);
               NetworkInfo wifiInfo = manager.getNetworkInfo(1);
               // Example: mobile down and Wi-Fi connected gives true; both down gives false.
               BaseActivity.this.onNetworkChanged(mobileInfo != null && mobileInfo.isConnected() || wifiInfo != null && wifiInfo.isConnected());

            }
         }
      }
   }
}
