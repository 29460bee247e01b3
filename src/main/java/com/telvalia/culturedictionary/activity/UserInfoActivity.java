/*
 * Shows the logged-in user's profile as a one-row list and lets the user edit fields or replace
 * the avatar. It posts the login token to "User/details", and on status 1 it replaces the row and
 * saves the user locally. Rows 1 to 5 open the edit screens. Row 0 starts the avatar flow: the
 * action sheet creates saveFile, the camera or album returns an image, startPhotoZoom crops it
 * into saveFile, and the crop result uploads saveFile to "User/update". saveFile is shared state,
 * so these steps have to run in that order. onResume fetches the profile again while the
 * application's change flag is set.
 */
package com.telvalia.culturedictionary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.dialog.ActionSheet;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.ImageSelect;
import com.telvalia.culturedictionary.R;
import com.telvalia.culturedictionary.adapter.UserInfoAdapter;
import com.telvalia.culturedictionary.application.AppApplication;
import com.telvalia.culturedictionary.bean.ParentBean;
import com.telvalia.culturedictionary.bean.UserParent;
import com.telvalia.culturedictionary.bean.Userdatadb;
import com.telvalia.culturedictionary.config.Config;
import com.telvalia.culturedictionary.config.SDConfig;
import com.telvalia.culturedictionary.util.MyUtils;
import com.telvalia.culturedictionary.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ActionSheet.OnitemclickListener {
	
	
	/**
	 * Shared application object whose user-info-changed flag is read in onResume and set after a
	 * successful avatar upload.
	 */
	private AppApplication mAppApplication;
	
	private ActionSheet acSheet;
	private ListView mUserInfoList;
	private UserInfoAdapter mAdapter;
	/**
	 * rootFile is created lazily as the avatar directory. saveFile is the single avatar file that
	 * the camera writes, the crop reads and writes, and the upload sends.
	 */
	private File rootFile;
	private File saveFile;
	private FinalHttp mFinalHttp;
	private TextView txtTitle;
	
	/**
	 * Request codes that onActivityResult uses to tell an album pick, a camera capture and a crop
	 * result apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	
	/**
	 * Labels for the action sheet; index 0 (camera) and index 1 (album) match the `which` values
	 * handled in onItemClick(AdapterView, int).
	 */
	private String[] headStrings = { "相机", "从相册获取"}; 
	/**
	 * Id given to the action sheet so its click callback can check that the sheet was opened from
	 * the avatar row.
	 */
	private int HEAD=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mFinalHttp=new FinalHttp();
		mAppApplication = AppApplication.getInstance();
		initView();
	}

	private void initView() {
		getRateView(R.id.title_bar_layout, true);
		getRateView(R.id.horizontal_line_one, true);
		txtTitle=getTextView(R.id.txt_title_bar, true, 38);
		txtTitle.setText(R.string.user_info);
		mUserInfoList = getRateView(R.id.list_userinfo, true);
		mUserInfoList.setOnItemClickListener(this);
		acSheet=new ActionSheet(this, R.style.ActionSheet, 0);
		acSheet.setOnItemclickListener(this);
		// Seeds the adapter with one empty user, so the list shows a row before the server
		// responds.
		mAdapter = new UserInfoAdapter(this, getUserList(new Userdatadb()));
		mUserInfoList.setAdapter(mAdapter);
		getData();
	}
	
	/**
	 * Wraps one user in a new single-element list, because the adapter takes a list.
	 */
	private List<Userdatadb> getUserList(Userdatadb user){
		List<Userdatadb> users=new ArrayList<Userdatadb>();
		users.add(user);
		return users;
	}
	
	/**
	 * Fetches the profile with the current token. Responses that are null or have a status other
	 * than 1 leave the list unchanged.
	 */
	private void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", getToken());
		mFinalHttp.post(Config.getServer() + "User/details", ajaxParams,
				new SimpleGsonAjaxCallBack<UserParent>(UserParent.class) {
					@Override
					public void onResult(UserParent t) {
						if (t != null) {
							if (t.getStatus() == 1) {
								mAdapter.setData(getUserList(t.getData()));
								Userdatadb user=t.getData();
								// Sets the stored login token on the returned user before saving
								// it, so the saved record carries the current token.
								user.setToken(getLoginUtils().getToken());
								getLoginUtils().save(user);
							}
						}
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=null;
		String value=null;
		// Row positions map to profile fields. Each field row passes a Config key as "Tag", and
		// row 5 opens the password screen with a null "Tag".
		switch (position) {
		case 0:
			acSheet.setData(headStrings, "取消");
			acSheet.setId(HEAD);
			acSheet.show();
			break;
		case 1:
			value=Config.NICK;
			intent=new Intent(this, UpdateMsgActivity.class);
			break;
		case 2:
			value=Config.NAME;
			intent=new Intent(this, UpdateMsgActivity.class);
			break;
		case 3:
			value=Config.PHONE;
			intent=new Intent(this, UpdateMsgActivity.class);
			break;
		case 4:
			value=Config.ADDRESS;
			intent=new Intent(this, UpdateMsgActivity.class);
			break;
		case 5:
			intent=new Intent(this, ModifyPasswordActivity.class);
			break;
		default:
			break;
		}
		// Position 0 and unknown positions leave intent null, so nothing is started for them.
		if(intent!=null){
			intent.putExtra("Tag", value);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Fetches again only while the flag is set. The flag is not cleared here, so it stays set
		// until something else resets it.
		if(mAppApplication.isUserInfoHasChange()){
			getData();
		}
		super.onResume();
	}
	
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> view, int which) {
		// Runs only for the avatar sheet and only when MyUtils.isSDCard() passes. Otherwise no
		// file is prepared and saveFile keeps its previous value.
		if(view.getId()==HEAD&&MyUtils.isSDCard()){
			if(rootFile==null){
				rootFile=new File(SDConfig.USERS);
			}
			if(!rootFile.exists()){
				rootFile.mkdirs();
			}
			// Gives the file a random 0–99 suffix. For example, Math.random() = 0.437 gives
			// (int)43.7 = 43, so the file is "head43.png". A same-named file is deleted and
			// recreated empty.
			saveFile=new File(rootFile, "head"+(int)(Math.random()*100)+".png");
			if(saveFile.exists()){
				saveFile.delete();
			}
			// A failed createNewFile is only printed, and the camera or album is still opened.
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The camera writes straight into saveFile, while the album returns the picked image's
			// Uri in the result intent.
			if(which==0){
				new ImageSelect(this).openCamera(saveFile, CAMERA_REQUEST_CODE);
			}else if(which==1){
				new ImageSelect(this).openPhotoAlbum(IMAGE_REQUEST_CODE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip all handling, but super is still called below.
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// An album pick is cropped from its own Uri, and the crop output still goes to
			// saveFile.
			startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			// A camera capture already sits in saveFile, so the crop reads from and writes to the
			// same file.
			startPhotoZoom(Uri.fromFile(saveFile));
			break;
		case RESULT_REQUEST_CODE:
			// The cropped image is in saveFile and is uploaded as the "headimg" part.
			// AjaxParams.put with a File is what can throw FileNotFoundException.
			if (data != null) {
				try {
							AjaxParams ajaxParams = new AjaxParams();
							ajaxParams.put("token", getToken());
							ajaxParams.put("headimg", saveFile);
							mFinalHttp.post(Config.getServer() + "User/update", ajaxParams,
									new SimpleGsonAjaxCallBack<ParentBean>(ParentBean.class) {
										@Override
										public void onResult(ParentBean t) {
											// cancelLoad is called on both the result and the
											// failure path.
											cancelLoad();
											if (t != null) {
												if (t.getStatus() == 1) {
													// 更新成功
													mAppApplication.setUserInfoHasChange(true);
													ToastUtils.show(UserInfoActivity.this, "更新成功");
													getData();
												} else {
													ToastUtils.show(UserInfoActivity.this, "更新失败");
												}
											} else {
												ToastUtils.show(UserInfoActivity.this, "更新失败");
											}
										}

										@Override
										public void onFailure(Throwable t, int errorNo,
												String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											cancelLoad();
											ToastUtils.show(UserInfoActivity.this, "更新失败");
											t.printStackTrace();
										}
									});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 裁剪图片
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Starts the system crop action on the given image with a 1:1 aspect ratio. It writes the
		// result to saveFile at 120 px scaled by LayoutUtils.getRate4px, and the result returns as
		// RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("output", Uri.fromFile(saveFile));
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", LayoutUtils.getRate4px(120));
		intent.putExtra("outputY", LayoutUtils.getRate4px(120));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
}
