/*
 * Runs a browser-like shell: child pages run inside one ActivityGroup, each under a string id, and
 * are shown one at a time in the container. ActivityConvert, ActivityBack and ActivityForward move
 * ids between BeemApplication.originalStack and forwardStack and then call show. show swaps in the
 * page's view and refreshes the toolbar from those stacks. The static methods use the group,
 * container and buttons set in onCreate, so they work only after an instance has been created.
 */
package com.prinenix.navigation;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.user.PersonalCenter;
import com.prinenix.util.CollectDialog;
import com.beem.project.beem.BeemApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外壳: 子页面(以id区分)显示在container中, 底部工具栏负责首页、后退、菜单、前进、个人中心。
 * originalStack保存已打开页面的id(栈顶为当前页), forwardStack保存后退时离开的页面id。
 */
public class ConvertActivityGroup extends ActivityGroup {
	/**
	 * Set in onCreate and used by the static navigation methods to reach the LocalActivityManager.
	 */
	public static ConvertActivityGroup group;
	private static FrameLayout container;
	private static ImageButton homeBtn, backBtn, menuBtn, forwardBtn, personalCenterBtn;
	private PopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		group = this;
		container = (FrameLayout) findViewById(R.id.container);

		homeBtn = (ImageButton) findViewById(R.id.Toolbar_HomeBtn);
		backBtn = (ImageButton) findViewById(R.id.Toolbar_BackBtn);
		menuBtn = (ImageButton) findViewById(R.id.Toolbar_MenuBtn);
		forwardBtn = (ImageButton) findViewById(R.id.Toolbar_ForwardBtn);
		personalCenterBtn = (ImageButton) findViewById(R.id.Toolbar_PersonalCenterBtn);
		homeBtn.setOnClickListener(new ToolbarListener(PrinenixConstants.TOOLBAR_ITEM_HOME));
		backBtn.setOnClickListener(new ToolbarListener(PrinenixConstants.TOOLBAR_ITEM_BACK));
		menuBtn.setOnClickListener(new ToolbarListener(PrinenixConstants.TOOLBAR_ITEM_MENU));
		forwardBtn.setOnClickListener(new ToolbarListener(PrinenixConstants.TOOLBAR_ITEM_FORWARD));
		personalCenterBtn.setOnClickListener(new ToolbarListener(PrinenixConstants.TOOLBAR_ITEM_NEW));

		// 新的外壳从首页开始, 栈中不能留有上一个外壳的页面
		BeemApplication.originalStack.clear();
		Intent intent = new Intent(this, MainActivity.class);
		// ActivityConvert also clears forwardStack, so both stacks start fresh with MainActivity
		// as the only entry.
		ActivityConvert(intent, "MainActivity");
	}

	/**
	 * 打开新页面: 记入originalStack, 清空forwardStack
	 */
	public static void ActivityConvert(Intent intent, String id) {
		// Pushes even when the id is already on the stack: pressing Home from [MainActivity,
		// WebViewActivity] gives [MainActivity, WebViewActivity, MainActivity]. Opening a page
		// drops any forward history.
		BeemApplication.originalStack.push(id);
		BeemApplication.forwardStack.clear();
		show(intent, id);
	}

	/**
	 * 回到上一个页面, 当前页面记入forwardStack
	 */
	public static void ActivityBack() {
		// The bottom entry is never popped. For example, [MainActivity, WebViewActivity] becomes
		// [MainActivity], and WebViewActivity is pushed onto forwardStack. The earlier page is
		// shown again with the intent its activity was started with.
		if (BeemApplication.originalStack.size() > 1) {
			BeemApplication.forwardStack.push(BeemApplication.originalStack.pop());
			String id = BeemApplication.originalStack.peek();
			show(group.getLocalActivityManager().getActivity(id).getIntent(), id);
		}
	}

	/**
	 * 前进到后退前的页面
	 */
	public static void ActivityForward() {
		// Does not clear forwardStack, so repeated forward steps replay pages in the reverse order
		// of the backward steps.
		if (!BeemApplication.forwardStack.isEmpty()) {
			String id = BeemApplication.forwardStack.pop();
			BeemApplication.originalStack.push(id);
			show(group.getLocalActivityManager().getActivity(id).getIntent(), id);
		}
	}

	private static void show(Intent intent, String id) {
		// Removing the old view first keeps exactly one page's decor view in the container. The
		// toolbar update at the end keeps the button states in line with the stacks just changed.
		container.removeAllViews();
		View view = group.getLocalActivityManager().startActivity(id, intent)
				.getDecorView();
		container.addView(view, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateToolbar();
	}

	/**
	 * 按当前页面和前进后退栈更新工具栏按钮
	 */
	public static void updateToolbar() {
		// An empty stack reads as an empty id, which enables both Home and Personal Center.
		String current = BeemApplication.originalStack.isEmpty() ? ""
				: BeemApplication.originalStack.peek();
		boolean home = !"MainActivity".equals(current);
		homeBtn.setEnabled(home);
		homeBtn.setImageResource(home ? R.drawable.controlbar_homepage_enable
				: R.drawable.controlbar_homepage_disable);
		// Back needs at least two entries because ActivityBack never pops the last one.
		boolean back = BeemApplication.originalStack.size() > 1;
		backBtn.setEnabled(back);
		backBtn.setImageResource(back ? R.drawable.controlbar_backward_enable
				: R.drawable.controlbar_backward_disable);
		boolean forward = !BeemApplication.forwardStack.isEmpty();
		forwardBtn.setEnabled(forward);
		forwardBtn.setImageResource(forward ? R.drawable.controlbar_forward_enable
				: R.drawable.controlbar_forward_disable);
		boolean personal = !"PersonalCenter".equals(current);
		personalCenterBtn.setEnabled(personal);
		personalCenterBtn.setImageResource(personal ? R.drawable.controlbar_personalcenter_enable
				: R.drawable.controlbar_personalcenter_disable);
	}

	/**
	 * 返回键交给当前页面处理
	 */
	@Override
	public void onBackPressed() {
		// Replaces the default handling, which would finish the whole shell, with the
		// onBackPressed of the current embedded page.
		getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the popup here keeps it from staying attached to an activity that is being
		// destroyed.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * One instance serves each toolbar button. The item constant picks the action, and
	 * TOOLBAR_ITEM_NEW opens PersonalCenter.
	 */
	private class ToolbarListener implements View.OnClickListener {
		private int item;

		public ToolbarListener(int item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (item) {
			case PrinenixConstants.TOOLBAR_ITEM_HOME:
				intent.setClass(ConvertActivityGroup.this, MainActivity.class);
				ActivityConvert(intent, "MainActivity");
				break;
			case PrinenixConstants.TOOLBAR_ITEM_BACK:
				ActivityBack();
				break;
			case PrinenixConstants.TOOLBAR_ITEM_MENU:
				showMenu();
				break;
			case PrinenixConstants.TOOLBAR_ITEM_FORWARD:
				ActivityForward();
				break;
			case PrinenixConstants.TOOLBAR_ITEM_NEW:
				intent.setClass(ConvertActivityGroup.this, PersonalCenter.class);
				ActivityConvert(intent, "PersonalCenter");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 工具栏菜单: 常用项(刷新、书签、关于、退出)
	 */
	private void showMenu() {
		// A second tap on the menu button closes an open menu instead of building a new one.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
			return;
		}
		String[] titles = getResources().getStringArray(R.array.TOOLBAR_COMMONUSE);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Images are taken by the same index as the titles, so TOOLBAR_COMMONUSE_IMAGEID must
			// have at least as many entries as the string array.
			item.put("image", PrinenixConstants.TOOLBAR_COMMONUSE_IMAGEID[i]);
			item.put("title", titles[i]);
			data.add(item);
		}
		GridView grid = (GridView) getLayoutInflater().inflate(R.layout.toolbar_menu, null);
		grid.setAdapter(new SimpleAdapter(this, data, R.layout.item_menu,
				new String[] { "image", "title" }, new int[] { R.id.item_image, R.id.item_text }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuWindow.dismiss();
				onMenuItem(position);
			}
		});
		menuWindow = new PopupWindow(grid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmenu_background));
		View toolbar = (View) menuBtn.getParent();
		// Gravity.BOTTOM with a y offset equal to the toolbar height places the menu's bottom edge
		// just above the toolbar.
		menuWindow.showAtLocation(toolbar, Gravity.BOTTOM, 0, toolbar.getHeight());
	}

	private void onMenuItem(int position) {
		String current = BeemApplication.originalStack.peek();
		switch (position) {
		case 0: // 刷新当前页面
			// Refresh shows the current id again with a copy of its intent plus
			// FLAG_ACTIVITY_CLEAR_TOP, and it leaves both stacks unchanged.
			show(new Intent(getLocalActivityManager().getActivity(current).getIntent())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), current);
			break;
		case 1: // 把当前网页加入收藏夹
			// Bookmarking is offered only when the current page id is WebViewActivity, and it
			// reads that activity's static currenttitle and currenturl.
			if ("WebViewActivity".equals(current)) {
				new CollectDialog(this).onCreateDialog(WebViewActivity.currenttitle,
						WebViewActivity.currenturl).show();
			} else {
				Toast.makeText(this, "只有网页可以加入书签", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2: // 关于
			Toast.makeText(this, R.string.app_name, Toast.LENGTH_SHORT).show();
			break;
		case 3: // 退出
			// Finishes the group activity itself, not just the current page.
			finish();
			break;
		default:
			break;
		}
	}
}
