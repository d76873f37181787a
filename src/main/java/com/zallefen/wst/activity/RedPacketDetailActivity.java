/*
 * Shows one red packet's details: a header with its type, amount, count, time and received/total
 * status, above a paged list of who received it, plus a share button for sent packets. refreshData
 * sets pageNum to 1 and loadData sends the record id and page to getRedPacketDetail. The callback
 * fills the header, decides share visibility on the first page and hands the records to showList,
 * which replaces or appends them and advances pageNum. prepareContext and pull-to-refresh both
 * start from refreshData, while the adapter's load-more callback reuses whatever pageNum the last
 * response left.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.RedPacketReceiveAdapter;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.bean.RedPacketDetailAllData;
import com.zallefen.wst.bean.RedPacketDetailData;
import com.zallefen.wst.bean.RedPacketDetailResult;
import com.zallefen.wst.bean.RedPacketReveiveRecordData;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketDetailActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener{

	private PtrDefaultFrameLayout refreshLayout;
	private RecyclerView recyclerView;
	private RedPacketReceiveAdapter adapter;
	private View loadMoreView;
	private View emptyView;
	private View headerView;

	private TextView typeView;
	private TextView amountView;
	private TextView totalCountView;
	private TextView timeView;
	private TextView receiveStatusView;
	private TextView shareView;

	private String recordId;//红包id
	private int packetType;//红包类型 1为发出去，2为收到的
	/**
	 * Set only from a first-page response for packetType 1 that carries share content, and never
	 * cleared afterwards; while it is null, tapping tvShare does nothing.
	 */
	private ShareBean shareBean;

	@Override
	public int getLayoutId() {
		return R.layout.activity_redpacket_detail;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tvShare:
			if(null != shareBean){
				new ShareDialog2(this, shareBean).show();
			}
			break;
		}
	}
	
	@Override
	public void initData() {
		// shareView is assigned in initViews, so that has to have run before this listener is
		// attached.
		shareView.setOnClickListener(this);
	}

	@Override
	public void handleArguments(Bundle arguments) {
		// With no arguments, recordId stays null and packetType stays 0, so initTitleBar sets no
		// title and the share button is never shown.
		if(null != arguments){
			recordId = arguments.getString("extra_id");
			packetType =  arguments.getInt("type");
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState, View rootView) {
		initTitleBar();
		refreshLayout = findView(R.id.ptrFrameLayout);
		refreshLayout.configure(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshData();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the library's own check passes and the list is
				// scrolled fully to the top.
				boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
						header);
				
				boolean isAtTop = true;
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstPosition = manager.findFirstVisibleItemPosition();
				View firstView = recyclerView.getChildAt(0);
				// The top means the first visible item is position 0 and its top edge is at 0.
				// With no children, for example before any data arrives, the list counts as being
				// at the top.
				if (firstView != null)
					isAtTop = firstPosition == 0 && firstView.getTop() == 0;
				else
					isAtTop = true;
			return isAtTop && canDoRefresh;
			}
		});
		recyclerView = findView(R.id.recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		
		// Inflated against recyclerView only to get layout params, and not attached here; showList
		// hands it to the adapter as the footer whenever a page has records.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
		loadMoreView.setBackgroundColor(getResources().getColor(R.color.transparent));
		shareView = findView(R.id.tvShare);
		adapter = new RedPacketReceiveAdapter(this);
		// The RecyclerView gets the wrapper returned by getWrappedAdapter, and this activity
		// registers as the wrapper's load-more listener.
		recyclerView.setAdapter(adapter.getWrappedAdapter());
		adapter.setOnLoadListener(this);
		emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_redpakcet, recyclerView, false);
		emptyView.setBackgroundColor(getResources().getColor(R.color.white));
		TextView textView = emptyView.findViewById(R.id.tvEmpty);
		textView.setText(getString(R.string.empty_receive_redpacket));
		ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
		imageView.setImageResource(R.mipmap.empty_receive_redpacket);
		adapter.setEmptyView(emptyView);
		// Built now but only attached by showHeader once a response carries packet info.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_redpacket_detail, recyclerView, false);
		typeView = headerView.findViewById(R.id.tvType);
		amountView = headerView.findViewById(R.id.tvAmount);
		totalCountView = headerView.findViewById(R.id.tvTotalCount);
		timeView = headerView.findViewById(R.id.tvTime);
		receiveStatusView = headerView.findViewById(R.id.tvReceiveStatus);
	}

	@Override
	public void prepareContext(Context context) {
		// The first load runs here, after initViews has created the adapter, header and refresh
		// layout that the callback uses.
		refreshData();
	}
	
	/**
	 * 领取红包的一览
	 */
	private void showHeader(RedPacketDetailData info){
		// A null info leaves the header untouched, and if no earlier response attached it, it
		// stays detached.
		if(null != info){
			// Each row is label, colon, value. For example, 3 received out of 10 gives the status
			// row the receive_status label followed by ":3/10".
			StringBuilder buidler = new StringBuilder(getString(R.string.redpacket_type));
			buidler.append(":");
			buidler.append(info.getName());
			typeView.setText(buidler);
			buidler = new StringBuilder(getString(R.string.integra_count));
			buidler.append(":");
			buidler.append(info.getAmount());
			amountView.setText(buidler);
			buidler = new StringBuilder(getString(R.string.redpacket_count));
			buidler.append(":");
			buidler.append(info.getTotalCount());
			totalCountView.setText(buidler);
			buidler = new StringBuilder(getString(R.string.send_time));
			buidler.append(":");
			buidler.append(info.getTime());
			timeView.setText(buidler);
			buidler = new StringBuilder(getString(R.string.receive_status));
			buidler.append(":");
			buidler.append(info.getReceivedCount());
			buidler.append("/");
			buidler.append(info.getTotalCount());
			receiveStatusView.setText(buidler);
			// Runs on every response that carries info, so it relies on the IfAbsent check to
			// attach headerView once. The footers it clears are restored by showList, which the
			// callback calls right after.
			adapter.clearFooters();
			adapter.addHeaderIfAbsent(headerView);
		}
	}
	
	/**
	 * 红包领取记录
	 * @param list 领取记录
	 * @param type refresh表示刷新，load_more表示加载更多
	 */
	private void showList(List<RedPacketReveiveRecordData> list, String type){
		// An empty or null page shows the empty view only when it is the first page. It then
		// passes null to addFooter in place of loadMoreView.
		if(CollectionUtils.isEmpty(list)){
			if(pageNum == 1){
				emptyView.setVisibility(View.VISIBLE);
			}
			adapter.addFooter(null);
		}else{
			adapter.addFooter(loadMoreView);
		}
		// Only the literal "refresh" replaces the items; any other type, such as "load_more",
		// appends.
		if("refresh".equals(type)){
			adapter.setItems(list);
		}else{
			adapter.addItems(list);
		}
		// The page moves on after every handled response, even an empty one. For example, a
		// refresh requests page 1 and leaves pageNum at 2, so the next loadMore asks for page 2.
		pageNum++;
	}
	
	private void refreshData(){
		// loadData reads pageNum while building its request, so it has to be reset first.
		pageNum = 1;
		loadData("refresh");
	}
	
	/**
	 * 红包记录和红包的详情
	 * @param type refresh表示刷新，load_more表示加载更多
	 */
	private void loadData(final String type){
		// Both callbacks dismiss this dialog, so every request ends its own loading display.
		LoadingDialogUtil.showLoading(this);
		Map<String, String> currencyRecord = new HashMap<String, String>();
		currencyRecord.put("id", recordId);
		Map<String, String> pageRecord = new HashMap<String, String>();
		// Example: with pageNum 3 the params are {id: recordId} followed by {page: "3", limit:
		// "8"}.
		pageRecord.put("page", String.valueOf(pageNum));
		pageRecord.put("limit", "8");//一页显示的条数
		Object[] params = new Object[]{currencyRecord, pageRecord};
		ApiClient.request(ApiConstants.RED_PACKET_SERVICE, "getRedPacketDetail", params, new ApiClient.ApiCallback() {
			
			@Override
			public void onSuccess(String result, Object[] additionInfo) {
				try {
					// Dismissing and completing the pull first means both happen even if parsing
					// or display further down throws.
					LoadingDialogUtil.dismissLoading();
					refreshLayout.refreshComplete();
					RedPacketDetailResult recordResult = JsonUtils2.parse(result, RedPacketDetailResult.class);
					// A null parse result passes this test and reaches showList(null), so it shows
					// as an empty page. Only a non-null result with a non-zero error goes to
					// handleErrorCode.
					if(null == recordResult || CommonUtils.isZero(recordResult.error)){
						if(null != recordResult && null != recordResult.getData()){
							RedPacketDetailAllData data = recordResult.getData();
							RedPacketDetailData info = data.getInfo();
							showHeader(info);
							ShareBean share = data.getShareContent();
							// pageNum still holds the requested page here, because showList
							// increments it later. So share visibility is decided only on page 1,
							// and only for sent packets.
							if(pageNum == 1){
							if(packetType == 1){
									if(null != share){
										shareBean = share;
										shareView.setVisibility(View.VISIBLE);
									}else{
										shareView.setVisibility(View.GONE);
									}
								}
							}
							showList(data.getList(), type);
						}else{
							showList(null, type);
						}
					}else{
						// pageNum is not advanced on an error, so the next load-more asks for the
						// same page again.
						CommonUtils.handleErrorCode(RedPacketDetailActivity.this, recordResult.error, recordResult.err_msg);
					}
				} catch (Exception e) {
					// Only JSON errors show a toast; other exceptions are just printed. If the
					// throw came before showList, pageNum stays where it was.
					if(e instanceof JSONException){
						showToast(getString(R.string.data_error));
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String desciption, Throwable error) {
				// Same as the error-code path: the dialog and pull end, but pageNum stays, so the
				// page is retried.
				LoadingDialogUtil.dismissLoading();
				refreshLayout.refreshComplete();
				CommonUtils.handleRequestError(RedPacketDetailActivity.this, error);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// This uses the pageNum that the last showList already moved forward.
		loadData("load_more");
	}

	private void initTitleBar(){
		contentContainer.setFitsSystemWindows(true);
		StatusBarUtils.setLightStatusBar(this, true);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
		// packetType comes from handleArguments, so it must be set before initViews; any value
		// other than 1 or 2 leaves the title unset.
		if(packetType == 1){
			getTitleBar().setTitle(getString(R.string.sended_red_packet), getResources().getColor(R.color.text_main_color));
		}else if(packetType == 2){
			getTitleBar().setTitle(getString(R.string.received_red_packet), getResources().getColor(R.color.text_main_color));
		}
		getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
		getTitleBar().setLeftButton(R.mipmap.icon_back_black, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
