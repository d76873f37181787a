/*
 * Runs the screen for writing a new community post or editing an existing one: a three-column
 * image grid whose header holds the text editor and whose footer holds an optional store picker.
 * handleArguments reads the passed images and post and registers for events; initViews builds the
 * title bar, grid, header and footer; initData attaches the listeners. prepareContext then either
 * opens the album for a new post or fills the screen from the existing post. Images, goods tags
 * and the store return through onActivityResult into the shared fields select_bitmap and
 * mSelectStore. Commit reads the goods tag spans back out of the text, submitNote fills the reused
 * parames map, and ImageUploadTask compresses local images before requestAddPosts sends
 * everything.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ImageSelectAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.NoteSignData;
import com.zallefen.wst.bean.PostsBean;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PhotoPickerDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.AlbumClosedEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.view.CenteredImageSpan;
import com.zallefen.wst.view.sign.SignDeleteHelper;
import com.zallefen.wst.view.sign.SignSpan;
import com.zallefen.wst.view.sign.SignSpanFactory;
import com.zallefen.wst.view.sign.NoCopyEditableFactory;
import com.zallefen.wst.view.sign.NoCopySpanFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：帖子编辑
 */
public class NoteEditActivity extends BaseActivity {
  
  private PostsBean                     mPosts;
  /**
   * Works as a countdown: each message lowers pendingSize by one, and only the message that brings
   * it to zero refreshes the grid and closes the loading dialog. For example, with pendingSize at
   * 3 the first two messages only count down and the third updates the screen.
   */
  private Handler                       mHandler            = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      //刷新界面
      pendingSize--;
      if (pendingSize == 0) {
        //所有的任务执行完毕,更新界面
        if (!CollectionUtils.isEmpty(select_bitmap)) {
          mAdapter.setImages(select_bitmap);
        }
        LoadingDialogUtil.dismissLoading();
      }
    }
  };
  public RecyclerView                   recyclerView;
  public ImageSelectAdapter             mAdapter;
  private String                        currentPhotoPath;
  private View                          headerView;
  private View                          footerView;
  private EditText                      etContent;
  private TextView                      tvInputCount;
  private TextView                      tvAddGoods;
  private View                          layoutChooseStore;
  private TextView                      tvChooseStore;
  private ImageView                     ivClearStore;
  private StoreAddressBean              mSelectStore;
  /**
   * Count of outstanding tasks that mHandler counts down; the screen updates once it reaches zero.
   */
  private int pendingSize;
  /**
   * Shared list of chosen images, both local files and network URLs marked isNet. Results from
   * other screens replace it outright, and the grid and the upload task both read it.
   */
  private ArrayList<ImageItem>          select_bitmap       = new ArrayList<>();
  /**
   * Request parameters reused across submit attempts, which is why submitNote and the upload task
   * remove each optional key when it has no value instead of leaving an earlier value in place.
   */
  private HashMap<String, Object> parames = new HashMap<>();
  /**
   * Store picker hint: the "choose store" text followed by a greyed "optional" suffix.
   */
  private SpannableStringBuilder hinitSpannable;
  
  public NoteEditActivity() {
  }
  
  @Override
  public void initData() {
    tvAddGoods.setOnClickListener(this);
    layoutChooseStore.setOnClickListener(this);
    etContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = etContent.getText().toString();
        // Counts every character in the editor, including the "#" and name of each goods tag,
        // against the 2000 limit that insertGoodsSign enforces. For example, "hello" shows
        // "5/2000".
        tvInputCount.setText(content.length() + "/2000");
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        
      }
    });
    etContent.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent list from taking over the gesture while a finger is down, so the editor
        // can scroll its own text. ACTION_UP hands control back. Returning false still lets the
        // EditText handle the touch normally.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
      }
    });
    // 键盘事件使用OnKey来判断删除键
    etContent.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        final EditText editText = (EditText) v;
        // Only a key-down of delete is passed to SignDeleteHelper. A true result consumes the
        // event so the EditText does not also run its default deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
          // 判断退格是否已经中断编辑（因为删除可以不只是字符，还会有其他特殊的样式）
          return SignDeleteHelper.handleDelete(editText.getText());
        }
        return false;
      }
    });
  }
  
  @Override
  public void initViews(Bundle savedInstanceState, View contentView) {
    StatusBarUtils.setLightMode(this, true);
    StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
    contentContainer.setFitsSystemWindows(true);
    getTitleBar().setLeftIcon(R.mipmap.icon_back_black, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    getTitleBar().setTitleText(getString(R.string.post_note), getResources().getColor(R.color.text_main_color));
    getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
    getTitleBar().setRightText(getString(R.string.commit), getResources().getColor(R.color.theme_main_color), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cleared on every tap so repeated commits do not add the same tags twice. Start and end
        // are read now, at commit time, because edits made after a tag was inserted shift its
        // position.
        signList.clear();
        Editable s = etContent.getText();
        //获取span
        SignSpan[] spans = s.getSpans(0, etContent.length(), SignSpan.class);
        // Used only to build the debug log line in the form id:(start,end). for each tag.
        StringBuilder builder = new StringBuilder();
        for (SignSpan span : spans) {
          if (span instanceof NoteSignData) {
            NoteSignData data = (NoteSignData) span;
            data.setStart(s.getSpanStart(span));
            data.setEnd(s.getSpanEnd(span));
            data.setColor("#d4616e");
            signList.add(data);
            builder.append(data.getId()+":");
            builder.append("("+s.getSpanStart(span)+","+s.getSpanEnd(span)+").");
          }
        }
        LogUtils.debug("坐标",builder.toString());
        LogUtils.debug("内容",etContent.getText().toString());
        // Validation runs after the tags are collected and stops the submit if there are no images
        // or the text is blank after trimming.
        if (CollectionUtils.isEmpty(select_bitmap)) {
          showToast(getString(R.string.choose_picture));
          return;
        }
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
          showToast(getString(R.string.please_inpute_note_content));
          return;
        }
        submitNote();
      }
    });
  
    recyclerView = (RecyclerView) findView(R.id.recyclerView);
  
    // Three columns. The editor header and the store footer are added to the adapter below, so
    // they sit around the image cells.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    mAdapter = new ImageSelectAdapter(NoteEditActivity.this);
    recyclerView.setAdapter(mAdapter.getAdapter());
    mAdapter.setOnImageActionListener(new ImageSelectAdapter.OnImageActionListener() {
      @Override
      public void onImageClick(int position) {
        // A position at or past the image count is the add slot. For example, with 2 images,
        // position 2 asks for photo permission and positions 0 and 1 open the preview.
        if (position >= select_bitmap.size()) {
          requestPhotoPermission();
        } else {
          //预览大图
          Intent intent = new Intent(NoteEditActivity.this, GalleryAllFileActivity.class);
          intent.putExtra("extra_select_bitmap", select_bitmap);
          intent.putExtra("extra_image_index", position);
          intent.putExtra("extra_photo_delete", true);
          // Passes the current count as the maximum, and deletion is allowed. The edited list
          // comes back under request code 1000.
          intent.putExtra("max_album_count", select_bitmap.size());
          startActivityForResult(intent, 1000);
        }
      }
      
      @Override
      public void onImageDelete(final int position) {
        //删除图片
        final ConfirmDialog dialog = new ConfirmDialog(NoteEditActivity.this);
        dialog.setContent(getString(R.string.tip_delete_picture));
        dialog.setLeftText(getString(R.string.cancel));
        dialog.setOnLeftClickListener(new SimpleCallback() {
          @Override
          public void onDone() {
            dialog.dismiss();
          }
        });
        dialog.setRightText(getString(R.string.sure));
        dialog.setOnRightClickListener(new SimpleCallback() {
          @Override
          public void onDone() {
            // Removes by the position captured when the dialog was opened, then redraws the grid
            // from the shared list.
            select_bitmap.remove(position);
            mAdapter.refresh();
          }
        });
        dialog.show();
      }
    });
    // Inflated against the RecyclerView without attaching, so the adapter can add them as header
    // and footer rows.
    headerView = LayoutInflater.from(this).inflate(R.layout.header_note_edit, recyclerView, false);
    footerView = LayoutInflater.from(this).inflate(R.layout.footer_note_edit, recyclerView, false);
    //头部布局
    etContent = (EditText) headerView.findViewById(R.id.etContent);
    tvInputCount = (TextView) headerView.findViewById(R.id.tvInputCount);
    tvAddGoods = (TextView) headerView.findViewById(R.id.tvAddGoods);
    //结尾布局
    layoutChooseStore = footerView.findViewById(R.id.layoutChooseStore);
    tvChooseStore = (TextView) footerView.findViewById(R.id.tvChooseStore);
    ivClearStore = (ImageView) footerView.findViewById(R.id.ivClearStore);
    hinitSpannable = new SpannableStringBuilder();
    hinitSpannable.append(getString(R.string.choose_store));
    String str = getString(R.string.not_must_choose);
    hinitSpannable.append(str);
    // Greys only the suffix, that is, the last str.length() characters. For example, a total
    // length of 10 with a 4-character suffix colours the range 6 to 10.
    hinitSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weaken_color)), hinitSpannable.length() - str.length(), hinitSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Shows the hint with the enter icon before any store is chosen; prepareContext or a store
    // result may replace it.
    resetStoreChoice();
    mAdapter.addHeaderView(headerView);
    mAdapter.addFooterView(footerView);
    // Installs a factory with a NoCopySpan filter for SignSpan; the EditText uses it for the
    // Editable it creates on later setText calls.
    etContent.setEditableFactory(new NoCopyEditableFactory(new NoCopySpan[]{new NoCopySpanFilter(SignSpan.class)}));
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in handleArguments so the destroyed screen stops receiving
    // events.
    EventBus.getDefault().unregister(this);
  }
  
  @Override
  public void handleArguments(Bundle bundle) {
    // Registers before any album is opened, so the AlbumClosedEvent handled in onMessageEvent can
    // reach this screen.
    EventBus.getDefault().register(this);
    if (bundle != null) {
      if (bundle.containsKey("extra_select_bitmap")) {
        // Replaces the shared list with the one passed in, so a caller can start the editor with
        // images already chosen.
        select_bitmap = (ArrayList<ImageItem>) bundle.getSerializable("extra_select_bitmap");
      }
      if (bundle.containsKey("extra_posts")) {
        mPosts = (PostsBean) bundle.getSerializable("extra_posts");
      }
    }
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(Object event) {
    if (event instanceof AlbumClosedEvent) {
      AlbumClosedEvent evt = (AlbumClosedEvent) event;
      // canFinishOnEvent is true only when the album was opened automatically for a new note, so a
      // AlbumClosedEvent with flag true closes this screen in that flow but not after the album is opened
      // from the photo picker.
      if (evt.flag&&canFinishOnEvent) {
        finish();
      }
    }
  }
  
  @Override
  public void prepareContext(Context context) {
    // No post means a new note: it shows the passed images and opens the album at once with a
    // limit of 9 and request code 1002. An existing post is rendered instead, and its images are
    // added as network items.
    if (mPosts == null) {
      mAdapter.setImages(select_bitmap);
      //打开相册
      canFinishOnEvent = true;
      Bundle bundle = new Bundle();
      bundle.putSerializable("extra_select_bitmap", select_bitmap);
      bundle.putInt("max_album_count", 9);
      navigateForResult(AlbumActivity.class, bundle, 1002);
    } else {
      renderNoteContent();
      ArrayList<ImageData> imgUrl = mPosts.getImgUrl();
      if (!CollectionUtils.isEmpty(imgUrl)) {
    
        for (ImageData data : imgUrl) {
          // Skips null entries and entries with an empty URL, so only usable images become grid
          // items.
          if (data == null || TextUtils.isEmpty(data.getImg())) {
            continue;
          }
          ImageItem item = new ImageItem();
          item.setNet(true);
          item.setImagePath(data.getImg());
          select_bitmap.add(item);
        }
      }
      mAdapter.setImages(select_bitmap);
      StoreAddressBean address = mPosts.getStore();
      // The saved store is restored only when it has both an id and a name; otherwise the hint
      // stays.
      if (address != null && !TextUtils.isEmpty(address.getId()) && !TextUtils.isEmpty(address.getName())) {
        tvChooseStore.setText(address.getName());
        showClearStoreButton();
        mSelectStore = address;
      }
    }
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_note_edit;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Only successful results are handled, so a cancelled picker, camera or preview leaves the
    // current state unchanged. The request codes are 1000 preview, 1001 camera, 1002 album, 1027
    // goods and 1028 store.
    if (resultCode == RESULT_OK) {
      //1000大图预览页面  1001拍照  1002：相册选取图片页面
      if (requestCode == 1001) {
        //取出拍照保存的图片
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(this, currentPhotoPath);
        // Reads the EXIF orientation, rotates the bitmap and writes it back to the same file so
        // later compression works from an upright image. Both bitmaps are then recycled. On an
        // IOException the rotation is skipped, but the photo is still added below.
        try {
          ExifInterface exif = new ExifInterface(currentPhotoPath);
          //获取图片旋转角度
          int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface
                  .ORIENTATION_UNDEFINED);
          
          //将图片旋转为实际需要的角度并写回文件
          Bitmap bitmap1 = ImageUtils.rotateBitmap(bitmap, ori);
          ImageUtils.saveBitmap(new File(currentPhotoPath), bitmap1);
          if (bitmap != null) {
            bitmap.recycle();
          }
          if (bitmap1 != null) {
            bitmap1.recycle();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        
        // The camera photo is appended to the current selection rather than replacing it.
        ImageItem item = new ImageItem();
        item.setImagePath(currentPhotoPath);
        item.setSelected(true);
        select_bitmap.add(item);
        mAdapter.setImages(select_bitmap);
        
      } else if (requestCode == 1002) {
        //选择图片，跳转到大图预览页面
        select_bitmap = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
        //显示图片
        if (select_bitmap != null) {
          // After an album pick the selection is shown and the preview opens straight away at
          // index 0, with no transition animation. The preview's result comes back as code 1000.
          mAdapter.setImages(select_bitmap);
          Intent intent = new Intent(this, GalleryAllFileActivity.class);
          intent.putExtra("extra_select_bitmap", select_bitmap);
          intent.putExtra("extra_image_index", 0);
          intent.putExtra("extra_photo_delete", true);
          intent.putExtra("max_album_count", select_bitmap.size());
          startActivityForResult(intent, 1000);
          overridePendingTransition(0, 0);
        }
        
      } else if (requestCode == 1000) {
        // The preview result replaces the list, which picks up any deletions made in the preview.
        select_bitmap = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
        if (select_bitmap != null) {
          mAdapter.setImages(select_bitmap);
        }
      } else if (requestCode == 1027) {
        //选择商品
        GoodsData goodsData = (GoodsData) data.getSerializableExtra("extra_goods");
        // A goods item without a name is ignored, so no empty tag is inserted.
        if (goodsData != null && !TextUtils.isEmpty(goodsData.getName())) {
          insertGoodsSign(goodsData);
        }
      } else if (requestCode == 1028) {
        //选择门店回传
        mSelectStore = (StoreAddressBean) data.getSerializableExtra("extra_store");
        // Shows the store name and switches the icon to a clear button only when a store actually
        // came back.
        if (mSelectStore != null) {
          tvChooseStore.setText(mSelectStore.getName());
          showClearStoreButton();
        }
      }
    }
  }
  
  @Override
  public void widgetClick(View v) {
    switch (v.getId()) {
      case R.id.tvAddGoods:
        navigateForResult(NoteSearchGoodsActivity.class, 1027);
        break;
      case R.id.layoutChooseStore:
        Bundle bundle = new Bundle();
        bundle.putInt("extra_startFrom", StoreListActivity.StartFrom.NOTEEDIT.ordinal());
        navigateForResult(StoreListActivity.class, bundle, 1028);
        break;
      // This case can only run after showClearStoreButton has given the icon a listener, that is,
      // while a store is selected.
      case R.id.ivClearStore:
        mSelectStore = null;
        resetStoreChoice();
        break;
      
      default:
        break;
    }
  }
  
  /**
   * 显示清除门店按钮
   */
  private void showClearStoreButton() {
    // Switches the icon to a delete image and makes it clear the store through widgetClick.
    ivClearStore.setImageResource(R.mipmap.btn_del_pic);
    ivClearStore.setOnClickListener(this);
  }
  
  /**
   * 重制选择切换
   */
  private void resetStoreChoice() {
    tvChooseStore.setText(hinitSpannable);
    // Restores the hint and the enter icon, and removes the listener so tapping the icon no longer
    // clears anything.
    ivClearStore.setImageResource(R.mipmap.btn_enter);
    ivClearStore.setOnClickListener(null);
  }
  
  /**
   * 插入商品
   *
   * @param goodsData 商品数据
   */
  private void insertGoodsSign(GoodsData goodsData) {
    String goodsName = goodsData.getName();
    StringBuilder builder = new StringBuilder();
    // Names longer than 20 characters are cut to 20, trimmed and given an ellipsis. For example, a
    // 25-character name becomes its first 20 characters plus "…".
    if (goodsName.length() <= 20) {
      builder.append(goodsName);
    } else {
      String trimGoodsName = goodsName.substring(0, 20).trim();
      builder.append(trimGoodsName).append("…");
    }
    
    Editable source = etContent.getText();
    //计算字符数量是否大于2000
    if (source.length() + builder.length() + 1 > 2000) {
      showToast(getResources().getString(R.string.text_over_max_count));
      return;
    }
    NoteSignData data = new NoteSignData();
    data.setName(builder.toString().trim());
    data.setId(goodsData.getId());
    // Type 1 marks a goods tag; renderNoteContent draws type 1 with the goods icon and any other
    // type as plain coloured text.
    data.setType(1);
    List<Object> spans = new ArrayList();
    spans.add(data);

    // The "#" at index 0 is covered by the goods icon, and only the name after it gets the theme
    // colour. The span text is therefore one character longer than the name, which matches the
    // extra 1 in the length check.
    SpannableString spanString = new SpannableString("#" + data.getName());
    Drawable d = getResources().getDrawable(R.mipmap.icon_add_goods_note);
    if (d != null) {
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      spanString.setSpan(new CenteredImageSpan(d), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    //标签颜色
    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_main_color)), 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Appends when the cursor is at the end and otherwise inserts at the cursor, wrapping the tag
    // with its data so the commit handler can read it back with its position.
    if (etContent.getSelectionEnd() == source.length()) {
      source.append(SignSpanFactory.newSpannable(spanString, spans));
    } else {
      source.insert(etContent.getSelectionEnd(), SignSpanFactory.newSpannable(spanString, spans));
    }
  }
  
  public void requestAddPosts() {
    // Shows its own loading dialog, because this method is reached both directly and after
    // ImageUploadTask, which closes its dialog first.
    LoadingDialogUtil.showLoading(this, true);
    Object[] jsons = {parames};
    // Sends the whole parames map as the single argument of the addPosts call.
    ApiClient.request(ApiConstants.COMMUNITY_URL, "addPosts", jsons, new ApiClient.ApiCallback() {
      @Override
      public void onFailure(String data, Throwable throwable) {
        LoadingDialogUtil.dismissLoading();
        CommonUtils.handleRequestError(NoteEditActivity.this, throwable);
      }
      
      @Override
      public void onSuccess(String data, Object[] pas) {
        LoadingDialogUtil.dismissLoading();
        try {
          BaseBean baseBean = JsonUtils2.parseObject(data, BaseBean.class);
          // On success it deletes the compressed image copies made by ImageUploadTask, opens the
          // detail screen using the id read from the response's data field, and closes this
          // editor. Any other error code goes to the shared error handler.
          if (CommonUtils.isSuccess(baseBean.error)) {
            FileUtils.deleteDir(FileUtils.getCompressDir());
            showToast(getString(R.string.post_success));
            String id = JsonUtils2.getValue(data, "data");
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", id);
            navigateTo(NoteDetailActivity.class, bundle);
            finish();
            overridePendingTransition(0, 0);
          } else {
            CommonUtils.handleErrorCode(NoteEditActivity.this, baseBean.error, baseBean.err_msg);
          }
        } catch (JSONException e) {
          showToast(getString(R.string.not_json));
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * 提交帖子
   */
  private void submitNote() {
    // Content is trimmed; isDraft and isReply are always sent as "0".
    parames.put("content", etContent.getText().toString().trim());
    parames.put("isDraft", "0");
    parames.put("isReply", "0");
    List<Map<String, Object>> sign = new ArrayList<>();
    if (!CollectionUtils.isEmpty(signList)) {
      // Every tag value is sent as a string, including type, colour and the start and end offsets
      // taken at commit time.
      for (NoteSignData data : signList) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", data.getName());
        map.put("id", data.getId());
        map.put("type", String.valueOf(data.getType()));
        map.put("color", String.valueOf(data.getColor()));
        map.put("start", String.valueOf(data.getStart()));
        map.put("end", String.valueOf(data.getEnd()));
        sign.add(map);
      }
    }
    if (!CollectionUtils.isEmpty(sign)) {
      parames.put("sign", sign);
    } else {
      parames.remove("sign");
    }
    // An id is sent only when editing a post that has one, so the server can tell an update from a
    // new post; otherwise any id left from an earlier attempt is removed.
    if (mPosts != null && !TextUtils.isEmpty(mPosts.getId())) {
      parames.put("id", mPosts.getId());
    } else {
      parames.remove("id");
    }
    // A selected store adds each of its id and name only when that value is non-empty. With no
    // store, both keys are removed.
    if (mSelectStore != null) {
      if (!TextUtils.isEmpty(mSelectStore.getId())) {
        parames.put("subwebId", mSelectStore.getId());
      }
      if (!TextUtils.isEmpty(mSelectStore.getName())) {
        parames.put("storeName", mSelectStore.getName());
      }
    } else {
      parames.remove("subwebId");
      parames.remove("storeName");
    }
    // With images, the request is sent after background compression; otherwise it is sent straight
    // away.
    if (!CollectionUtils.isEmpty(select_bitmap)) {
      //需要处理图片
      new ImageUploadTask().execute();
    } else {
      //不需要处理图片
      requestAddPosts();
    }
  }
  
  /**
   * True while the album was opened automatically for a new note; showPhotoChoiceDialog sets it to
   * false so closing the album from the picker does not finish this screen.
   */
  private boolean                          canFinishOnEvent    = true;
  /**
   * Filled by the commit handler and read by submitNote.
   */
  private List<NoteSignData>               signList            = new ArrayList<>();
  /**
   * Network image URLs collected by ImageUploadTask for the netImgUrl parameter.
   */
  private List<String>                     netImageUrls        = new ArrayList<>();
  
  /**
   * 异步压缩本地图片后提交帖子
   */
  private class ImageUploadTask extends AsyncTask<Void, Void, ArrayList<byte[]>> {
    
    @Override
    protected ArrayList<byte[]> doInBackground(Void... params) {
      netImageUrls.clear();
      ArrayList<byte[]> values = new ArrayList<byte[]>();
      for (int i = 0; i < select_bitmap.size(); i++) {
        ImageItem item = select_bitmap.get(i);
        if (item == null) {
          continue;
        }
        if (item.isNet()) {
          if (!TextUtils.isEmpty(item.getImagePath())) {
            netImageUrls.add(item.getImagePath());
          }
          continue;
        }
        Bitmap bitmap = ImageUtils.loadCompressedBitmap(select_bitmap.get(i).getImagePath());
        // A millisecond timestamp plus a random fraction, built as a double, so two images saved
        // in the same millisecond get different names.
        String fileName = (System.currentTimeMillis() + Math.random() * 100) + ".jpg";
        String path = FileUtils.saveBitmap(bitmap, FileUtils.getCompressDir(), fileName);
        byte[] imageData = ImageUtils.fileToBytes(path);
        values.add(imageData);
      }
      if (!CollectionUtils.isEmpty(netImageUrls)) {
        parames.put("netImgUrl", netImageUrls);
      } else {
        parames.remove("netImgUrl");
      }
      return values;
    }
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Shows the loading dialog while compression runs; the request step then shows its own.
      LoadingDialogUtil.showLoading(NoteEditActivity.this);
    }
    
    @Override
    protected void onPostExecute(ArrayList<byte[]> bytes) {
      super.onPostExecute(bytes);
      // An empty byte list, as when every image is from the network, removes img_url instead of
      // sending an empty list.
      if (!CollectionUtils.isEmpty(bytes)) {
        parames.put("img_url", bytes);
      } else {
        parames.remove("img_url");
      }
      requestAddPosts();
    }
  }
  
  private void requestPhotoPermission() {
    // Below Android M, permissions are granted at install time, so the picker opens directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PermissionRequest request = new PermissionRequest(NoteEditActivity.this);
      request.request(ApiConstants.PHOTO_PERMISSIONS, new PermissionCallback() {
        @Override
        public void onGranted() {
          showPhotoChoiceDialog();
        }
        
        @Override
        public void onDenied(List<String> deniedPermissions) {
          // A plain denial and "never ask again" both show the same dialog, whose right button
          // opens this app's system settings page.
          final ConfirmDialog dialog = new ConfirmDialog(NoteEditActivity.this);
          dialog.setContent(R.string.notifyMsg);
          dialog.setLeftText(R.string.cancel);
          dialog.setOnLeftClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
              dialog.dismiss();
            }
          });
          dialog.setRightText(R.string.setting);
          dialog.setOnRightClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
              Uri packageURI = Uri.parse("package:" + getPackageName());
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
              startActivity(intent);
            }
          });
          dialog.show();
        }
        
        @Override
        public void onNeverAskAgain(List<String> permission) {
          final ConfirmDialog dialog = new ConfirmDialog(NoteEditActivity.this);
          dialog.setContent(R.string.notifyMsg);
          dialog.setLeftText(R.string.cancel);
          dialog.setOnLeftClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
              dialog.dismiss();
            }
          });
          dialog.setRightText(R.string.setting);
          dialog.setOnRightClickListener(new SimpleCallback() {
            @Override
            public void onDone() {
              Uri packageURI = Uri.parse("package:" + getPackageName());
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
              startActivity(intent);
            }
          });
          dialog.show();
        }
      });
    } else {
      showPhotoChoiceDialog();
    }
  }
  
  private void showPhotoChoiceDialog() {
    final PhotoPickerDialog dialog = new PhotoPickerDialog(NoteEditActivity.this);
    dialog.setCameraListener(new SimpleCallback() {
      @Override
      public void onDone() {
        //相机
        currentPhotoPath = FileUtils.createPhotoPath();
        File file;
        Uri outputUri;
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        file = new File(currentPhotoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          //通过FileProvider创建一个content类型的Uri
          outputUri = FileProvider.getUriForFile(NoteEditActivity.this, NoteEditActivity.this.getApplicationContext().getPackageName() +
                  ".provider", file);
        } else {
          outputUri = Uri.fromFile(file);
        }
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(getImageByCamera, 1001);
      }
    });
    dialog.setAlbumListener(new SimpleCallback() {
      @Override
      public void onDone() {
        // Opened from the picker, so an album-closed event must not finish this screen; the
        // current selection and a limit of 9 are passed.
        canFinishOnEvent = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_select_bitmap", select_bitmap);
        bundle.putInt("max_album_count", 9);
        navigateForResult(AlbumActivity.class, bundle, 1002);
      }
    });
    dialog.show();
  }
  
  private void renderNoteContent() {
    String noteContent = mPosts.getContent();
    // An empty post body leaves the editor as it is, and its tags are not restored.
    if (TextUtils.isEmpty(noteContent)) {
      return;
    }
    Editable s = etContent.getText();
    SpannableStringBuilder builder=new SpannableStringBuilder(noteContent);
    List<NoteSignData> signList = mPosts.getSign();
    if (!CollectionUtils.isEmpty(signList)) {
      // Each saved tag's start to end range in the plain text is replaced with its styled span, in
      // list order, using the saved offsets. Colour strings must parse with Color.parseColor or it
      // throws.
      for (NoteSignData data : signList) {
        if (data.getType() == 1) {
          //商品
          SpannableString spanString = new SpannableString("#" + data.getName());
          Drawable d = getResources().getDrawable(R.mipmap.icon_add_goods_note);
          if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            spanString.setSpan(new CenteredImageSpan(d), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          spanString.setSpan(new ForegroundColorSpan(Color.parseColor(data.getColor())), 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          List<Object> spans = new ArrayList();
          spans.add(data);
          //替换成span
          builder.replace(data.getStart(), data.getEnd(), SignSpanFactory.newSpannable(spanString, spans));
        } else {
          // Tags of any other type are shown as their name alone, coloured with the saved colour,
          // with no icon.
          SpannableString spanString = new SpannableString(data.getName());
          spanString.setSpan(new ForegroundColorSpan(Color.parseColor(data.getColor())), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          List<Object> spans = new ArrayList();
          spans.add(data);
          //替换成span
          builder.replace(data.getStart(), data.getEnd(), SignSpanFactory.newSpannable(spanString, spans));
        }
      }
    }
    // Appends to the editor's current Editable instead of calling setText.
    s.append(builder);
  }
}
