/*
 * Lets the signed-in user change avatar, nickname and gender, and opens the password and account
 * screens. initData reads the cached user bean, closing at once if there is none, fills the views
 * and may show a one-time notice driven by the "userInfoProfilePass" preference. Successful server
 * updates write the new value into that same bean, save it through AccountImpl.setUserData and
 * refresh the matching view. Name and avatar changes also set the preference to false. Avatar
 * images come from the camera, the system photo picker or a GET_CONTENT picker, are resolved to a
 * file path in onActivityResult or the picker callback, and are then sent by uploadImage.
 */
package com.tk.global_times.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.api.FileImpl;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ContentDialog;
import com.tk.global_times.dialog.EditInfoDialog;
import com.tk.global_times.dialog.PickDialog;
import com.tk.utils_library.FileUtils;
import com.tk.view_library.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditInfoActivity extends BaseActivity {

    /**
     * Request codes for the camera and gallery intents. The second switch in onActivityResult
     * handles them, and only after the RESULT_OK check.
     */
    private static final int TAKE_PHOTO = 1121;
    private static final int CHOOSE_PHOTO = 1122;

    private ImageView vPhoto;
    private View vTakePhoto, vEditName, vEditGender,vEditPassword, vBack;
    private TextView vName, vGender, vTitle;
    private SharedPreferences sp;

    private PickDialog photoDialog, genderDialog;
    private EditInfoDialog editInfoDialog;
    /**
     * Output Uri handed to the camera in takePhoto. It is kept in a field because onActivityResult
     * finds the captured image from this value, not from the returned intent.
     */
    private Uri imageUri;

    /**
     * Shared user data from UserInfo. Every successful update changes it before saving, so later
     * reads see the edited values.
     */
    private UserBean bean;



    /**
     * Extra read from AccountActivity's result. A true value closes this screen as well.
     */
    public final static String CHANGE_PASSWORD_ACCOUNT_RESULT="changePasswordAccountResult";

    private ConstraintLayout vAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initView() {
        vPhoto = findViewById(R.id.vPhoto);
        vTakePhoto = findViewById(R.id.vTakePhoto);
        vEditName = findViewById(R.id.vEditName);
        vEditGender = findViewById(R.id.vEditGender);
        vName = findViewById(R.id.vName);
        vGender = findViewById(R.id.vGender);
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);

        vEditPassword = findViewById(R.id.vEditPassword);
        vAccount = findViewById(R.id.vAccount);
    }

    @Override
    protected void initData() {
        vTitle.setText("Modify information");

        bean = UserInfo.getUserBean();
        // Without a signed-in user there is nothing to edit, so the screen closes before any view
        // or preference is touched. On this path sp stays null.
        if (bean == null) {
            finish();
            return;
        }

        sp = getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        // The notice shows only when a successful name or avatar change has set the preference to
        // false and the profile state is 3. The default of true covers the case of no change.
        // Pressing OK sets it back to true, so the notice appears once.
        if (!sp.getBoolean("userInfoProfilePass", true) && bean.getProfileState() == 3) {
            final ContentDialog dialog = new ContentDialog(self(), "The profile picture/Username has not been approved", "", "OK", true);
            dialog.setLeftGone(false);
            dialog.setCancelable(false);
            dialog.addClickListener(new ContentDialog.Callback() {
                @Override
                public void rightClick() {
                    dialog.dismiss();
                    sp.edit().putBoolean("userInfoProfilePass", true).apply();
                }

                @Override
                public void leftClick() {

                }
            });
            dialog.show();
        }
        GlideHelper.showHeaderPhotoImage(self(), bean.getPhoto(), vPhoto);
        vName.setText(bean.getNickName());
        vGender.setText(bean.getGender());
    }

    @Override
    protected void initListener() {
        vTakePhoto.setOnClickListener(view -> showPhotoDialog());

        vEditName.setOnClickListener(view -> showEditNameDialog());

        vEditGender.setOnClickListener(view -> showGenderDialog());

        vBack.setOnClickListener(view -> finish());

        vEditPassword.setOnClickListener(view -> {
            // With this request code, onActivityResult closes this screen when the password flow
            // returns RESULT_OK with a true "changePasswordResult" extra.
            VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 2, "codeChange", CommonType.CHANGE_PASSWORD_RESULT_CODE);
        });
        vAccount.setOnClickListener(view -> {
            // The account screen's result is checked under its own request code against the
            // CHANGE_PASSWORD_ACCOUNT_RESULT extra.
            self().startActivityForResult(new Intent(EditInfoActivity.this,AccountActivity.class),CommonType.CHANGE_PASSWORD_ACCOUNT_RESULT_CODE);
        });

    }

    private void showEditNameDialog() {
        // The dialog and its callback are built on first use and then reused. Only the prefilled
        // text is refreshed each time, taken from the name currently shown.
        if (editInfoDialog == null) {
            editInfoDialog = new EditInfoDialog(self(), "Name", "Enter a new nickname");
            editInfoDialog.addClickListener(new EditInfoDialog.Callback() {
                @Override
                public void click(String txt) {
                    updateName(txt);
                }
            });
        }
        editInfoDialog.setOldText(vName.getText().toString());
        editInfoDialog.show();
    }

    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new PickDialog(self(), "male", "female");
            // The row position is sent as a one-based string: "male" at position 0 becomes "1" and
            // "female" at position 1 becomes "2".
            genderDialog.addCallBack(position -> updateGender(String.valueOf(position + 1)));
        }
        genderDialog.show();
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PickDialog(self(), "Take photo", "Choose from gallery");
            photoDialog.addCallBack(position -> {
                // Position 0 is the camera. Without the CAMERA permission a request is made, and
                // onRequestPermissionsResult calls takePhoto once it is granted.
                if (position == 0) {
                    //动态权限申请
                    if (ContextCompat.checkSelfPermission(EditInfoActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请相机权限
                        ActivityCompat.requestPermissions(EditInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CommonType.TAKE_PHOTO_CAMERA);
                    } else {
                        takePhoto();
                    }
                }
                if (position == 1) {
                    // From API 34 the system photo picker is used, which needs no storage
                    // permission, and its result arrives in pickMedia. Older versions ask for
                    // WRITE_EXTERNAL_STORAGE under code 13 and open the album once it is granted.
                    if (Build.VERSION.SDK_INT >= 34) {

                        pickMedia.launch(new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build());

                    } else {
                        //动态权限申请
                        if (ContextCompat.checkSelfPermission(self(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //申请WRITE_EXTERNAL_STORAGE权限
                            ActivityCompat.requestPermissions(self(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    13);
                        } else {
                            openAlbum();
                        }
                    }
                }
            });
        }
        photoDialog.show();
    }


    private void updateName(final String name) {
        // The bean, the saved copy and the label change only in onSuccess. A failed request leaves
        // the old name shown and just toasts the error message.
        AccountImpl.updateNickName(name, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                toast(data.getMsg());
                bean.setNickName(name);
                AccountImpl.setUserData(bean);
                vName.setText(name);

                // Setting this to false arms the notice that initData may show on a later visit.
                sp.edit().putBoolean("userInfoProfilePass", false).apply();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    private void updateGender(final String gender) {
        AccountImpl.updateGender(gender, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                toast(data.getMsg());
                // The stored value is the position code string. The label is then read back from
                // the bean, so it shows whatever getGender returns for that code.
                bean.setGender(gender);
                AccountImpl.setUserData(bean);
                vGender.setText(bean.getGender());
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    //打开相册
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    /**
     * 获取权限回调函数
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授予权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 7 and TAKE_PHOTO_CAMERA lead to the camera and codes 12 and 13 to the album, and
        // for these only the first grant result is checked. Code 9 needs every requested
        // permission granted. An empty result array counts as a denial in every case.
        switch (requestCode) {
            case 7:
            case CommonType.TAKE_PHOTO_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    toast("You denied the permission");
                }
                break;

            case 12:
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    toast("You denied the permission");
                }
                break;

            case 9:
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            toast("You denied the permission");
                            return;
                        }
                    }
                    takePhoto();
                } else {
                    toast("You denied the permission");
                }
                break;
        }
    }

    public Uri getMediaFileUri() {
        // Photos go into a ChatImage folder under the app-specific external files directory. If
        // that folder is missing and cannot be created, null is returned.
        File mediaStorageDir = new File(getExternalFilesDir(""), "ChatImage");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // The name is "IMG_" plus the local time in yyyyMMdd_HHmmss form plus ".jpg". The file is
        // not created here; the camera app writes it.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fileUri = FileProvider.getUriForFile(this,
                        "com.forhy.clobaltimes.fileprovider", mediaFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fileUri = Uri.fromFile(mediaFile);
        }
        return fileUri;
    }


    private void takePhoto() {
        Intent takePh = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // imageUri is set before launching so onActivityResult can find the output. If no camera
        // app is present, the launch throws, and the exception is caught and only printed.
        imageUri = getMediaFileUri();
        takePh.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            startActivityForResult(takePh, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password and account results are handled before the RESULT_OK check. Each closes the
        // screen only when RESULT_OK and its matching true extra are both present.
        switch (requestCode) {
            case CommonType.CHANGE_PASSWORD_RESULT_CODE:
                if (resultCode==RESULT_OK&&data!=null&&data.getBooleanExtra("changePasswordResult",false)){
                    finish();
                }
                break;
            case CommonType.CHANGE_PASSWORD_ACCOUNT_RESULT_CODE:
                if (resultCode==RESULT_OK&&data!=null&&data.getBooleanExtra(CHANGE_PASSWORD_ACCOUNT_RESULT,false)){
                    finish();
                }
                break;
        }

        // Every cancelled result stops here, so the photo cases below run only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                // 上传拍摄的照片
                if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                    if (Build.VERSION.SDK_INT < 24) {
                        uploadImage(imageUri.getPath());
                    } else {
                        String imagePath = FileUtils.getFilePathFromURI(imageUri, self());
                        if (TextUtils.isEmpty(imagePath)) {
                            imagePath = FileUtils.getPath(imageUri, self());
                        }
                        if (TextUtils.isEmpty(imagePath))
                            return;
                        uploadImage(imagePath);
                    }
                }
                break;
            case CHOOSE_PHOTO:
                // The gallery result is read from the returned intent's data, not from imageUri.
                handleImage(data);
                break;
        }
    }


    @Override
    protected void onDestroy() {

        // Callbacks are removed and the fields cleared, so the dialogs no longer hold lambdas that
        // capture this activity.
        super.onDestroy();

        if (photoDialog != null) {
            photoDialog.removeCallBack();
            photoDialog = null;
        }

        if (genderDialog != null) {
            genderDialog.removeCallBack();
            genderDialog = null;
        }

    }

    // 解析所选图片的真实路径并上传
    private void handleImage(Uri uri) {
        if (uri == null)
            return;
        String imagePath = null;
        // Media provider document ids have the form type:id, for example "image:42". The part
        // after the colon is used as the _ID selection on the external Images table.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A downloads document id is parsed as a long and appended to the public downloads
                // Uri. A "raw:" id carries the file path itself; other non-numeric ids leave no path.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    if (docId.startsWith("raw:")) {
                        imagePath = docId.substring(4);
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried directly, and file Uris already hold the path. Any
            // other Uri leaves imagePath null, which uploadImage ignores.
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        uploadImage(imagePath);
    }

    //onActivityResult处理返回照片的事件
    private void handleImage(Intent data) {
        // A null result intent returns without uploading anything.
        if (data == null)
            return;
        Uri uri = data.getData();
        handleImage(uri);
    }
    /**
     * The launcher is registered as a field initializer so it exists before the activity starts,
     * as the Activity Result API requires. When the picker is closed without a choice, handleImage
     * gets null and returns.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                handleImage(uri);
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: " + uri);
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            });


    // 通过uri和selection来获取真实的图片路径
    private String getImagePath(Uri uri, String selection) {
        Cursor cursor = null;
        try {
            // A provider exception is caught so the method returns an empty path instead of
            // crashing.
            cursor = getContentResolver().query(uri, null, selection, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The DATA column of the first row is returned. A null cursor or no rows give "", which
        // uploadImage treats as nothing to send.
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // 上传头像
    private void uploadImage(String path) {
        // Null or empty paths are dropped quietly, which covers every failed resolution above.
        if (TextUtils.isEmpty(path))
            return;
        FileImpl.updateUserImage(path, provider, new ResultCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                toast("upload photo success");
                bean.setAvatar(data);
                AccountImpl.setUserData(bean);
                GlideHelper.showHeaderPhotoImage(self(), data, vPhoto);
                // 记录头像、昵称被驳回状态
                sp.edit().putBoolean("userInfoProfilePass", false).apply();
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }



}
