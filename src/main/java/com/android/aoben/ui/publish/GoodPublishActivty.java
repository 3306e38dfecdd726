/*
 * Lets a signed-in store owner publish one product: a name, a description, a market price, an
 * asking price, a category and one picture. When the screen opens it asks for the current user's
 * categories and fills the spinner from the answer. Four text watchers share validity flags, and
 * the publish button is enabled only while all four fields pass. Pressing publish first uploads
 * the picture on a worker thread, then back on the main thread sends the form to
 * GoodsPublishLogic, and the result comes back as codes to a Handler. Back, from the button or the
 * key, signs the user out and returns to login.
 */
package com.android.aoben.ui.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.AoBenApplication;
import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.publish.GoodsPublishLogic;
import com.android.aoben.logic.sort.QuerySortListLogic;
import com.android.aoben.model.Sort;
import com.android.aoben.service.ftp.FtpFileTransfer;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.StringUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.controller.ActivityTaskManager;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.baidu.mapapi.BMapManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传商品
 *
 */

public class GoodPublishActivty extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private final static String TAG = "--GoodPublishActivty--";

    /**
     * Market price and asking price inputs, checked by watcher types 3 and 4.
     */
    private EditText mktprcEdit;
    private EditText askprcEdit;

    /**
     * Each field has an error and a correct icon; both are hidden while the field has focus or
     * changes, and one of them is shown when focus leaves.
     */
    private ImageView nameError;
    private ImageView nameCorrect;
    private ImageView noteErrorImg;
    private ImageView noteCorrectImg;
    private ImageView mktprcCorrectImg;
    private ImageView mktprcErrorImg;
    private ImageView askprcCorrectImg;
    private ImageView askprcErrorImg;

    private EditText nameEdit;
    private EditText noteEdit;

    private Button publishBtn;

    private TextView titleText;

    private Spinner sortSpinner;
    private ArrayAdapter<String> sortAdapter;

    private RadioButton hashRB;
    private RadioButton noRB;

    private ImageView FileBtn;
    private ImageView CameraBtn;

    private String[] sortArrays;
    private ArrayList<Sort> sortList; // the store's categories, in the spinner's order after its first entry

    // 待上传文件
    private String picturePath = null;
    /**
     * Decoded picture shown in the preview; set by onActivityResult and never cleared after a
     * publish.
     */
    Bitmap bmp = null;

    private ImageView preView;
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * Bare file name used as the remote name of the upload; it comes from the camera file name or,
     * after a pick, from the last path segment.
     */
    private String newFileName;

    private boolean fromGallery; // 相册或相机标识符

    /**
     * Progress dialog; showDialog replaces this reference every call, so closeDialog can dismiss
     * only the most recent one.
     */
    private AlertDialog ad;
    /**
     * Tip dialog, created once and reused for every tip message.
     */
    private AlertDialog ad4TipMsg;

    /**
     * Dialog id handled by onCreateDialog to confirm leaving the app.
     */
    private static final int DIALOG_EXIT = 3;

    private String sortTypeName;
    /**
     * Zero means no category chosen; publishing is refused while it stays zero.
     */
    private int sortid = 0;
    /**
     * Store id from the starting intent's extras; stays null if none was given and is passed to
     * publish as it is.
     */
    private String storeid;

    private boolean isNameLegal; // 名称是否有效
    private boolean isNoteLegal; // 描述是否有效
    private boolean isMktprcLegal; // 市场价是否有效
    private boolean isAskprcLegal; // 售价是否有效
    /**
     * Shared by all four watchers and overwritten by whichever field changed last; the name
     * field's focus check reads it.
     */
    private boolean noSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initSortData, because the sort reply fills sortSpinner.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goods_publish);
        // Global current activity; the progress and tip dialogs and several toasts use it as their
        // context, so it must be set before any of them.
        FusionField.currentActivity = this;
        ActivityTaskManager.getInstance().putActivity(GoodPublishActivty.class.getName(), this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The store id is read from the extras before the views are built.
                storeid = bundle.getString("storeid");
            }
        }
        initViews();
        initSortData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("商品发布");

        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        publishBtn = (Button) findViewById(R.id.publishBtn);
        // Publishing stays disabled until all four field flags are true; the watchers switch it on
        // and off.
        publishBtn.setEnabled(false);
        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);

        sortSpinner = (Spinner) findViewById(R.id.sortSpinner);
        // Static list from resources; no adapter uses it, and the spinner stays empty until
        // sorthandler replaces this array and attaches its adapter.
        sortArrays = getResources().getStringArray(R.array.sort_array);// 静态加载

        nameEdit = (EditText) findViewById(R.id.nameEdit);
        // The number passed to each watcher selects its rule set: 1 name, 2 note, 3 market price,
        // 4 asking price.
        nameEdit.addTextChangedListener(new TextChangeListener(1));
        nameEdit.setOnFocusChangeListener(this);

        noteEdit = (EditText) findViewById(R.id.noteEdit);
        noteEdit.addTextChangedListener(new TextChangeListener(2));
        noteEdit.setOnFocusChangeListener(this);

        mktprcEdit = (EditText) findViewById(R.id.mktprcEdit);
        mktprcEdit.addTextChangedListener(new TextChangeListener(3));
        mktprcEdit.setOnFocusChangeListener(this);

        askprcEdit = (EditText) findViewById(R.id.askprcEdit);
        askprcEdit.addTextChangedListener(new TextChangeListener(4));
        askprcEdit.setOnFocusChangeListener(this);

        nameError = (ImageView) findViewById(R.id.name_error);
        nameCorrect = (ImageView) findViewById(R.id.name_correct);

        noteErrorImg = (ImageView) findViewById(R.id.note_error);
        noteCorrectImg = (ImageView) findViewById(R.id.note_correct);

        mktprcErrorImg = (ImageView) findViewById(R.id.mktprc_error);
        mktprcCorrectImg = (ImageView) findViewById(R.id.mktprc_correct);

        askprcErrorImg = (ImageView) findViewById(R.id.askprc_error);
        askprcCorrectImg = (ImageView) findViewById(R.id.askprc_correct);

        FileBtn = (ImageView) findViewById(R.id.filesys);
        FileBtn.setOnClickListener(this);

        CameraBtn = (ImageView) findViewById(R.id.camera);
        CameraBtn.setOnClickListener(this);

        preView = (ImageView) findViewById(R.id.preview);
        preView.setOnClickListener(this);
        // The preview stays hidden until onActivityResult decodes a picture.
        preView.setVisibility(ImageView.GONE);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Position 0 is the placeholder entry, so choosing it changes neither sortTypeName
                // nor sortid.
                if (position != 0) {
                    System.out.println(parent.getItemAtPosition(position).toString());
                    sortTypeName = sortAdapter.getItem(position);
                    // The spinner list has the placeholder in front, so position p maps to
                    // sortList index p - 1; for example position 2 gives sortList.get(1).
                    // Integer.parseInt throws if the server's sortid is not numeric.
                    sortid = Integer.parseInt(sortList.get(position - 1).sortid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Only runs with a signed-in user; otherwise no request is sent and the spinner keeps no
     * entries.
     */
    private void initSortData() {
        if (FusionField.currentUser != null) {
            showDialog(getString(R.string.data_loading));
            // The reply arrives on sorthandler; the progress dialog shown above is closed there
            // for both success and no-data codes.
            QuerySortListLogic.getInstance().qSort4Store(sorthandler, FusionField.currentUser.userid, "1", "2147483647");
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.nameEdit:
                if (hasFocus) {
                    nameCorrect.setVisibility(View.GONE);
                    nameError.setVisibility(View.GONE);
                } else {
                    // For an invalid name without special characters, the icon depends on noSpace,
                    // which the most recently edited field set.
                    if (!isNameLegal) {
                        if (!StringUtil.isContainSpecialCharacters(nameEdit.getText().toString())) {
                            if (noSpace) {
                                nameCorrect.setVisibility(View.GONE);
                                nameError.setVisibility(View.VISIBLE);
                            } else {
                                nameCorrect.setVisibility(View.VISIBLE);
                                nameError.setVisibility(View.GONE);
                            }
                        } else {
                            nameCorrect.setVisibility(View.GONE);
                            nameError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        nameError.setVisibility(View.GONE);
                        nameCorrect.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.mktprcEdit:
                if (hasFocus) {
                    mktprcCorrectImg.setVisibility(View.GONE);
                    mktprcErrorImg.setVisibility(View.GONE);
                } else {
                    if (!isMktprcLegal) {
                        mktprcCorrectImg.setVisibility(View.GONE);
                        mktprcErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        mktprcCorrectImg.setVisibility(View.VISIBLE);
                        mktprcErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.askprcEdit:
                if (hasFocus) {
                    askprcCorrectImg.setVisibility(View.GONE);
                    askprcErrorImg.setVisibility(View.GONE);
                } else {
                    if (!isAskprcLegal) {
                        askprcCorrectImg.setVisibility(View.GONE);
                        askprcErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        askprcCorrectImg.setVisibility(View.VISIBLE);
                        askprcErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.noteEdit:
                if (hasFocus) {
                    noteCorrectImg.setVisibility(View.GONE);
                    noteErrorImg.setVisibility(View.GONE);
                } else {
                    if (!isNoteLegal) {
                        noteErrorImg.setVisibility(View.VISIBLE);
                        noteCorrectImg.setVisibility(View.GONE);
                    } else {
                        noteErrorImg.setVisibility(View.GONE);
                        noteCorrectImg.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.filesys:
                fromGallery = true;
                // The keyboard is hidden before the gallery opens; the camera path does not do
                // this.
                collapseSoftInputMethod();
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, Constant.GET_PIC_OK);
                break;
            case R.id.camera:
                fromGallery = false;
                // The photo directory is created first so the camera app can write into the file
                // handed to it; onActivityResult later reads that same mCurrentPhotoFile.
                Constant.PHOTO_DIR.mkdirs();
                newFileName = CommonUtil.getPhotoFileName();
                mCurrentPhotoFile = new File(Constant.PHOTO_DIR, newFileName);
                Intent intent = CommonUtil.getTakePickIntent(mCurrentPhotoFile);
                startActivityForResult(intent, Constant.CAPTURE_PIC_OK);
                break;
            case R.id.publishBtn:
                try {
                    // The category check is the only one done here; the text fields are already
                    // checked, since the button is enabled only when all four are valid.
                    if (sortid == 0) {
                        showTipMsgDialog("请选择分类");
                    } else {
                        showDialog("正在上传图片,请稍等");
                        // File and name are captured now, so a new pick during the upload cannot
                        // change what is uploaded or what name is published.
                        final String saveFileName = newFileName;
                        final File photoFile = mCurrentPhotoFile;
                        // the upload blocks, so it runs off the main thread and hands its result back to it
                        new Thread() {
                            @Override
                            public void run() {
                                boolean uploaded = false;
                                try {
                                    // Any failure in connecting, uploading or disconnecting is
                                    // caught below and leaves uploaded false.
                                    FtpFileTransfer fileTransfer = new FtpFileTransfer("203.0.113.10", 21, "FTP_USER", "FTP_PASSWORD");
                                    // Stores the file in the remote root under saveFileName; the
                                    // same name is sent later as the goods picture.
                                    uploaded = fileTransfer.uploadFile("/", saveFileName, photoFile);
                                    fileTransfer.disconnect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A final copy is needed so the main-thread Runnable can read the
                                // result.
                                final boolean uploadFile = uploaded;
                                // View reads and dialogs must run on the main thread, so the rest
                                // of the flow is posted back to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uploadFile) {
                                            Log.i(TAG, "========上传成功,访问路径为：http://203.0.113.10:80/shopImage//" + saveFileName);
                                            closeDialog();
                                            showDialog("正在发布商品");

                                            // The field values are read only after the upload, so
                                            // edits made during the upload are included.
                                            String sortid_ = sortid + "";
                                            String goodsname = nameEdit.getText().toString();
                                            String desc = noteEdit.getText().toString();
                                            String mkprice = mktprcEdit.getText().toString();
                                            String askprice = askprcEdit.getText().toString();

                                            // Results arrive as message codes on handler, which
                                            // closes the "正在发布商品" dialog.
                                            GoodsPublishLogic.getInstance().publish(handler, storeid, sortid_, goodsname, desc, mkprice, askprice, saveFileName);
                                        } else {
                                            // On upload failure the form is kept as it is, so the
                                            // user can retry.
                                            closeDialog();
                                            Toast.makeText(GoodPublishActivty.this, "商品图片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    // Only catches errors while starting the thread; upload errors are handled
                    // inside it.
                    e.printStackTrace();
                    closeDialog();
                    Toast.makeText(this, "商品图片上传失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back:
                // Back signs the user out rather than just closing the screen.
                exitLogin();
                break;
        }

    }

    /**
     * Setting each text to empty runs the watchers, which clear the field flags and disable
     * publishing again. The spinner returns to the placeholder, which leaves sortid as it was, and
     * the picture and preview are not reset.
     */
    private void clearValue() {
        nameEdit.setText("");
        noteEdit.setText("");
        sortSpinner.setSelection(0);
        mktprcEdit.setText("");
        askprcEdit.setText("");
    }

    /**
     * Takes the picture from either source, refuses files over 2 MB, and sets newFileName and the
     * preview. A cancelled pick returns quietly, and any other failure shows a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        if (requestCode == Constant.GET_PIC_OK) {
            // get photo from gallery.
            if (resultCode == RESULT_OK && data != null) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks the media store for the file path of the picked image.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                } else {
                    // Without a cursor, the URI's own path is used as the file path.
                    picturePath = selectedImage.getPath();
                }
                // a gallery that gives no file path for the picture is a failed pick
                if (picturePath == null) {
                    Toast.makeText(FusionField.currentActivity, getString(R.string.image_zoom_save_failed), 1000).show();
                    return;
                }
                file = new File(picturePath);

                // The size is converted to MiB before the test; 3,145,728 bytes gives 3.0 and is
                // refused, while exactly 2,097,152 bytes gives 2.0 and passes.
                if (file.length() / 1048576f > 2) {
                    setShowDialog(FusionCode.BIGPIC, AoBenUtil.getResouceStr(R.string.pic_big));

                    return;
                }
                // mCurrentPhotoFile changes only after the size test passes, so a refused pick
                // keeps the earlier file for upload.
                mCurrentPhotoFile = file;
                bmp = BitmapFactory.decodeFile(picturePath);
            } else {
                if (resultCode != RESULT_CANCELED) {
                    Toast.makeText(FusionField.currentActivity, getString(R.string.image_zoom_save_failed), 1000).show();
                }
                return;
            }
        }
        if (requestCode == Constant.CAPTURE_PIC_OK) {
            if (resultCode == RESULT_OK) {

                // The camera wrote into the file chosen in onClick, so its path is taken from
                // there.
                picturePath = mCurrentPhotoFile.getPath();
                file = new File(picturePath);
                if (file.length() / 1048576f > 2) {
                    // A refused camera photo clears the upload file, so no earlier file remains
                    // set.
                    mCurrentPhotoFile = null;
                    setShowDialog(FusionCode.BIGPIC, AoBenUtil.getResouceStr(R.string.pic_big));
                    return;
                }

                bmp = BitmapFactory.decodeFile(picturePath);
            } else {
                if (resultCode != RESULT_CANCELED) {
                    Toast.makeText(FusionField.currentActivity, getString(R.string.image_zoom_save_failed), 1000).show();
                }
                return;
            }
        }

        // Shared by both sources: the last path segment becomes the remote name, e.g.
        // "/sdcard/DCIM/a.jpg" gives "a.jpg".
        String[] pathArray = picturePath.split("/");
        newFileName = pathArray[pathArray.length - 1];

        Log.i(TAG, "newFileName= " + newFileName);
        Log.i(TAG, "filesize= " + file.length());
        // decodeFile returns null for an unreadable image; the preview is then left as it was.
        if (bmp != null) {
            preView.setVisibility(ImageView.VISIBLE);
            preView.setImageBitmap(bmp);
        }
    }

    /**
     * Shows a two-button dialog with the given message; only FusionCode.BIGPIC wires the buttons,
     * so for other ids the buttons do nothing.
     */
    private void setShowDialog(final int id, String msg) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.exit_layout, null);
        TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
        tipTextview.setText(msg);
        final Button okBtn = (Button) layout.findViewById(R.id.okBtn);
        final Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();

        // The custom layout is put on the window after show(), since the dialog builds its own
        // content when it is first shown.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.getWindow().setContentView(layout);
        }
        switch (id) {
            // picture too big: let the user pick or shoot another one
            case FusionCode.BIGPIC:
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        // OK restarts the same source as before; the camera path makes a fresh
                        // file name and file, as in onClick.
                        if (fromGallery) {
                            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, Constant.GET_PIC_OK);
                        } else {
                            Constant.PHOTO_DIR.mkdirs();
                            newFileName = CommonUtil.getPhotoFileName();
                            mCurrentPhotoFile = new File(Constant.PHOTO_DIR, newFileName);
                            Intent intent = CommonUtil.getTakePickIntent(mCurrentPhotoFile);
                            startActivityForResult(intent, Constant.CAPTURE_PIC_OK);
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Receives the category list for the store and rebuilds the spinner around it.
     */
    Handler sorthandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sort list for the store loaded
                case FusionCode.SORT4STORE_SUCCESS:
                    // 关闭对话框
                    closeDialog();

                    sortList = (ArrayList<Sort>) msg.obj;
                    // With no categories the spinner offers only the placeholder, so sortid stays
                    // 0 and publishing always stops at "请选择分类".
                    if (sortList == null || sortList.size() <= 0) {
                        sortArrays = new String[1];
                        sortArrays[0] = "--请选择分类--";
                    } else {
                        // One extra slot holds the placeholder; for example two categories "A" and
                        // "B" give ["--请选择分类--", "A", "B"], which matches the p - 1 mapping in the
                        // selection listener.
                        sortArrays = new String[sortList.size() + 1];
                        sortArrays[0] = "--请选择分类--";
                        for (int i = 0; i < sortList.size(); i++) {
                            sortArrays[i + 1] = sortList.get(i).sortname;
                        }
                    }
                    sortAdapter = new ArrayAdapter<String>(GoodPublishActivty.this,
                            android.R.layout.simple_spinner_item, sortArrays);
                    sortSpinner.setAdapter(sortAdapter);
                    break;
                case FusionCode.RESPONSE_NODATA:
                    closeDialog();
                    break;
            }
        }
    };

    /**
     * Receives the publish results from GoodsPublishLogic; most codes close the progress dialog
     * and show a tip naming the error.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case FusionCode.LOGIN_SUCCESS:
                    closeDialog();
                    jumpToPage(HomeBottomActivity.class, null, true);
                    break;
                // goods published
                case FusionCode.APP_PUBLISHGOODS_SUCCESS:
                    closeDialog();
                    showTipMsgDialog((String) msg.obj);
                    // The form is cleared only on success; the failure codes keep the user's
                    // input.
                    clearValue();
                    break;
                case FusionCode.NETWORK_TIMEOUT_ERROR:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.network_timeout));
                    break;
                case FusionCode.APP_PUBLISHGOODS_FAIL:
                case FusionCode.PARAMERROR:
                    closeDialog();
                    showTipMsgDialog((String) msg.obj);
                    break;
                case FusionCode.NETWORK_ERROR:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.network_error));
                    break;
                case FusionCode.WELCOME_SUCCESS:
                    showDialog(getString(R.string.progressing));
                    break;
                case FusionCode.SERVER_HTTP_OBJ_LOST:
                case FusionCode.SERVER_HTTP_REQ_ERR:
                case FusionCode.SERVER_HTTP_NACA_FIX:
                case FusionCode.SERVER_HTTP_TYPE_ERR:
                case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
                case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
                case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
                case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_common));
                    break;
                case FusionCode.SERVER_INIT_RESTRICT_USER:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.user_haveno_right));
                    break;
                case FusionCode.SERVER_DOC_LOAD_ERROR:
                case FusionCode.SERVER_INIT_INVALID_ACCESS:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_openfile_error));
                    break;
                case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_loading_error));
                    break;
                // These codes close nothing, so any progress dialog stays open.
                case FusionCode.SERVER_HTTP_NOT_LOGIN:
                case FusionCode.SERVER_INIT_MATCH_ERROR:
                    break;
                default:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_error));
                    break;
            }
        }
    };

    /**
     * Message 1, posted by showTipMsgDialog, closes the tip dialog.
     */
    private Handler handler4TipMsgToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeTipMsgDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new progress dialog each call and drops the reference to the old one, so callers
     * close the current one first, as the publish flow does.
     */
    protected void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        ad = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.my_progress_bar, null);
        TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
        msm.setText(message);

        // The layout is put on the window after show(), the same way as in setShowDialog.
        if (ad != null && !ad.isShowing()) {
            ad.show();
            ad.getWindow().setContentView(view);
        }
    }

    private void closeDialog() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
    }

    /**
     * Shows a tip that closes itself after two seconds. It reuses one dialog, so when a tip is
     * already showing, the new message is not displayed and no second close is posted.
     */
    private void showTipMsgDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        // A builder is made on every call but used only the first time.
        if (ad4TipMsg == null) {
            ad4TipMsg = builder.create();
        }
        ad4TipMsg.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast, null);
        TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
        msm.setText(message);

        if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
            ad4TipMsg.show();
            ad4TipMsg.getWindow().setContentView(view);
            // Posted only when the tip is newly shown, so each display gets exactly one close.
            handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    private void closeTipMsgDialog() {
        if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
            ad4TipMsg.dismiss();
        }
    }

    /**
     * Validates one field per instance and updates that field's flag and the shared noSpace. After
     * each change it enables publishing only when the other three flags are also true.
     */
    private class TextChangeListener implements TextWatcher {
        private int type;

        public TextChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change hides both icons; they return only when focus leaves the field.
            String key = s.toString();
            switch (type) {
                case 1:
                    nameCorrect.setVisibility(View.GONE);
                    nameError.setVisibility(View.GONE);

                    // Empty text or a special character fails at once; noSpace is set true on this
                    // path too.
                    if (key.length() <= 0 || StringUtil.isContainSpecialCharacters(key)) {
                        noSpace = true;
                        isNameLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    // Name and note may not be plain numbers: "12", "3." and "3.5" are refused,
                    // but "3.5kg" passes.
                    boolean isDigits_Name = key.matches("\\d+\\.{0,1}\\d*");
                    if (isDigits_Name) {
                        noSpace = true;
                        isNameLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    // The whole text must have no whitespace, so "red cup" is refused and "redcup"
                    // passes.
                    noSpace = key.matches("\\S*");
                    if (!noSpace) {
                        isNameLegal = false;
                        publishBtn.setEnabled(false);
                    } else {
                        isNameLegal = true;
                        // The button switches on only here, when this change makes the last
                        // remaining field valid.
                        if (isNoteLegal && isMktprcLegal && isAskprcLegal) {
                            publishBtn.setEnabled(true);
                        }
                    }
                    break;
                case 2:
                    noteCorrectImg.setVisibility(View.GONE);
                    noteErrorImg.setVisibility(View.GONE);

                    if (key.length() <= 0 || StringUtil.isContainSpecialCharacters(key)) {
                        noSpace = true;
                        isNoteLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    boolean isDigits_Note = key.matches("\\d+\\.{0,1}\\d*");
                    if (isDigits_Note) {
                        noSpace = true;
                        isNoteLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    noSpace = key.matches("\\S*");
                    if (!noSpace) {
                        isNoteLegal = false;
                        publishBtn.setEnabled(false);
                    } else {
                        isNoteLegal = true;
                        if (isNameLegal && isMktprcLegal && isAskprcLegal) {
                            publishBtn.setEnabled(true);
                        }
                    }
                    break;
                case 3:
                    mktprcCorrectImg.setVisibility(View.GONE);
                    mktprcErrorImg.setVisibility(View.GONE);

                    // Prices use the second special-character check and skip the number test that
                    // the name and note apply.
                    if (key.length() <= 0 || StringUtil.isContainSpecialCharacters2(key)) {
                        noSpace = true;
                        isMktprcLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    // As for the name, a price containing any whitespace is invalid.
                    noSpace = key.matches("\\S*");
                    if (!noSpace) {
                        isMktprcLegal = false;
                        publishBtn.setEnabled(false);
                    } else {
                        isMktprcLegal = true;
                        if (isNameLegal && isNoteLegal && isAskprcLegal) {
                            publishBtn.setEnabled(true);
                        }
                    }
                    break;
                case 4:
                    askprcCorrectImg.setVisibility(View.GONE);
                    askprcErrorImg.setVisibility(View.GONE);

                    if (key.length() <= 0 || StringUtil.isContainSpecialCharacters2(key)) {
                        noSpace = true;
                        isAskprcLegal = false;
                        publishBtn.setEnabled(false);
                        return;
                    }

                    noSpace = key.matches("\\S*");
                    if (!noSpace) {
                        isAskprcLegal = false;
                        publishBtn.setEnabled(false);
                    } else {
                        isAskprcLegal = true;
                        if (isNameLegal && isNoteLegal && isMktprcLegal){
                            publishBtn.setEnabled(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard from this window before another activity is opened.
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A back key press signs the user out through exitLogin before the event goes on to the
     * default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    exitLogin();
                    break;
            }
        }
        // The event is still passed on, so the default back handling runs after exitLogin.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Signs the user out: the stored login state becomes "0", the global user is cleared, and
     * login opens with the saved location and LoginFlag "1" before this screen finishes.
     */
    private void exitLogin() {
        if (FusionField.currentUser != null) {
            // The change is saved to the database, so the user is not signed in when the app next
            // starts.
            FusionField.currentUser.islogin = "0";
            AoBenDBManager.getInstance().modifyUserLoginState(FusionField.currentUser);
        }

        FusionField.currentUser = null;
        Bundle bundle = new Bundle();
        // The location values are passed as strings by appending them to an empty string.
        bundle.putString("longitude_lbs", FusionField.Lbsx + "");
        bundle.putString("latitude_lbs", FusionField.Lbsy + "");
        bundle.putString("LoginFlag", "1");
        jumpToPage(LoginActivity.class, bundle, false);
        finish();
    }

    /**
     * Only DIALOG_EXIT is built here; other ids go to the default handling.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_EXIT:
                dialog = new AlertDialog.Builder(GoodPublishActivty.this).setTitle(R.string.exit_alert_title)
                        .setMessage(R.string.exit_alert_msg)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // OK leaves the whole app, not just this screen.
                                exitApp();
                            }
                        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private void exitApp() {
        killSudingProcess();
    }

    /**
     * Finishes this screen, releases the map manager and then kills the app's own process.
     */
    public void killSudingProcess() {
        this.finish();
        try {
            // baidu map
            AoBenApplication app = (AoBenApplication) getApplication();
            BMapManager mapManager = app.mBMapMan;
            // If the application holds no manager, a new one is made only so that destroy can be
            // called on it.
            if (mapManager == null) {
                mapManager = new BMapManager(getApplication());
            }
            mapManager.destroy();

            // Sends SIGKILL to this process, so nothing after it can be relied on to run; only an
            // IOException from exec is caught.
            Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
