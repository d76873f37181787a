/*
 * Lists the user's red packet records in one direction at a time, sent (recordType 1) or received
 * (2), under a header with the stored user's avatar, name and totals. prepareContext sets the
 * header sections, adapter type and filter choices for the current recordType, then refreshData
 * resets pageNum and loadData posts recordType and the page to getRedPacketList. The callback
 * fills the totals and passes the records to showList, which replaces or appends them and advances
 * pageNum. Tapping a record opens RedPacketDetailActivity, and the title bar's right button opens
 * a filter dialog that switches recordType and reruns prepareContext.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.RedPacketRecordAdapter;
import com.zallefen.wst.bean.RedPacketRecordAllData;
import com.zallefen.wst.bean.RedPacketRecordData;
import com.zallefen.wst.bean.RedPacketRecordInfoData;
import com.zallefen.wst.bean.RedPacketRecordResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.RedPacketDialog;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketRecordActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {

	private PtrDefaultFrameLayout refreshLayout;
	private RecyclerView recyclerView;
	private RedPacketRecordAdapter adapter;
	private View loadMoreView;
	private View emptyView;
	private RedPacketDialog filterDialog;
	private View headerView;

	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView statusView;
	private TextView totalAmountView;
	private View sendLayout;
	private TextView sendCountView;
	private View receiveLayout;
	private TextView receiveCountView;
	private TextView bestLuckCountView;
	private int recordType;//记录的类型，1为发出，2为领取
	private String[]filterItems;

	@Override
	public int getLayoutId() {
		return R.layout.activity_redpacket_record;
	}

	@Override
	public void widgetClick(View v) {
	}
	
	@Override
	public void initData() {
		// adapter is created in initViews, so this must run after it.
		adapter.setOnRedPacketClickListener(new RedPacketRecordAdapter.OnRedPacketClickListener() {
			
			@Override
			public void onRecordClick(RedPacketRecordData data) {
				// Records without an id are ignored, because the detail screen needs the id for
				// its request.
				if(null != data && !TextUtils.isEmpty(data.getId())){
					Bundle arguments = new Bundle();
					// These are the keys RedPacketDetailActivity.handleArguments reads, so
					// recordType becomes its packetType. For example, 1 gives the sent title and
					// makes the share button possible.
					arguments.putInt("type", recordType);
					arguments.putString("extra_id", data.getId());
					navigateTo(RedPacketDetailActivity.class, arguments);
				}
			}
		});
	}

	@Override
	public void handleArguments(Bundle arguments) {
		if(null != arguments){
			// With no arguments, recordType stays 0: no title is set, neither header section is
			// changed, and prepareContext sets no filter items.
			recordType = arguments.getInt("type");
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState, View rootView) {
		initTitleBar();
		refreshLayout = findView(R.id.ptrFrameLayout);
		recyclerView = findView(R.id.recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		refreshLayout.configure(new PtrHandler() {
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Same rule as the detail screen: pull-to-refresh starts only when the library's
				// check passes and the list is at its very top.
				boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
						header);
				
				boolean isAtTop = true;
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstPosition = manager.findFirstVisibleItemPosition();
				View firstView = recyclerView.getChildAt(0);
				// No children, for example on an empty list, counts as being at the top; otherwise
				// item 0 must be first and sit flush at the top edge.
				if (firstView != null)
					isAtTop = firstPosition == 0 && firstView.getTop() == 0;
				else
					isAtTop = true;
			return isAtTop && canDoRefresh;
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
			}
		});
		// Inflated here but attached only when a response contains info; until then only the list
		// and empty view show.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_redpacket_record, recyclerView, false);
		avatarView = headerView.findViewById(R.id.ivPic);
		nameView = headerView.findViewById(R.id.tvName);
		statusView = headerView.findViewById(R.id.tvStatus);
		totalAmountView = headerView.findViewById(R.id.tvTotalAmount);
		sendLayout = headerView.findViewById(R.id.layoutSend);
		sendCountView = headerView.findViewById(R.id.tvSendCount);
		receiveLayout = headerView.findViewById(R.id.layoutReceive);
		receiveCountView = headerView.findViewById(R.id.tvReceiveCount);
		bestLuckCountView = headerView.findViewById(R.id.tvBestLuckCount);
		// Used as the footer by showList whenever a page has records.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
		initEmptyView();
		adapter = new RedPacketRecordAdapter(this);
		// The empty view and load listener are set on the adapter before its wrapper goes onto the
		// RecyclerView.
		adapter.setEmptyView(emptyView);
		adapter.setOnLoadListener(this);
		recyclerView.setAdapter(adapter.getWrappedAdapter());
	}

	@Override
	public void prepareContext(Context context) {
		// Exactly one of the send and receive sections is visible. For example, recordType 2 hides
		// layoutSend, shows layoutReceive and sets the total_receive label.
		if(recordType == 1){
			sendLayout.setVisibility(View.VISIBLE);
			receiveLayout.setVisibility(View.GONE);
			statusView.setText(getString(R.string.total_send));
		}else if(recordType == 2){
			sendLayout.setVisibility(View.GONE);
			receiveLayout.setVisibility(View.VISIBLE);
			statusView.setText(getString(R.string.total_receive));
		}
		adapter.setType(recordType);
		if(recordType == 1){
			// Offers the opposite direction plus cancel. When viewing sent records (1), the list
			// offers received_integra, which showFilterDialog maps to recordType 2.
			filterItems = new String[]{getString(R.string.received_integra), getString(R.string.cancel)};
		}else if(recordType == 2){
			filterItems = new String[]{getString(R.string.sended_integra), getString(R.string.cancel)};
		}
		UserData user = PreferenceStore.getUserData();
		// Falls back to an empty UserData so the avatar and name lines below always have an object
		// to read; icon_personal_default is passed for both drawable arguments.
		if(null == user){
			user = new UserData();
		}
		ImageLoader.with(this).display(avatarView, user.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
		nameView.setText(user.getName());
		// prepareContext is also re-entered from the filter dialog, so each direction change
		// reloads from page 1.
		refreshData();
	}

	/**
	 * 红包记录列表
	 * @param src 红包记录
	 * @param type refresh表示刷新，load_more表示加载更多
	 */
	private void showList(List<RedPacketRecordData> src, String type){
		// The empty view appears only for an empty first page. Any empty page passes null to
		// addFooter in place of loadMoreView.
		if(CollectionUtils.isEmpty(src)){
			if(pageNum == 1){
				emptyView.setVisibility(View.VISIBLE);
			}
			adapter.addFooter(null);
		}else{
			adapter.addFooter(loadMoreView);
		}
		if("refresh".equals(type)){
			adapter.setRecords(src);
		}else{
			adapter.addRecords(src);
		}
		// pageNum advances after each handled response, so a refresh loads page 1 and leaves 2 for
		// the next onLoadMore.
		pageNum++;
	}
	
	private void refreshData(){
		pageNum = 1;
		loadData("refresh");
	}
	
	/**
	 * 加载红包记录
	 * @param type refresh表示刷新，load_more表示加载更多
	 */
	private void loadData(final String type){
		LoadingDialogUtil.showLoading(this);
		Map<String, String> pageRecord = new HashMap<String, String>();
		pageRecord.put("page", String.valueOf(pageNum));
		pageRecord.put("limit", "8");//一页显示的条数
		// recordType goes in boxed as the first element. Example: received records, first page
		// gives [2, {page: "1", limit: "8"}].
		Object[] params = new Object[]{recordType, pageRecord};
		ApiClient.request(ApiConstants.RED_PACKET_SERVICE, "getRedPacketList", params, new ApiClient.ApiCallback() {
			
			@Override
			public void onSuccess(String result, Object[] additionInfo) {
				try {
					// Ending the dialog and pull before parsing means neither is left running if
					// anything below throws.
					LoadingDialogUtil.dismissLoading();
					refreshLayout.refreshComplete();
					RedPacketRecordResult recordResult = JsonUtils2.parse(result, RedPacketRecordResult.class);
					// A null parse result counts as success and is shown as an empty page through
					// showList(null).
					if(null == recordResult || CommonUtils.isZero(recordResult.error)){
						if(null != recordResult && null != recordResult.getData()){
							RedPacketRecordAllData data = recordResult.getData();
							RedPacketRecordInfoData recordInfo = data.getInfo();
							// With info missing, the totals and header stay as they were. Type 1
							// fills only the send count; type 2 fills the receive count and
							// best-luck count.
							if(recordInfo != null){
								totalAmountView.setText(recordInfo.getTotalAmount());
								if(recordType == 1){
									sendCountView.setText(recordInfo.getTotalCount());
								}else if(recordType == 2){
									receiveCountView.setText(recordInfo.getTotalCount());
									bestLuckCountView.setText(recordInfo.getBestLuckCount());
								}
								// Footers are cleared here and restored by the showList call that
								// follows; the header is attached on the first response with info.
								adapter.clearFooters();
								adapter.addHeaderIfAbsent(headerView);
							}
							showList(data.getList(), type);
						}else{
							showList(null, type);
						}
					}else{
						// pageNum is not advanced on an error code, so a later load-more retries
						// the same page.
						CommonUtils.handleErrorCode(RedPacketRecordActivity.this, recordResult.error, recordResult.err_msg);
					}
				} catch (Exception e) {
					// Only JSON errors show a toast; other exceptions are just printed.
					if(e instanceof JSONException){
						showToast(getString(R.string.data_error));
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String desciption, Throwable error) {
				// On network failure pageNum is unchanged, so the same page is requested again
				// next time.
				LoadingDialogUtil.dismissLoading();
				refreshLayout.refreshComplete();
				CommonUtils.handleRequestError(RedPacketRecordActivity.this, error);
			}
		});
	}
	
	/**
	 * 空内容显示布局
	 */
	private void initEmptyView(){
		emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
		emptyView.setBackgroundColor(getResources().getColor(R.color.white));
		TextView textView = emptyView.findViewById(R.id.tvEmpty);
		textView.setText(getString(R.string.empty_record));
		ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
		imageView.setImageResource(R.mipmap.empty_record);
		// The cast assumes the image sits in a RelativeLayout. Setting a top margin of 40dp on the
		// existing params object changes the layout before the view is ever attached.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.setMargins(0, CommonUtils.dpToPx(40.0F), 0, 0);
	}
	
	@Override
	public void onLoadMore() {
		// Requests the pageNum left by the last showList; after an error or failure that is the
		// same page as before.
		loadData("load_more");
	}

	private void initTitleBar(){
		contentContainer.setFitsSystemWindows(true);
		StatusBarUtils.setLightStatusBar(this, true);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
		// Set from the initial recordType; showFilterDialog resets the title when the direction
		// changes.
		if(recordType == 1){
			getTitleBar().setTitle(getString(R.string.sended_integra), getResources().getColor(R.color.text_main_color));
		}else if(recordType == 2){
			getTitleBar().setTitle(getString(R.string.received_integra), getResources().getColor(R.color.text_main_color));
		}
		getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
		getTitleBar().setLeftButton(R.mipmap.icon_back_black, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleBar().setRightButton(R.mipmap.icon_show_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the direction filter; filterItems must already be set by prepareContext.
				showFilterDialog();
			}
		});
	}

	private void showFilterDialog(){
		// The dialog and its listener are created once and reused on later taps.
		if(filterDialog == null){
			filterDialog = new RedPacketDialog(this, true);
			filterDialog.setOnItemSelectedListener(new RedPacketDialog.OnRedPacketItemSelectedListener() {

				@Override
				public void onItemSelected(String item) {
					// Matching is by the displayed string: the sent label sets recordType 1 and
					// the received label sets 2, while cancel or any other item does nothing. Each
					// switch retitles the screen and reruns prepareContext, which refreshes from
					// page 1.
					if(getString(R.string.sended_integra).equals(item)){
						recordType = 1;
						getTitleBar().setTitle(getString(R.string.sended_integra), getResources().getColor(R.color.text_main_color));
						prepareContext(RedPacketRecordActivity.this);
					}else if(getString(R.string.received_integra).equals(item)){
						recordType = 2;
						getTitleBar().setTitle(getString(R.string.received_integra), getResources().getColor(R.color.text_main_color));
						prepareContext(RedPacketRecordActivity.this);
					}
				}
			});
		}
		// Items are reset on every call because prepareContext may have switched filterItems to
		// the other direction since the dialog was built.
		filterDialog.setItems(Arrays.asList(filterItems));
		// A tap while the dialog is already open only updates its items.
		if (!filterDialog.isShowing()) {
			filterDialog.show();
		}
	}
}
