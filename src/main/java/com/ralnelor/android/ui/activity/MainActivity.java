/*
 * Hosts the app's five main tabs in a ViewPager driven by a fade tab indicator and keeps state
 * shared across them in step. setView creates the fragments, which initData then relies on.
 * initData also refreshes the cart badge, starts StartUpService and asks the server for a newer
 * version until one check succeeds. The cart count fetched through GoodsTools is pushed to the
 * four content tabs and to any running goods detail or goods list activity. Back navigation
 * returns to the first tab before offering to exit the whole app.
 */
package com.ralnelor.android.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.TabFragmentPagerAdapter;
import com.ralnelor.android.base.StartUpService;
import com.ralnelor.android.base.UpdateDialog;
import com.ralnelor.android.entity.AppVersion;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.fragment.IndexFragment;
import com.ralnelor.android.ui.fragment.Tab2Fragment;
import com.ralnelor.android.ui.fragment.Tab3Fragment;
import com.ralnelor.android.ui.fragment.Tab4Fragment;
import com.ralnelor.android.ui.fragment.UserMeFragment;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.util.Tips;
import org.xutils.view.annotation.ViewInject;
import com.tencent.bugly.beta.Beta;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.StatusBarUtil;
import core.view.FadeTabIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends CBaseActivity {

	// 底部tab
	@ViewInject(R.id.fade_tab_indicator)
	FadeTabIndicator mFadeTabIndicator;

	@ViewInject(R.id.view_pager)
	ViewPager mViewPager;

	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Page order is index, tab2, tab3, tab4, me; the page listener and back() work on these
	 * positions.
	 */
	private ArrayList<Fragment> mFragments;
	private IndexFragment indexFragment;
	private Tab2Fragment tab2Fragment;
	private Tab3Fragment tab3Fragment;
	private Tab4Fragment tab4Fragment;
	private UserMeFragment me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	/**
	 * Set only when a version check succeeds, so each initData call repeats the check until a
	 * response is parsed; the error callbacks do nothing, leaving it false.
	 */
	boolean  firstCheckUpdate=false;

	@Override
	protected int getContentView() {
		
		return R.layout.activity_main;
	}
	
	@Override
	public void initData(){

		// me is created in setView, so this relies on setView having run first.
		me.setUserVisibleHint(true);
		refreshGoodCart();

		StartUpService.start(context,2);
		if(!firstCheckUpdate) {
            checkUpdate();
        }
	}
	
	@Override
	protected void setView() {
		
  	   me=new UserMeFragment();
	    	mFragments = new ArrayList<Fragment>();
	    	indexFragment =new IndexFragment();
	    	tab2Fragment =new Tab2Fragment();
	    	tab3Fragment =new Tab3Fragment();
	    	tab4Fragment =new Tab4Fragment();
	    	mFragments.add(indexFragment);
	    	mFragments.add(tab2Fragment);
	    	mFragments.add(tab3Fragment);
	        mFragments.add(tab4Fragment);
	        mFragments.add(me);
	        
	        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragments);	 
	        
	        // A limit above the page count keeps all five fragments alive once created, so
	        // switching tabs does not destroy their views.
	        mViewPager.setOffscreenPageLimit(60);//预加载
	        mViewPager.setAdapter(mAdapter);
	        
	        mFadeTabIndicator.setViewPager(mViewPager);

	        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int index) {
					// Only the first page uses the app bar colour for the status bar; every other
					// page gets a fixed grey.
					switch (index) {
					case 0:
						StatusBarUtil.setColor(context,getResources().getColor(R.color.app_bar_bg),0);
						break;
					default:
						StatusBarUtil.setColor(context,Color.parseColor("#999999"),0);
						break;

					}
				}
			});
		}

	 private void checkUpdate() {
		 String url =CUrl. get_appversion;
		 Map<String, String> post = new HashMap<String, String>();
		 // Sends the installed version code and platform; whatever version the server returns is
		 // shown in the dialog without being compared here.
		 post.put("version_code",""+appContext.getClientVersionCode());
		 post.put("type","android");

		 HttpUtil.post(post, url, new BaseParser<AppVersion>(){
			 @Override
			 public void pareserAll(CoreDomain coreDomain, final AppVersion appVersion) {
			    	firstCheckUpdate=true;
				 // Also asks the Beta SDK for an upgrade check alongside the server's own dialog.
				 Beta.checkUpgrade(false,false);
				 new UpdateDialog(context,appVersion.version_name, appVersion.msg, new UpdateDialog.OnClickListener() {
					 @Override
					 public void onUpdate() {
						     Intent intent = new Intent();
							 intent.setAction("android.intent.action.VIEW");

							 // Opens download_url with a view intent, leaving the download to
							 // whichever app handles the link.
							 Uri content_url = Uri.parse(appVersion.download_url);
							 intent.setData(content_url);
							 startActivity(intent);
					 }

					 @Override
					 public void onCancle() {

					 }
				 }).show();

			 }

			 @Override
			 public void pareserNetWorkError(String error) {


			 }

			 @Override
			 public void pareserSystemError(String error) {



			 }

			 @Override
			 public void pareserError(CoreDomain obj, String error) {

			 }
		 });


	 }

    public void back(){
    	// Computed before posting; e.g. on page 3 this moves to page 2, and on page 0 the result
    	// -1 is clamped to 0. The switch is posted to the pager's queue and made without
    	// animation.
    	int back = mViewPager.getCurrentItem()-1;
		mViewPager.post(new Runnable() {
				@Override
				public void run () {
					mViewPager.setCurrentItem(back>0?back:0, false);
				}
		});
    }
    
    public void showCircle(int mType,String num){
    	mFadeTabIndicator.showCirclePointBadge(mType);
    }
    public void showTab(int mType){
    	mFadeTabIndicator.setCurrentItem(mType);
    }
    public void hideCircle(int mType){
    	mFadeTabIndicator.hiddenBadge(mType);
    	
    	
    }
    public FadeTabIndicator getmFadeTabIndicator() {
		return mFadeTabIndicator;
	}
    
    @Override
    public void onBackPressed() {
       // Only the first page offers to exit; any other page goes back to tab 0 through the
       // indicator instead of leaving.
       if(mViewPager.getCurrentItem()==0){
		new AlertDialog.Builder(MainActivity.this)
		.setMessage(Tips.prompt_exit)
		.setPositiveButton(Tips.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes every activity the application tracks, then this one.
						appContext.finishAllActivity();
						finish();
					}
				})
		.setNegativeButton(Tips.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
       }else{
    	mFadeTabIndicator.setCurrentItem(0);  
       }
    }
    
    public void refreshGoodCart() {
    	// Fetches the cart count and pushes it to this activity's tabs and to the goods detail and
    	// goods list activities when they are running, so every cart badge shows the same number.
    	GoodsTools.refreshGoodsCart(new GoodsTools.RefreshGoodsCartLinstener() {
			
			@Override
			public void refreshCart(int total_count) {
				MainActivity.this.refreshGoodCart(total_count);
				 GoodsDetailActivity activity = appContext.getRuningActivity(GoodsDetailActivity.class);
				 if(activity!=null) { 
					 activity.refreshGoodCart(total_count);
				 }
				 GoodsListActivity listActivity =appContext.getRuningActivity(GoodsListActivity.class);
				 if(listActivity!=null){
					 listActivity.refreshGoodCart(total_count); 
				 }
			}
		});
	}
	
  public void refreshGoodCart(int total_count) {
	  // Each fragment is null-checked because they exist only after setView; the me tab gets no
	  // cart count.
	  if(indexFragment!=null) {
		  indexFragment.showGoodscartNotification(total_count);
	  }
	  if(tab2Fragment!=null) {
		  tab2Fragment.showGoodscartNotification(total_count);
	  }
	  if(tab3Fragment!=null) {
		  tab3Fragment.showGoodscartNotification(total_count);
	  }
	  if(tab4Fragment!=null) {
		  tab4Fragment.showGoodscartNotification(total_count);
	  }
}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColor(context,getResources().getColor(R.color.app_bar_bg),0);
	}

	/**
	 * Compares the full physical screen from getRealMetrics with the area available to the app
	 * from getMetrics, and any shortfall in width or height counts as on-screen keys. E.g. a real
	 * height of 1920 with 1794 usable gives 126 px and returns true. getRealMetrics needs API 17,
	 * hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
		 Display d = windowManager.getDefaultDisplay();
		 DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		 d.getRealMetrics(realDisplayMetrics);
		 int realHeight = realDisplayMetrics.heightPixels;
		 int realWidth = realDisplayMetrics.widthPixels;
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 d.getMetrics(displayMetrics);
		 int displayHeight = displayMetrics.heightPixels;
		 int displayWidth = displayMetrics.widthPixels;
		 return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

	}
}
