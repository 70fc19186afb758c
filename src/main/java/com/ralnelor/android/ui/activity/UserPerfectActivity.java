/*
 * Lets the user view and edit their nickname, profile text and avatar, and links to the password
 * change screen. initData fetches the user-center JSON, parses it with fastjson and passes it to
 * setData, which fills the views and pushes the avatar URL to UserMeFragment when an instance
 * exists. Text edits go from SelectInputDialog into saveData. An avatar change runs through a
 * chooser, a permission check, the camera or the album, a crop, a bitmap save and an upload, and
 * ends in saveData with the returned photo id. Each successful save fetches the profile again, so
 * the screen shows the stored values.
 */
package com.ralnelor.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.entity.ExportAccessory;
import com.ralnelor.android.entity.ExportUserCenter;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.SelectInputDialog;
import com.ralnelor.android.ui.fragment.UserMeFragment;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.utils.FileUtils;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserPerfectActivity extends CBaseActivity {
	

	@ViewInject(R.id.head_title)
	protected TextView head_title;
	@ViewInject(R.id.head_operate)
    protected ImageView head_operate;
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;

	@ViewInject(R.id.photoUrl)
	AutoLoadCircleImageView photoUrl;

	@ViewInject(R.id.nickName)
	TextView nickName;

	@ViewInject(R.id.profile_tv)
	TextView profile_tv;

	@ViewInject(R.id.inviter_code_tv)
	TextView inviter_code_tv;

	/**
	 * Holds the latest parsed profile and is replaced on each successful fetch.
	 */
	private ExportUserCenter userdetailJson;


	public static void toActivity(Context context) {
		Intent intent = new Intent(context, UserPerfectActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		
		
		return R.layout.user_perfect_activity;
	}

	private Boolean permissionCam = true;
	private Boolean permissionStore = true;

	@Override
	protected void setView() {

		setHeadText("个人资料");

	    
	}

	@Override
	public void initData() {

		String url = CUrl.usercenter;
		Map<String, String> post = new HashMap<String, String>();

		HttpUtil.post(post, url, new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain coreDomain, String jsonStr) {

				// The body arrives as a raw string and is mapped onto ExportUserCenter here, so
				// the fields used in setData come from that JSON.
				ExportUserCenter huiyuan = JSON.parseObject(jsonStr, ExportUserCenter.class);

				setData(huiyuan);

			}
			@Override
			public void pareserNetWorkError(String msg) {

				showToastMsg(msg);

			}

			@Override
			public void pareserSystemError(String msg) {

				showToastMsg(msg);

			}

			@Override
			public void pareserError(CoreDomain obj, String msg) {

				showToastMsg(msg);
			}

		});

	}



	/**
	 * Posts a single name=value field. On success UserMeFragment, when one exists, is flagged to
	 * reload and this screen fetches again. On a server error this screen closes.
	 */
	protected void saveData(final String name, final String value){

		Map<String, String> post = new HashMap<String, String>();
		// Only the field being changed is sent, for example photoId with the uploaded avatar's id.
		post.put(name, value);


		String url = CUrl.perfect_details;
		HttpUtil.post(post, url, new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain coreDomain, String s) {

				showToastMsg( coreDomain.getMessage());
				if (UserMeFragment.mFragment!=null)
				  UserMeFragment.mFragment.setDataLoad(false);

				initData();
			}

			@Override
			public void pareserNetWorkError(String msg) {

				showToastMsg(msg);
			}

			@Override
			public void pareserSystemError(String msg) {
				showToastMsg(msg);
			}

			@Override
			public void pareserError(CoreDomain obj, String msg) {
			   showToastMsg(msg);

				finish();
			}

		});

	}


	protected void setData(ExportUserCenter userCenter) {

		userdetailJson = userCenter;

		// An empty nickname leaves the field blank with a prompt hint, so the edit dialog later
		// opens with empty text.
		if (CommonUtil.isNullOrEmpty(userCenter.nickName))
			nickName.setHint("点击完善");
		else
			nickName.setText("" + userCenter.nickName);

		// setPhoto runs on every fetch, including the one after each save, so UserMeFragment is
		// refreshed along with this screen.
		setPhoto(""+userCenter.photoUrl);


		profile_tv.setText(""+userCenter.profile);

		inviter_code_tv.setText(""+userCenter.inviter_code);

	}

	void setPhoto(String url){

		// Both fragment calls are skipped when no UserMeFragment instance is held. Its initData
		// runs on every call, not only when the photo has changed.
		if (UserMeFragment.mFragment!=null)
		  UserMeFragment.mFragment.setPhoto(url);
		if (UserMeFragment.mFragment!=null)
		  UserMeFragment.mFragment.initData();

		photoUrl.load("" + url);

	}


	@Event({R.id.photoUrl,
        R.id.nickName_lay,
        R.id.profile_lay,
		R.id.btn_changepass,
	})
	private void onClick(View view) {

		switch (view.getId()) {

		case R.id.photoUrl:

			chooeseImg();

			break;
		case R.id.nickName_lay:

			// The dialog starts from the nickname currently shown, and the confirmed text is saved
			// under the field name nickName.
			new SelectInputDialog(context,"","输入昵称",nickName.getText().toString(), new SelectInputDialog.OnSelectSuccess() {
				@Override
				public void succress(String t) {
					saveData("nickName",t);
				}
			}).show();

			break;
		case R.id.profile_lay:

			// Same flow as the nickname, saved under the field name profile.
			new SelectInputDialog(context,"","输入简介",profile_tv.getText().toString(), new SelectInputDialog.OnSelectSuccess() {
				@Override
				public void succress(String t) {
					saveData("profile",t);
				}
			}).show();

			break;
			case R.id.btn_changepass:

				// This screen closes after starting the password screen, so going back from there
				// does not return here.
				CChangePasswordActivity.toActivity(context);

				finish();

				break;

			default:
			break;
		}
	}

	private void chooeseImg() {
		CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("上传头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// Item 1 is the camera and any other index, that is 0, is the album. Both
						// go through the dispatcher, which runs the action at once when permitted
						// and otherwise asks for permission first.
						if (item == 1) {
							UserPerfectActivityPermissionsDispatcher.showCameraWithPermissionCheck(UserPerfectActivity.this);
						} else {
							UserPerfectActivityPermissionsDispatcher.showPhotoAlbumWithPermissionCheck(UserPerfectActivity.this);
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * 启动图片剪切
	 * 
	 */
	private void startPhotoZoom(Uri uri, final int code) {
		System.out.println(uri + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		// The crop is asked to return a square 250 by 250 bitmap in the result extras under data,
		// which the code 3 branch of onActivityResult reads. The crop result always comes back
		// with code 3, whichever source was used.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, code);
	}

	/**
	 * Output file for the camera. It is created in showCamera before capture starts and read when
	 * the camera result arrives; if it is null, cropping is skipped.
	 */
	private File mTmpFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0: // 打开相册
			// An album pick (request 0) passes the chosen content URI straight to the crop.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(data.getData(), 3);
			}
			break;
		case 1: // 拍照

			if (resultCode == RESULT_OK) {
				// The camera writes to mTmpFile and returns no data, so that file's URI is what
				// gets cropped.
				if(mTmpFile!=null) {
					Uri photoUri = Uri.fromFile(mTmpFile);
					startPhotoZoom(photoUri, 3);
				}
			}
			break;
		case 3: // 打开裁剪以后

			// The result code is not checked here. A missing intent or extras bundle skips the
			// upload, and so does an empty path from CommonUtil.saveBitmap. Any exception in this
			// block is printed, and nothing is uploaded.
			if (data != null) {
				try {

					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap myBitmap = bundle.getParcelable("data");
						String pic_url = CommonUtil.saveBitmap(myBitmap);

						if (!pic_url.equals(""))
							uploadHeadImage(pic_url);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			case 100:
				// 选择银行卡 返回

			   if (resultCode==RESULT_OK){
				   String bankName=data.getStringExtra("bankname");
				   String bankNo=data.getStringExtra("bankno");
			   }
				break;
		default:

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadHeadImage(String filePath) {

		Map<String, String> post = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();

		// The saved crop is sent as a file part named user_avatar, with no other fields.
		files.put("user_avatar", filePath);

		// The progress dialog cannot be cancelled, and every callback closes it.
		showProgressDialog("", false);

		HttpUtil.post(post, CUrl.addPhoto, files,
				new BaseParser<ExportAccessory>() {

					@Override
					public void pareserAll(CoreDomain coreDomain, ExportAccessory accessory) {

						closeProgressDialog();

						// The upload only stores the file. The avatar is linked to the profile by
						// saving the returned id as photoId, which then fetches the profile again.
						saveData("photoId", ""+accessory.id);

					}

					@Override
					public void pareserNetWorkError(String msg) {

						showToastMsg(""+msg);
						closeProgressDialog();
					}

					@Override
					public void pareserSystemError(String msg) {

						showToastMsg(""+msg);
						closeProgressDialog();
					}

					@Override
					public void pareserError(CoreDomain obj, String msg) {

						showToastMsg(""+msg);
						closeProgressDialog();
					}

				});

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant result so the dispatcher can run showCamera or showPhotoAlbum, or the
		// matching denied handler.
		UserPerfectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission({Manifest.permission.CAMERA})
	void showCamera() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The temp file must exist before capture, so its URI can be passed as EXTRA_OUTPUT and
		// reused in onActivityResult.
		mTmpFile = FileUtils.createTmpFile(context);
		Uri photoUri = Uri.fromFile(mTmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				photoUri);
		// Request code 1 selects the camera branch of onActivityResult.
		context.startActivityForResult(intent, 1); // 采用ForResult打开
	}
    @OnPermissionDenied({Manifest.permission.CAMERA})
	void onCameraDenied() {
		showToastMsg("请开启相机权限");
	}

	/**
	 * Both storage permissions must be granted before the picker opens.
	 */
	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void showPhotoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 0 selects the album branch of onActivityResult.
		context.startActivityForResult(intent, 0); // 采用ForResult打开
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onPhotoAlbumDenied() {
		showToastMsg("请开启相册访问权限");
	}
}
