package com.belrevex.sdk.util;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends Activity {

	/**
	 * These keys serve both the launch intent extras and the saved instance state.
	 */
	public static final String PermissionsKey = "Permissions";
	public static final String RequestCount = "RequestCount";
	public static final String NeedSetting = "NeedSetting";
	
	/**
	 * Shrinks as permissions are granted. Empty means everything was granted.
	 */
	private List<String> needRequest;
	// 权限请求结果的回调
	public static CommonCallback toDo;
	// 需要到设置界面修改权限
	private boolean needSetting = false;
	/**
	 * Counts the request rounds left, and each requestPermissions call lowers it by one.
	 */
	private int count = 2;
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(false);
		}
		Bundle bundle = null;
		// Preferring saved state over the intent keeps the lowered count across recreation.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			bundle = getIntent().getExtras();
		}
		// Below API 23 permissions are granted at install, so that case and a missing bundle both
		// report success at once.
		if (bundle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			needRequest = bundle.getStringArrayList(PermissionsKey);
			count = bundle.getInt(RequestCount, 2);
			needSetting = bundle.getBoolean(NeedSetting, false);
			if (savedInstanceState != null) {
				// 重建时（如旋转屏幕）上一次的权限请求仍在进行，其结果交给这个实例
				return;
			}
			if (needRequest == null || needRequest.isEmpty()) {
				if(toDo != null){
					toDo.process(0, true);
				}
				finish();
			} else {
				// checkPermission also removes already-granted entries from needRequest, so any
				// later request asks only for what is missing.
				int ret = checkPermission(this, needRequest);
				if (ret == 1) {
					// 有拒绝
					if (count > 0) {
						requestPermissions(needRequest.toArray(new String[0]), 23);
						count--;
					} else {
						if(toDo != null){
							toDo.process(0, false);
						}
						finish();
					}
				} else if (ret == 0) {
					// 有未决定
					requestPermissions(needRequest.toArray(new String[0]), 23);
					// This branch asks even when count is already 0, and count then drops below
					// zero. The result handler then stops retrying, because count > 0 fails.
					count--;
				} else {
					// 已完全允许
					if(toDo != null){
						toDo.process(0, true);
					}
					finish();
				}
			}
		} else {
			if(toDo != null){
				toDo.process(0, true);
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(PermissionsKey, (ArrayList<String>) needRequest);
		outState.putInt(RequestCount, count);
		outState.putBoolean(NeedSetting, needSetting);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults lines up index by index with permissions. An empty result, as when the
		// dialog is cancelled, removes nothing and leads to a retry if count allows.
		if (permissions.length != 0) {
			for (int i = 0, len = permissions.length; i < len; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					needRequest.remove(permissions[i]);
				}
			}
		}
		// Example with the default count of 2: onCreate asks and sets count to 1; a denial brings
		// a retry that sets count to 0; another denial then reports false.
		if (!needRequest.isEmpty() && count > 0
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(needRequest.toArray(new String[0]), requestCode);
			count--;
		} else {
			// 如果 !needRequest.isEmpty() 表示已经用完了对各个权限的申请次数但是还有请求是被拒绝的
			if(needRequest.isEmpty()){
				if(toDo != null){
					toDo.process(0, true);
				}
				finish();
			}else{
				if(toDo != null){
					toDo.process(0, false);
				}
				finish();
			}
		}
	}

	public static void request(Activity activity, ArrayList<String> permissions, int count, CommonCallback callback) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		if (permissions != null) {
			intent.putExtra(PermissionsKey, permissions);
		}
		// A count of 0 leaves the extra unset, so onCreate falls back to its default of 2.
		if (count != 0) {
			intent.putExtra(RequestCount, count);
		}
		activity.startActivity(intent);
		toDo = callback;
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected static int checkPermission(Activity activity, List<String> needRequest) {
		String[] ps = needRequest.toArray(new String[0]);
		int ret = 0;
		for (String permission : ps) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				if (!activity.shouldShowRequestPermissionRationale(permission)) {
					ret = 1;
				}
			} else {
				needRequest.remove(permission);
			}
		}
		return needRequest.size() > 0 ? ret : -1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.e("PermissionsActivity:" + event.toString());
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isFinishing()) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						finish();
					}
				}
			}, 1500);
		}
		return super.onTouchEvent(event);
	}
}
