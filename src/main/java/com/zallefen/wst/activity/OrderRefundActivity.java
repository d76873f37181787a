/*
 * Shows a single order item's refund request and lets the user act on it according to the status
 * the server returns. handleArguments stores the refund record id, order id and refuse status.
 * initViews builds a four-column image grid whose header holds every form field, and
 * prepareContext then loads the refund details. loadRefundDetail fills the header, chooses which
 * sections are visible for the returned goods_status, and sets the submit button's label.
 * widgetClick dispatches on that label: it applies or applies again through ImageUploadTask and
 * applyRefund, cancels through cancelRefundRequest, or sends a return tracking number through
 * sendDelivery. The images list is shared by the adapter, the activity results, the delete dialog
 * and the upload task, and a matching MapFlagBean event reloads the details.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ImageSelectAdapter2;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.OrderRefundBean;
import com.zallefen.wst.bean.OrderRefundResult;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.PhotoPickerDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.MapFlagBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.CounterEditView;
import com.zallefen.wst.view.OnCountChangedListener;
import com.zallefen.wst.view.PriceTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * prepareContext uses counterView, which initViews assigns, so initViews must run before it; every
 * network callback updates views assigned in initViews.
 */
public class OrderRefundActivity extends BaseActivity {
    /**
     * These constants are used only through ordinal(), stored in pendingAction, so the permission
     * callback knows whether to open the photo picker (CAPTURE, ordinal 1) or the scanner (SCAN,
     * ordinal 0).
     */
    private enum EntryMode {
        SCAN, CAPTURE
    }

    public RecyclerView recyclerView;
    public ImageSelectAdapter2 imageAdapter;
    private View headerView;
    /**
     * Holds both local photos (isNet false) and server image paths (isNet true). The same list
     * instance is handed to the adapter, indexed by the delete dialog and read by ImageUploadTask,
     * so positions in it are adapter image positions.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Sent as rec_id or as the sole argument in every request made here, and used again when the
     * details are reloaded.
     */
    private String refundRecId;
    private String orderId;
    /**
     * Forwarded as the second argument of getOrderGoodsForRefund. It defaults to "" when arguments
     * exist but lack the key, and it stays null when there are no arguments.
     */
    private String refuseStatus;
    private View noLayout;
    private TextView noTitleText;
    private View contentLayout;
    private EditText contentEdit;
    private View statusLayout2;
    private View refundRemarkLayout;
    private TextView refundRemarkText;
    private View refundLayout;
    private EditText refundNoEdit;
    private TextView refundAmountText;
    private TextView storeTipText;
    private View addressLayout;
    private TextView addressNameText;
    private TextView addressText;
    private View bottomLayout;
    private TextView submitButton;
    private View countLayout;
    private View refundTimeLayout;
    private TextView refundTimeText;
    private View refundCodeLayout;
    private PriceTextView goodsAmountView;
    private PriceTextView shippingFeeView;
    private PriceTextView youhuiView;
    /**
     * First element of the last successful detail response. It is null until then, so the
     * refund-code click checks it first, and fillAddress is only reached after it is set.
     */
    private OrderRefundBean refundData;
    /**
     * Starts as "0" so the adapter's return type and the image-click rule (edits only in "0" or
     * "5") work before the details arrive; it is replaced by the server's status on each load.
     */
    private String goodsStatus = "0";
    /**
     * Set just before the camera intent starts and read back when result 1001 arrives; the camera
     * writes the photo to this path.
     */
    private String photoPath;
    /**
     * Per-unit refund from the server; multiplied by refundCount both for the displayed refund and
     * for the submitted refund_amount.
     */
    private double singleRefundPrice;
    /**
     * Starts at 1, matching counterView.setEtCount(1) in prepareContext, and is then updated only
     * by the counter callback.
     */
    private int refundCount = 1;
    private PriceTextView refundPriceView;
    private TextView goodsNameText;
    private PriceTextView goodsPriceView;
    private TextView goodsCountText;
    private TextView inputCountText;
    private CounterEditView counterView;
    private SimpleDraweeView goodsImage;
    private TextView status1Text;
    private TextView status2Text;
    private TextView status3Text;
    private TextView status4Text;
    private ImageView status1Icon;
    private ImageView status2Icon;
    private ImageView status3Icon;
    private ImageView status4Icon;
    private ImageView scanIcon;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // The camera has written a full-size file at photoPath. It is decoded, rotated by
                // its EXIF orientation and written back over the same file, so the later decode in
                // ImageUploadTask gets upright pixels.
                Bitmap bitmap1 = ImageUtils.loadBitmap(this, photoPath);
                try {
                    ExifInterface exifInterface = new ExifInterface(photoPath);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap bitmap2 = ImageUtils.rotateBitmap(bitmap1, orientation);
                    ImageUtils.saveBitmap(new File(photoPath), bitmap2);
                    // Both bitmaps are released after saving, since only the file on disk is used
                    // from here on.
                    if (bitmap1 != null) {
                        bitmap1.recycle();
                    }
                    if (bitmap2 != null) {
                        bitmap2.recycle();
                    }
                } catch (IOException e) {
                    // On an IOException the photo is still added below, with the file left
                    // unrotated.
                    e.printStackTrace();
                }

                // Appended at the end of the shared list, and the whole list is handed to the
                // adapter again.
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(photoPath);
                imageItem.setSelected(true);
                images.add(imageItem);
                imageAdapter.setImages(images);
            } else if (requestCode == 1002) {
                // The gallery returns a content URI. Its MediaStore DATA column is read to get a
                // file path, because ImageItem stores paths and the upload task decodes from a
                // path.
                Uri data1 = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(data1, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();

                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(imagePath);
                imageItem.setSelected(true);
                images.add(imageItem);
                imageAdapter.setImages(images);
            } else if (requestCode == 1) {
                // The scanner returns its result in the QR_CODE extra. It fills the
                // tracking-number field, and the cursor moves to the end only when text was
                // returned.
                if (data != null) {
                    String code = data.getStringExtra("QR_CODE");
                    refundNoEdit.setText(code);
                    if (!TextUtils.isEmpty(code)) {
                        refundNoEdit.setSelection(code.length());
                    }
                }
            } else if (requestCode == 1006) {
                // No result is set before finishing for this request code.
                finish();
            }
        }
    }

    /**
     * Every posted object reaches this on the main thread. Only a MapFlagBean with flag true whose
     * params JSON carries an extra_order_id equal to this screen's orderId triggers a reload. For
     * example, with orderId "123", params {"extra_order_id":"123"} reloads, "124" is ignored, and
     * an empty value on either side is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof MapFlagBean) {
            MapFlagBean bean = (MapFlagBean) event;
            if (bean.flag) {
                Map<String, String> map = bean.map;
                if (map != null) {
                    String params = map.get("params");
                    String orderIdParam = JsonUtils2.getJsonString(params, "extra_order_id");
                    if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderIdParam)) {
                        if (orderId.equals(orderIdParam)) {
                            loadRefundDetail(refundRecId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivScan) {
            pendingAction = EntryMode.SCAN.ordinal();
            requestPickerPermission();
        } else if (viewId == R.id.layoutRefundCode) {
            if (refundData != null) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("extra_barcode", refundData.getBarcode());
                bundle1.putInt("extra_is_refund", 1);
                navigateTo(GetGoodsCodeActivity.class, bundle1);
            }
        } else if (viewId == R.id.tvBtnPink) {
            // Labels are compared with the same string resources that loadRefundDetail used to set
            // them, so the match holds in any locale. A label that is cleared or unmatched does
            // nothing.
            String content = submitButton.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                if (content.equals(getString(R.string.order_btn_confirm_refund))) {
                    // Guards against submitting zero items before any image work starts.
                    if (refundCount == 0) {
                        showToast(getString(R.string.please_input_refund_count));
                        return;
                    }
                    // The task shows the loading dialog, prepares the images off the main thread,
                    // then builds the form and calls applyRefund.
                    new ImageUploadTask().execute();
                } else if (getString(R.string.order_btn_cancel_refund).equals(content)) {
                    // The left button only closes the dialog; the right one calls
                    // cancelRefundRequest, which finishes the screen on success.
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setContent(getString(R.string.sure_revocation_apply));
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
                            cancelRefundRequest(refundRecId);
                        }
                    });
                    dialog.show();
                } else if (getString(R.string.order_btn_confirm_refund_express).equals(content)) {
                    // The tracking number is trimmed; an empty value shows a prompt and sends no
                    // request.
                    String s = refundNoEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        showToast(getString(R.string.please_input_invoce_no));
                        return;
                    }
                    sendDelivery(refundRecId, s);
                } else if (getString(R.string.apply_again).equals(content)) {
                    // Applying again reuses the first application's flow with the current count,
                    // remark and images.
                    new ImageUploadTask().execute();
                }
            }
        }
    }

    /**
     * Reads refundData, so it may only run after a successful load. A null address leaves
     * addressLayout's visibility as it was; otherwise the name and mobile are joined by four
     * spaces, and the address line is set only when it is non-empty, with a label prefix.
     */
    private void fillAddress() {
        StoreAddressBean address = refundData.getAddress();
        if (address != null) {
            addressLayout.setVisibility(View.VISIBLE);
            StringBuilder nameBuilder = new StringBuilder(address.getName())
                    .append("    ")
                    .append(address.getMobile());
            addressNameText.setText(nameBuilder);
            if (!TextUtils.isEmpty(address.getAddress())) {
                StringBuilder builder = new StringBuilder()
                        .append(getString(R.string.address))
                        .append(address.getAddress());
                addressText.setText(builder);
            }
        }
    }

    private void showPhotoPicker() {
        // Offers camera or gallery. Each choice starts an activity whose result comes back to
        // onActivityResult under code 1001 or 1002.
        PhotoPickerDialog photoPickerDialog = new PhotoPickerDialog(this);
        photoPickerDialog.setCameraListener(new SimpleCallback() {
            @Override
            public void onDone() {
                // A fresh path is taken for each capture and kept in photoPath, because the
                // camera's result carries no path.
                photoPath = FileUtils.getImageFilePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                File file = new File(photoPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(OrderRefundActivity.this, OrderRefundActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1001);
            }
        });
        photoPickerDialog.setAlbumListener(new SimpleCallback() {
            @Override
            public void onDone() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1002);
            }
        });
        photoPickerDialog.show();
    }

    /**
     * Request code 1 is the one onActivityResult treats as a scanner result.
     */
    private void openScanner() {
        navigateForResult(CaptureActivity.class, 1);
    }

    /**
     * -1 means no action is pending, so neither the CAPTURE branch nor the SCAN branch runs.
     */
    private int pendingAction = -1;

    /**
     * Runs the action recorded in pendingAction once the camera permission is available. From API
     * 23 on it asks at runtime; both the denied case and the never-ask-again case show the same
     * dialog, which can open this app's settings page. Below API 23 permissions are granted at
     * install, so it dispatches directly.
     */
    private void requestPickerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest request = new PermissionRequest(this);
            request.request(ApiConstants.PERMISSION_CAMERA, new PermissionCallbacks.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (pendingAction == EntryMode.CAPTURE.ordinal()) {
                        showPhotoPicker();
                    } else if (pendingAction == EntryMode.SCAN.ordinal()) {
                        openScanner();
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(OrderRefundActivity.this);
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
                            // The "package:" URI points the settings screen at this app's own
                            // details page.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> deniedPermissions) {
                    final ConfirmDialog dialog = new ConfirmDialog(OrderRefundActivity.this);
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
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            if (pendingAction == EntryMode.CAPTURE.ordinal()) {
                showPhotoPicker();
            } else if (pendingAction == EntryMode.SCAN.ordinal()) {
                openScanner();
            }
        }
    }

    /**
     * Posts customerDelivery with a map of rec_id and refund_sn plus the fixed argument "1". An
     * error value that CommonUtils.isZero accepts counts as success: a toast, RESULT_OK, and the
     * screen closes. Any other value goes to the shared error-code handler. Unparseable JSON shows
     * a toast, and other exceptions are only logged.
     */
    public void sendDelivery(String refundDetailId, String invoceNo) {
        LoadingDialogUtil.showLoading(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("rec_id", refundDetailId);
        params.put("refund_sn", invoceNo);
        Object[] args = {params, "1"};
        ApiClient.request(ApiConstants.ORDER_SERVICE, "customerDelivery", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable error) {
                // The loading dialog shown at the start is dismissed first in both callbacks, so
                // no outcome leaves it on screen.
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderRefundActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseJson(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.send_goods_success));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(OrderRefundActivity.this, baseBean.error, baseBean.err_msg);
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
     * Posts disagreeCancelGoods with only the record id. Results are handled like sendDelivery:
     * success sets RESULT_OK and finishes, and failures go to the shared handlers.
     */
    public void cancelRefundRequest(String refundDetailId) {
        LoadingDialogUtil.showLoading(this);
        Object[] params = {refundDetailId};
        ApiClient.request(ApiConstants.ORDER_SERVICE, "disagreeCancelGoods", params, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String response, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(OrderRefundActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseJson(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.revocation_success));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(OrderRefundActivity.this, baseBean.error, baseBean.err_msg);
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

    @Override
    public void initData() {
        submitButton.setOnClickListener(this);
        refundCodeLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey("extra_order_refund_rec_id")) {
                refundRecId = arguments.getString("extra_order_refund_rec_id");
            }
            if (arguments.containsKey("extra_order_id")) {
                orderId = arguments.getString("extra_order_id");
            }
            refuseStatus = arguments.getString("extra_refuse_status", "");
        }
    }

    /**
     * Fetches getOrderGoodsForRefund with the record id and refuseStatus, then redraws the header.
     * An empty data list or a null first element returns after the loading dialog is dismissed,
     * leaving the screen unchanged. JSON errors show a toast; any other exception is only logged
     * and stops the redraw where it occurred.
     */
    public void loadRefundDetail(String refundDetailId) {
        LoadingDialogUtil.showLoading(this);
        Object[] args = {refundDetailId, refuseStatus};
        ApiClient.request(ApiConstants.ORDER_SERVICE, "getOrderGoodsForRefund", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String response, Throwable error) {
                CommonUtils.handleRequestError(OrderRefundActivity.this, error);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    OrderRefundResult result = JsonUtils2.parseJson(response, OrderRefundResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        if (CollectionUtils.isEmpty(result.getData()))
                            return;
                        refundData = result.getData().get(0);
                        if (refundData == null)
                            return;

                        // The displayed refund depends on the status. In "0" the user picks the
                        // count, so it is single price times refundCount; in any other status the
                        // whole goods_number is used. For example, 12.5 × 3 shows "37.50" with the
                        // currency prefix.
                        singleRefundPrice = refundData.getSingle_refund();
                        // goods_number arrives as a string and is parsed to an int here and again
                        // for the counter's maximum.
                        int goodsNumber = Integer.valueOf(refundData.getGoods_number());
                        if ("0".equals(refundData.getGoods_status())) {
                            refundPriceView.setText(getString(R.string.RMB_one) + String.format("%.2f", singleRefundPrice * refundCount));
                        } else {
                            refundPriceView.setText(getString(R.string.RMB_one) + String.format("%.2f", singleRefundPrice * goodsNumber));
                        }

                        ImageLoader.with(OrderRefundActivity.this).load(goodsImage, refundData.getGoods_img(), R.mipmap.default_pic, R.mipmap.default_pic);
                        goodsNameText.setText(refundData.getName());
                        goodsPriceView.setPrice(refundData.getShopprice());
                        goodsCountText.setText(getString(R.string.count) + refundData.getGoods_number());
                        // Caps the counter at the purchased quantity, so refundCount cannot exceed
                        // goods_number through the counter.
                        counterView.setMaxValue(Integer.valueOf(refundData.getGoods_number()));
                        double max = refundData.getMax_refund();
                        // The maximum refund is formatted to two decimals with the currency
                        // prefix, e.g. 80 shows as "80.00" after the label.
                        refundAmountText.setText(getString(R.string.at_most) + getString(R.string.RMB_one) + String.format("%.2f", max));
                        contentEdit.setText(refundData.getRefund_remark());
                        goodsAmountView.setPrice(refundData.getGoods_amount());
                        shippingFeeView.setPrice(refundData.getShipping_fee());
                        double yh = refundData.getYouhui();
                        // The discount is formatted to two decimals before setPrice, unlike the
                        // other prices, which are passed as returned.
                        youhuiView.setPrice(String.format("%.2f", yh));

                        goodsStatus = refundData.getGoods_status();
                        // isStore 0 shows image editing, the remark section and the second status
                        // layout on a white grid. Any other value hides them and shows the store
                        // tip on the base background.
                        int isStore = refundData.getIsStore();
                        if (isStore == 0) {
                            imageAdapter.setHidden(false);
                            contentLayout.setVisibility(View.VISIBLE);
                            storeTipText.setVisibility(View.GONE);
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                            statusLayout2.setVisibility(View.VISIBLE);
                        } else {
                            imageAdapter.setHidden(true);
                            contentLayout.setVisibility(View.GONE);
                            storeTipText.setVisibility(View.VISIBLE);
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.base_bg));
                            statusLayout2.setVisibility(View.GONE);
                        }

                        // Each case sets the four step highlights and icons, the title, which
                        // sections are visible and the submit label that widgetClick will match. A
                        // status matching no case leaves those views as the layout or an earlier
                        // load set them.
                        switch (goodsStatus) {
                            case "0"://退款
                                status1Text.setSelected(true);
                                status2Text.setSelected(false);
                                status3Text.setSelected(false);
                                status4Text.setSelected(false);
                                status1Icon.setImageResource(R.mipmap.tep1_normal);
                                status2Icon.setImageResource(R.mipmap.tep2_normal);
                                status3Icon.setImageResource(R.mipmap.tep3_normal);
                                status4Icon.setImageResource(R.mipmap.tep4_normal);
                                countLayout.setVisibility(View.VISIBLE);
                                refundLayout.setVisibility(View.GONE);
                                showTitle(getString(R.string.order_btn_refund));
                                bottomLayout.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                                submitButton.setText(getString(R.string.order_btn_confirm_refund));
                                noLayout.setVisibility(View.GONE);
                                storeTipText.setText(getString(R.string.order_refund_store_tip));
                                addressLayout.setVisibility(View.GONE);
                                scanIcon.setVisibility(View.GONE);
                                break;
                            case "1"://退款中
                                status1Text.setSelected(true);
                                status2Text.setSelected(false);
                                status3Text.setSelected(false);
                                status4Text.setSelected(false);
                                status1Icon.setImageResource(R.mipmap.tep1_normal);
                                status2Icon.setImageResource(R.mipmap.tep2_normal);
                                status3Icon.setImageResource(R.mipmap.tep3_normal);
                                status4Icon.setImageResource(R.mipmap.tep4_normal);
                                countLayout.setVisibility(View.GONE);
                                refundLayout.setVisibility(View.VISIBLE);
                                showTitle(getString(R.string.in_refund));
                                // A null key listener makes the remark read-only while it keeps
                                // showing the server's text.
                                contentEdit.setKeyListener(null);
                                contentEdit.setHint("");
                                inputCountText.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                // The label is cleared as well as hidden, so no branch of
                                // widgetClick can match it.
                                submitButton.setText("");
                                submitButton.setVisibility(View.GONE);
                                refundTimeLayout.setVisibility(View.GONE);
                                noLayout.setVisibility(View.GONE);
                                addressLayout.setVisibility(View.GONE);
                                scanIcon.setVisibility(View.GONE);
                                break;
                            case "2"://审核通过
                                countLayout.setVisibility(View.GONE);
                                refundLayout.setVisibility(View.VISIBLE);
                                status1Text.setSelected(true);
                                status2Text.setSelected(true);
                                status3Text.setSelected(false);
                                status4Text.setSelected(false);
                                status1Icon.setImageResource(R.mipmap.tep1_select);
                                status2Icon.setImageResource(R.mipmap.tep2_select);
                                status3Icon.setImageResource(R.mipmap.tep3_normal);
                                status4Icon.setImageResource(R.mipmap.tep4_normal);
                                status3Text.setText(getString(R.string.user_send_goods));
                                showTitle(getString(R.string.audit_pass));
                                contentEdit.setKeyListener(null);
                                contentEdit.setHint("");
                                inputCountText.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                                // This label routes the button to sendDelivery, and the scan icon
                                // made visible below can fill the tracking number.
                                submitButton.setText(getString(R.string.order_btn_confirm_refund_express));
                                noLayout.setVisibility(View.VISIBLE);
                                refundTimeLayout.setVisibility(View.GONE);
                                noTitleText.setText(getString(R.string.invoice_no_more));
                                scanIcon.setVisibility(View.VISIBLE);
                                fillAddress();
                                break;
                            case "3"://客户发货
                                storeTipText.setText(getString(R.string.order_refund_store_tip1));
                                // In the isStore 0 branch the user has shipped, so the saved
                                // tracking number is shown read-only. In the other branch the view
                                // waits for arrival at the store and shows the refund time
                                // instead.
                                if (isStore == 0) {
                                    status1Text.setSelected(true);
                                    status2Text.setSelected(true);
                                    status3Text.setSelected(true);
                                    status4Text.setSelected(false);
                                    status1Icon.setImageResource(R.mipmap.tep1_select);
                                    status2Icon.setImageResource(R.mipmap.tep3_select);
                                    status3Icon.setImageResource(R.mipmap.tep2_select);
                                    status4Icon.setImageResource(R.mipmap.tep4_normal);
                                    countLayout.setVisibility(View.GONE);
                                    refundLayout.setVisibility(View.VISIBLE);
                                    showTitle(getString(R.string.user_send_goods));
                                    contentEdit.setKeyListener(null);
                                    contentEdit.setHint("");
                                    inputCountText.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);
                                    submitButton.setText("");
                                    submitButton.setVisibility(View.GONE);
                                    noLayout.setVisibility(View.VISIBLE);
                                    noTitleText.setText(getString(R.string.invoice_no_more));
                                    refundNoEdit.setHint("");
                                    refundNoEdit.setText(refundData.getRefund_sn());
                                    refundNoEdit.setKeyListener(null);
                                    refundTimeLayout.setVisibility(View.GONE);
                                } else {
                                    status1Text.setSelected(true);
                                    status2Text.setSelected(true);
                                    status3Text.setSelected(true);
                                    status4Text.setSelected(false);
                                    status1Icon.setImageResource(R.mipmap.tep1_select);
                                    status2Icon.setImageResource(R.mipmap.tep3_select);
                                    status3Icon.setImageResource(R.mipmap.tep2_select);
                                    status4Icon.setImageResource(R.mipmap.tep4_normal);
                                    status3Text.setText(getString(R.string.wait_for_arrive_store));
                                    refundTimeLayout.setVisibility(View.VISIBLE);
                                    showTitle(getString(R.string.wait_for_arrive_store));
                                    bottomLayout.setVisibility(View.GONE);
                                    noLayout.setVisibility(View.GONE);
                                    refundTimeText.setText(refundData.getRefundTime());
                                }
                                scanIcon.setVisibility(View.GONE);
                                fillAddress();
                                break;
                            case "4":
                                showTitle(getString(R.string.order_goods_status_4));
                                status1Text.setSelected(true);
                                status2Text.setSelected(true);
                                status3Text.setSelected(true);
                                status4Text.setSelected(true);
                                status1Icon.setImageResource(R.mipmap.tep1_select);
                                status2Icon.setImageResource(R.mipmap.tep3_select);
                                status3Icon.setImageResource(R.mipmap.tep3_select);
                                status4Icon.setImageResource(R.mipmap.tep4_select);
                                countLayout.setVisibility(View.GONE);
                                refundLayout.setVisibility(View.VISIBLE);
                                refundTimeLayout.setVisibility(View.GONE);
                                storeTipText.setVisibility(View.GONE);
                                // The bottom bar is hidden for both store types, so no action is
                                // offered in this status.
                                bottomLayout.setVisibility(View.GONE);
                                if (isStore == 0) {
                                    contentEdit.setKeyListener(null);
                                    contentEdit.setHint("");
                                    inputCountText.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);
                                    noLayout.setVisibility(View.VISIBLE);
                                    noTitleText.setText(getString(R.string.refund_order_no));
                                    refundNoEdit.setHint("");
                                    refundNoEdit.setText(refundData.getRefund_sn());
                                    refundNoEdit.setKeyListener(null);
                                } else {
                                    noLayout.setVisibility(View.GONE);
                                }
                                scanIcon.setVisibility(View.GONE);
                                fillAddress();
                                break;
                            case "5"://拒绝退款
                                status1Text.setSelected(true);
                                status2Text.setSelected(true);
                                status3Text.setSelected(false);
                                status4Text.setSelected(false);
                                status1Icon.setImageResource(R.mipmap.tep1_select);
                                status2Icon.setImageResource(R.mipmap.tep2_select);
                                status3Icon.setImageResource(R.mipmap.tep3_normal);
                                status4Icon.setImageResource(R.mipmap.tep4_normal);
                                // The counter reappears and the label becomes "apply again", so
                                // the user can resubmit with a new count; the admin's remark is
                                // shown only when it is non-empty.
                                countLayout.setVisibility(View.VISIBLE);
                                refundLayout.setVisibility(View.VISIBLE);
                                showTitle(getString(R.string.refuse_refund));
                                bottomLayout.setVisibility(View.VISIBLE);
                                submitButton.setText(getString(R.string.apply_again));
                                submitButton.setVisibility(View.VISIBLE);
                                noLayout.setVisibility(View.GONE);
                                refundTimeLayout.setVisibility(View.GONE);
                                addressLayout.setVisibility(View.GONE);
                                scanIcon.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(refundData.getAdminRefundRemark())) {
                                    refundRemarkLayout.setVisibility(View.VISIBLE);
                                    refundRemarkText.setText(refundData.getAdminRefundRemark());
                                } else {
                                    refundRemarkLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                        // Removes the server images from any earlier load, walking backwards so
                        // that removals do not shift indices still to be checked. Local photos the
                        // user added stay, and a reload does not duplicate server images.
                        for (int i = images.size() - 1; i >= 0; i--) {
                            if (images.get(i).isNet()) {
                                images.remove(i);
                            }
                        }
                        // Server images are appended after the remaining local ones and marked
                        // isNet, so ImageUploadTask resends them as paths instead of re-encoding
                        // them.
                        for (String item : refundData.getRefund_img()) {
                            ImageItem bitmapItem = new ImageItem();
                            bitmapItem.setImagePath(item);
                            bitmapItem.setNet(true);
                            images.add(bitmapItem);
                        }
                        // The adapter gets the new status before the list, so it can apply that
                        // status while redrawing the images.
                        imageAdapter.setReturnType(goodsStatus);
                        imageAdapter.setImages(images);
                    } else {
                        CommonUtils.handleErrorCode(OrderRefundActivity.this, result.error, result.err_msg);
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

    @Override
    public void initViews(Bundle arguments, View view) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        bottomLayout = findView(R.id.layoutBottom);
        submitButton = (TextView) findView(R.id.tvBtnPink);

        // GridLayoutManager extends LinearLayoutManager, which is why the variable can hold it and
        // set a vertical orientation.
        LinearLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        imageAdapter = new ImageSelectAdapter2(this);
        recyclerView.setAdapter(imageAdapter.getAdapter());

        // Passing recyclerView as the parent with attach false gives the header correct layout
        // params without adding it to the list directly.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_order_refund, recyclerView, false);
        noLayout = headerView.findViewById(R.id.layoutNo);
        scanIcon = (ImageView) headerView.findViewById(R.id.ivScan);
        addressLayout = headerView.findViewById(R.id.layoutAddress);
        addressNameText = (TextView) headerView.findViewById(R.id.tvAddressNameAndTel);
        addressText = (TextView) headerView.findViewById(R.id.tvAddress);
        noTitleText = (TextView) headerView.findViewById(R.id.tvNoTitle);
        refundNoEdit = (EditText) headerView.findViewById(R.id.etNo);
        counterView = (CounterEditView) headerView.findViewById(R.id.cvCounter);
        contentEdit = (EditText) headerView.findViewById(R.id.etContent);
        inputCountText = (TextView) headerView.findViewById(R.id.tvInputCount);
        goodsImage = (SimpleDraweeView) headerView.findViewById(R.id.ivPic);
        goodsNameText = (TextView) headerView.findViewById(R.id.tvName);
        goodsPriceView = (PriceTextView) headerView.findViewById(R.id.tvPrice);
        goodsCountText = (TextView) headerView.findViewById(R.id.tvCount);
        refundPriceView = (PriceTextView) headerView.findViewById(R.id.tvRefundPrice);
        refundAmountText = (TextView) headerView.findViewById(R.id.tvRefundAmount);
        contentLayout = headerView.findViewById(R.id.layoutContent);
        refundTimeLayout = headerView.findViewById(R.id.layoutRefundTime);
        refundTimeText = (TextView) headerView.findViewById(R.id.tvRefundTime);
        status1Text = (TextView) headerView.findViewById(R.id.tvStatus1);
        status2Text = (TextView) headerView.findViewById(R.id.tvStatus2);
        status3Text = (TextView) headerView.findViewById(R.id.tvStatus3);
        status4Text = (TextView) headerView.findViewById(R.id.tvStatus4);
        status1Icon = (ImageView) headerView.findViewById(R.id.ivStatus1);
        status2Icon = (ImageView) headerView.findViewById(R.id.ivStatus2);
        status3Icon = (ImageView) headerView.findViewById(R.id.ivStatus3);
        status4Icon = (ImageView) headerView.findViewById(R.id.ivStatus4);
        statusLayout2 = headerView.findViewById(R.id.layoutStatus2);
        countLayout = headerView.findViewById(R.id.layoutCount);
        refundLayout = headerView.findViewById(R.id.layoutRefund);
        refundCodeLayout = headerView.findViewById(R.id.layoutRefundCode);
        storeTipText = (TextView) headerView.findViewById(R.id.tvStoreTip);
        goodsAmountView = (PriceTextView) headerView.findViewById(R.id.tvGoodsAmount);
        shippingFeeView = (PriceTextView) headerView.findViewById(R.id.tvGoodsFee);
        youhuiView = (PriceTextView) headerView.findViewById(R.id.tvYouhui);
        refundRemarkLayout = headerView.findViewById(R.id.layoutRefundRemark);
        refundRemarkText = (TextView) headerView.findViewById(R.id.tvRefundRemark);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s1, int start, int before, int count) {
                String s = contentEdit.getText().toString();
                // Shows the current length against 120, e.g. "37/120", read from the field's full
                // text on every change.
                inputCountText.setText(String.valueOf(s.length()) + "/120");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // While a finger is on the remark field, the parent is told not to intercept, so the field
        // can scroll its own text instead of the grid scrolling. Interception is allowed again on
        // ACTION_UP, and returning false lets the EditText still handle the touch.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK drops pointer-index bits, so the comparison works for
                // multi-touch actions too.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        counterView.setCallback(new OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                // Updates the shared refundCount that ImageUploadTask submits, and redraws the
                // refund with two decimals, e.g. 12.5 × 2 shows "25.00".
                refundCount = count;
                double v = singleRefundPrice * (double) refundCount;
                refundPriceView.setText(getString(R.string.RMB_one) + String.format("%.2f", v));
            }
        });

        imageAdapter.setOnImageClickListener(new ImageSelectAdapter2.OnImageClickListener() {
            @Override
            public void onImageClick(final int index) {
                // Images can be edited only in status "0" or "5". An index equal to or past
                // images.size() is the trailing add cell and opens the permission check and
                // picker; a smaller index asks before deleting that image.
                if (!TextUtils.isEmpty(goodsStatus)) {
                    if (goodsStatus.equals("0") || goodsStatus.equals("5")) {
                        if (index >= images.size()) {
                            pendingAction = EntryMode.CAPTURE.ordinal();
                            requestPickerPermission();
                        } else {
                            final ConfirmDialog dialog = new ConfirmDialog(OrderRefundActivity.this);
                            dialog.setContent(getString(R.string.is_delete_picture));
                            // In this dialog the left button confirms and the right one cancels,
                            // the reverse of the other dialogs on this screen.
                            dialog.setLeftText(getString(R.string.sure));
                            dialog.setRightText(getString(R.string.cancel));
                            dialog.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    // index was captured when the image was tapped, and the shared
                                    // list is changed in place, so the adapter only needs
                                    // notifying.
                                    images.remove(index);
                                    imageAdapter.notifyDataChanged();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });

        // The header is attached before the first setImages call, so the grid starts with the form
        // on top.
        imageAdapter.addHeaderView(headerView);
        imageAdapter.setReturnType(goodsStatus);
        imageAdapter.setImages(images);
    }

    @Override
    public void prepareContext(Context context) {
        counterView.setEtCount(1);
        loadRefundDetail(refundRecId);
    }

    /**
     * Posts applicaDrawbackProduct with the form map and the fixed argument "1". It shows no
     * loading dialog itself because ImageUploadTask.onPreExecute already did; both callbacks
     * dismiss it. On success it sets RESULT_OK and finishes.
     */
    public void applyRefund(HashMap<String, Object> params) {
        Object[] args = {params, "1"};
        ApiClient.request(ApiConstants.ORDER_SERVICE, "applicaDrawbackProduct", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String response, Throwable error) {
                CommonUtils.handleRequestError(OrderRefundActivity.this, error);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseJson(response, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {
                        showToast(getString(R.string.apply_refund_success));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(OrderRefundActivity.this, baseBean.error, baseBean.err_msg);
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_refund;
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread. doInBackground turns each image into
     * an upload value in list order, skipping null items and empty paths: server images pass
     * through as their path string, and local images are decoded, saved as a new JPEG in the image
     * directory and encoded. onPostExecute builds the form and hands it to applyRefund.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        @Override
        protected ArrayList<Object> doInBackground(Void... voids) {
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                ImageItem imageItem = images.get(i);
                if (imageItem != null && !TextUtils.isEmpty(imageItem.getImagePath())) {
                    if (imageItem.isNet()) {
                        items.add(imageItem.getImagePath());
                    } else {
                        Bitmap bitmap = ImageUtils.decodeBitmap(images.get(i).getImagePath());
                        // currentTimeMillis() plus a double is numeric addition done before the
                        // string join, so the name is a double in scientific form. For example,
                        // 1234567890123 + 42.5 gives "1.2345678901655E12.jpg".
                        String fileName = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
                        File imageFile = FileUtils.saveBitmapToFile(bitmap, FileUtils.getImageDir(), fileName);
                        String encodeImage = ImageUtils.encodeImage(imageFile);
                        items.add(encodeImage);
                    }
                }
            }
            return items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtil.showLoading(OrderRefundActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Object> imageValues) {
            super.onPostExecute(imageValues);
            HashMap<String, Object> params = new HashMap<>();
            params.put("rec_id", refundRecId);
            params.put("goods_status", 1);
            params.put("goods_number", refundCount);
            params.put("refund_remark", contentEdit.getText().toString().trim());
            double goodsAmount = singleRefundPrice * (double) refundCount;
            params.put("refund_amount", String.valueOf(goodsAmount));
            params.put("refund_img", imageValues);
            applyRefund(params);
        }
    }
}
