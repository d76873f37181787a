/*
 * Shows one user's profile page: a collapsing header with the user's details above a two-column
 * staggered grid of their posts, loaded page by page. Loading runs as a chain. refreshData resets
 * pageNum to 1 and fetches the profile, and whichever way that request ends it fetches the posts
 * list. handlePostsList then replaces or appends the posts and advances pageNum. Reaching the end
 * of the list calls onLoadMore, which fetches the next page without re-reading the profile, while
 * a login event and some results from screens opened here restart the chain or patch the shown
 * data in place.
 */
package com.zallefen.wst.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.NoteListAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.PostsListData;
import com.zallefen.wst.bean.PostsListResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.callback.AppBarStateChangeListener;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.FavoriteButton;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * func:个人主页
 */
public class PersonalHomeActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener {
	
	/**标题栏布局*/
	private View titleLayout;
	/**标题栏昵称*/
	private TextView titleName;
	/**标题栏头像*/
	private SimpleDraweeView titleHead;
	/**标题栏左侧图标*/
	private ImageView titleLeft;
	/**标题栏右侧图标*/
	private ImageView titleRight;
	/**自定义下拉刷新控件*/
	private PtrDefaultFrameLayout pullRefreshLayout;
	/**列表控件*/
	private RecyclerView recyclerView;
	/**底部加载布局*/
	private View loadingView;
	/**空布局*/
	private View emptyView;
	/**空布局按钮*/
	private TextView emptyButton;
	/**列表数据适配器*/
	private NoteListAdapter adapter;
	/**AppBarLayout*/
	private AppBarLayout appBarLayout;
	/**用户id*/
	private String userId;
	/**头像*/
	private SimpleDraweeView headImage;
	/**昵称*/
	private TextView nameText;
	/**用户等级*/
	private ImageView levelIcon;
	/**关注数*/
	private TextView followCountText;
	/**粉丝数*/
	private TextView fansCountText;
	/**赞*/
	private TextView praiseCountText;
	/**关注按钮*/
	private FavoriteButton favoriteButton;
	/**地址*/
	private TextView addressText;
	/**个人签名*/
	private TextView signatureText;
	private TextView sendMessageText;
	private TextView editText;
	private LinearLayout bottomLayout;
	/**
	 * Profile parsed from the last successful user-info response; null until one arrives, so
	 * message clicks are ignored and the empty-state button stays hidden until then.
	 */
	private UserData userData;

	@Override
	public int getLayoutId() {
		return R.layout.activity_personal_home;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View root) {
		// Registered here and unregistered in onDestroy, so onMessageEvent only receives events
		// while this screen exists.
		EventBus.getDefault().register(this);
		titleLayout = findView(R.id.layoutTitle);
		titleName = findView(R.id.tvTitleName);
		titleHead = findView(R.id.ivTitleHead);
		titleLeft = findView(R.id.ivTitleLeft);
		titleRight = findView(R.id.ivTitleRight);
		pullRefreshLayout = findView(R.id.ptrFrameLayout);
		recyclerView = findView(R.id.recyclerView);
		pullRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
				PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				// 始终不允许下拉刷新
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
				// Passing null makes the layout manager allocate a fresh array holding one
				// first-visible position per span, two here.
				int[] firstPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions((int[]) null);
				for (int i = 0; i <staggeredGridLayoutManager.getSpanCount(); i++) {
					if(firstPositions[i]>staggeredGridLayoutManager.getSpanCount()){
						return false;
					}
				}

				return false;
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resets to page 1 and reloads the profile and then the posts, the same chain used
				// on start and on login changes.
				refreshData();
			}
		});
		// The title bar starts fully transparent; the app-bar listener in initData fades it in
		// only once the header has collapsed.
		titleLayout.setAlpha(0.0f);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// With GAP_HANDLING_NONE the layout manager does not move items between columns to close
		// gaps, so cards are not shuffled as pages are appended.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new NoteListAdapter(this);
		// Footer shown under the grid while more pages may follow; handlePostsList adds it after a
		// non-empty page and removes it after an empty one.
		loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);

		emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
		ImageView emptyImage = emptyView.findViewById(R.id.ivEmpty);
		TextView emptyText = emptyView.findViewById(R.id.tvEmpty);
		emptyButton = emptyView.findViewById(R.id.tvBtnEmpty);
		// Replaces the image's layout params so it sits centred horizontally, 20dp below the top
		// of the empty view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = CommonUtils.dpToPx(20);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emptyImage.setLayoutParams(params);
		emptyImage.setImageResource(R.mipmap.empty_note);
		emptyText.setText(getResources().getString(R.string.empty_note));
		emptyButton.setText(getResources().getString(R.string.empty_note_btn));
		emptyButton.setOnClickListener(this);
		
		adapter.setEmptyView(emptyView);
		adapter.setOnLoadMoreListener(this);
		// The RecyclerView is given adapter.getAdapter(), not the NoteListAdapter itself; the
		// empty view and load-more listener set just above are applied through the
		// NoteListAdapter.
		recyclerView.setAdapter(adapter.getAdapter());
		adapter.setOnNoteClickListener(new NoteListAdapter.OnNoteClickListener() {
			@Override
			public void onNoteClick(PostsListData data, int position) {
				// Notes without post details are ignored; the list position travels with the
				// request so onActivityResult (request 1013) can patch just that card.
				if (data != null && data.getPosts() != null){
					Bundle bundle = new Bundle();
					bundle.putString("extra_id", data.getPosts().getId());
					bundle.putInt("position", position);
					navigateForResult(NoteDetailActivity.class, bundle, 1013);
				}
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
				// Clears the item-to-column mapping and requests a new layout on every scroll
				// state change, letting the columns re-balance.
				layoutManager.invalidateSpanAssignments();
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						// Image loading is paused while a fling settles and resumed once scrolling
						// stops; dragging leaves it in whatever state it was.
						ImageLoader.getInstance(PersonalHomeActivity.this).resume();
						break;
					case RecyclerView.SCROLL_STATE_DRAGGING:
						break;
					case RecyclerView.SCROLL_STATE_SETTLING:
						ImageLoader.getInstance(PersonalHomeActivity.this).pause();
						break;
				}
			}
		});

		appBarLayout = findView(R.id.appBarLayout);
		bindViews();
		bottomLayout = findView(R.id.layoutSendFavoriteEdit);
	}

	@Override
	public void initData() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		// The title bar fades to opaque only when the header is fully collapsed; the expanded and
		// in-between states both fade it back to transparent, each over 300 ms.
		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				switch (state) {
					case EXPANDED:
						//展开状态
						titleLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
							}
						});
						break;
					case COLLAPSED:
						//折叠状态
						titleLayout.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
							}
						});
						break;
					case IDLE:
						//中间状态
						titleLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
							}
						});
						break;
				}
			}
		});
	}

	@Override
	public void handleArguments(Bundle arguments) {
		if (arguments != null){
			// userId stays null when no extra is given; loadPostsList then sends "-1" as the user
			// id, while loadUserInfo passes it on unchanged.
			userId = arguments.getString("extra_id");
		}
	}

	@Override
	public void prepareContext(Context context) {
		// 初始化的时候主动刷新数据
		refreshData();
	}

	/**
	 * Setting pageNum back to 1 makes the posts response replace the list rather than append to
	 * it; the profile is fetched first and the posts follow from its callback.
	 */
	private void refreshData(){
		pageNum = 1;
		loadUserInfo(userId, "refresh");
	}

	@Override
	public void onLoadMore() {
		// Skips the profile request and fetches page pageNum, which handlePostsList has already
		// advanced past the last page it loaded.
		loadPostsList("load_more");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives any posted object on the main thread; only a LoginStateEvent triggers a reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Object event) {
		if (event instanceof LoginStateEvent) {
			//刷新
			refreshData();
		}
	}

	private void bindViews() {
		headImage = findView(R.id.ivHead);
		nameText = findView(R.id.tvName);
		levelIcon = findView(R.id.ivLevel);
		followCountText = findView(R.id.tvFollowCount);
		fansCountText = findView(R.id.tvFansCount);
		praiseCountText = findView(R.id.tvPraiseCount);
		addressText = findView(R.id.tvAddress);
		favoriteButton = findView(R.id.btnFavorite);
		favoriteButton.setFavoriteText(13);
		sendMessageText = findView(R.id.tvSendMessage);
		editText = findView(R.id.tvEdit);
		signatureText = findView(R.id.tvSignature);
		LinearLayout fansCountLayut = findView(R.id.layoutFansCount);
		LinearLayout followCountLayout = findView(R.id.layoutFollowCount);

		// 绑定事件
		sendMessageText.setOnClickListener(this);
		editText.setOnClickListener(this);
		fansCountLayut.setOnClickListener(this);
		followCountLayout.setOnClickListener(this);
	}
	
	@Override
	public void widgetClick(View v) {
		// The bundle carrying userId is built for every click but only the fans and follow list
		// targets use it.
		Bundle bundle = new Bundle();
		bundle.putString("extra_id", userId);
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.tvBtnEmpty:
			showTitle(ApiConstants.EMPTY_NOTE_ACTION);
			break;
		case R.id.tvSendMessage:
			// Ignored until the profile has loaded, because the conversation needs the user's id
			// and name from userData.
			if (userData == null){
				return;
			}
			RongEventHelper.getInstance().startConversation(this, userData.getId(), userData.getName());
			break;
		case R.id.tvEdit:
			// Request 1015: on an OK result, onActivityResult rebinds the header from the locally
			// stored user data.
			navigateForResult(PersonalDataActivity.class, 1015);
			break;
		case R.id.layoutFansCount:
			navigateTo(FansListActivity.class, bundle);
			break;
		case R.id.layoutFollowCount:
			navigateTo(FollowListActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	// 发图文
	private void openEditor(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_select_bitmap", new ArrayList<>());
		bundle.putInt("max_album_count", 9);
		navigateTo(NoteEditActivity.class, bundle);
	}

	/**
	 * Fetches the profile, then continues with loadPostsList using the same request type in both
	 * callbacks, so the posts still load when the profile request fails. The loading dialog is
	 * dismissed before the posts request shows its own.
	 */
	public void loadUserInfo(String viewUserId,final String requestType) {
		LoadingDialogUtil.showLoading(this, true);
		Object[] param = new Object[] {"3", viewUserId};
		ApiClient.request(ApiConstants.USER_SERVICE_URL,"wapForGetUserInfoV2", param, new ApiClient.ApiCallback() {
					@Override
					public void onFailure(String result, Throwable t) {
						LoadingDialogUtil.dismissLoading();
						CommonUtils.handleRequestError(PersonalHomeActivity.this, t);
						loadPostsList(requestType);
					}

					@Override
					public void onSuccess(String result, Object[] rawData) {
						LoadingDialogUtil.dismissLoading();
						// Posts are requested before this response is parsed, so a parse failure
						// below does not stop the list from loading.
						loadPostsList(requestType);
						try {
							BaseBean baseData = JsonUtils2.parseObject(result, BaseBean.class);
							// Only a zero error code counts as success; the "data" field is then
							// extracted and parsed on its own as UserData, and any other code goes
							// to the shared error handler.
							if (CommonUtils.isZero(baseData.error)) {
								String data = JsonUtils2.getString(result, "data");
								userData = JsonUtils2.parseObject(data, UserData.class);
								if (userData != null){
									bindUserData(userData);
								}
							} else {
								CommonUtils.handleErrorCode(PersonalHomeActivity.this, baseData.error, baseData.err_msg);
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
	 * Fills the header from a profile and shows the bottom action bar. Visibility comes from two
	 * checks in order: self == 1 shows the edit button in place of follow and message, then
	 * isFollow alone decides the message button, overriding the first check for it. For example,
	 * self 0 with isFollow 1 shows follow and message and hides edit. Empty counts keep their
	 * previous text, and a non-empty signature is Base64-decoded before display.
	 */
	private void bindUserData(UserData data) {
		if (data == null){
			return;
		}
		bottomLayout.setVisibility(View.VISIBLE);
		if (data.getSelf() == 1){
			favoriteButton.setVisibility(View.GONE);
			sendMessageText.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
		}else{	
			favoriteButton.setVisibility(View.VISIBLE);
			sendMessageText.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		}
		if(data.getIsFollow() == 0){
			sendMessageText.setVisibility(View.GONE);
		}else{
			sendMessageText.setVisibility(View.VISIBLE);
		}
		favoriteButton.setFavoriteText(data.getIsFollow());
		// The follow button acts on this page's userId; its callbacks keep the message button in
		// step, showing it with the new state on a change and hiding it and resetting the text to
		// 0 on a click.
		favoriteButton.bindUser(userId, new FavoriteButton.OnFavoriteListener() {
			@Override
			public void onFavoriteStateChanged(int state) {
				favoriteButton.setFavoriteText(state);
				sendMessageText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFavoriteClick() {
				favoriteButton.setFavoriteText(0);
				sendMessageText.setVisibility(View.GONE);
			}
		});
		// 头像
		ImageLoader.getInstance(this).loadImage(headImage, data.getImg(), R.mipmap.icon_personal_default_home, R.mipmap.icon_personal_default_home);
		// 标题栏头像
		ImageLoader.getInstance(this).loadImage(titleHead, data.getImg(), R.mipmap.icon_personal_default_home, R.mipmap.icon_personal_default_home);
		// 昵称
		if (!TextUtils.isEmpty(data.getName()))
			nameText.setText(data.getName());
		// 标题栏昵称
		if (!TextUtils.isEmpty(data.getName()))
			titleName.setText(data.getName());
		// 等级 3:vip
		if (data.getLevel() == 3) {
			// Level 3 is the only level that shows an icon; every other level hides it, so a
			// rebind clears a previously shown badge.
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageResource(R.mipmap.icon_level_vip);
		} else {
			levelIcon.setVisibility(View.GONE);
		}
		// 粉丝数
		if (!TextUtils.isEmpty(data.getFansCount()))
			fansCountText.setText(data.getFansCount());
		// 赞数
		if (!TextUtils.isEmpty(data.getAppreciateCount()))
			praiseCountText.setText(data.getAppreciateCount());
		// 关注数
		if (!TextUtils.isEmpty(data.getFollowCount()))
			followCountText.setText(data.getFollowCount());
		// 地址
		if (!TextUtils.isEmpty(data.getAddress()))
			addressText.setText(data.getAddress());
		else
			addressText.setText(getString(R.string.unknown));
		// 个人签名
		if (TextUtils.isEmpty(data.getSignature()))
			signatureText.setText(getString(R.string.no_signature));
		else
			signatureText.setText(CommonUtils.decodeBase64(data.getSignature()));
	}

	/**
	 * 文章列表
	 * 
	 * @param type refresh or load_more
	 */
	private void loadPostsList(final String type) {
		// Requests page pageNum of this user's posts with empty keyword and type filters, sending
		// "-1" when userId is missing. Both callbacks dismiss the dialog and end any pull-refresh
		// animation before handling the result.
		LoadingDialogUtil.showLoading(this, true);
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("keywords", "");
		paramMap.put("type", "");
		if (TextUtils.isEmpty(userId))
			paramMap.put("userId", "-1");
		else
			paramMap.put("userId", userId);
		Object[] param = new Object[] { paramMap, pageNum, "8" };
		ApiClient.request(ApiConstants.COMMUNITY_URL,"getPostsList", param, new ApiClient.ApiCallback() {
					@Override
					public void onFailure(String result, Throwable t) {
						LoadingDialogUtil.dismissLoading();
						pullRefreshLayout.refreshComplete();
						CommonUtils.handleRequestError(PersonalHomeActivity.this, t);
					}

					@Override
					public void onSuccess(String result, Object[] rawData) {
						LoadingDialogUtil.dismissLoading();
						pullRefreshLayout.refreshComplete();
						try {
							PostsListResult baseData = JsonUtils2.parseObject(result, PostsListResult.class);
							// A null parse result or a null data list is ignored, leaving the
							// list, footer and pageNum unchanged.
							if (baseData != null) {
								if (CommonUtils.isZero(baseData.error)) {
									ArrayList<PostsListData> beanList = baseData.getData();
									if (beanList != null) {
										handlePostsList(beanList,type);
									}
								} else {
									CommonUtils.handleErrorCode(PersonalHomeActivity.this,
											baseData.error, baseData.err_msg);
								}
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
	 * An empty or null page ends paging: the footer is removed, and on page 1 the list is cleared
	 * and the empty view shown, with its button only on the viewer's own profile. A non-empty page
	 * restores the footer, replaces the notes on "refresh" or appends them on "load_more", and
	 * advances pageNum. Example: a refresh returning five notes moves pageNum from 1 to 2; an
	 * empty load_more for page 2 keeps those five and drops the footer.
	 */
	private void handlePostsList(List<PostsListData> list,String type){
		if (CollectionUtils.isEmpty(list)) {
			// 数据为空
			if (pageNum == 1) {
				adapter.setNotes(new ArrayList<PostsListData>());
				emptyView.setVisibility(View.VISIBLE);
				if (userData != null && userData.getSelf() == 1){
					emptyButton.setVisibility(View.VISIBLE);
				}else {
					emptyButton.setVisibility(View.GONE);
				}
			}
			adapter.addFooter(null);
			adapter.notifyDataChanged();
			return;
		}
		adapter.addFooter(loadingView);
		if ("refresh".equals(type)) {
			adapter.setNotes(list);
		} else if ("load_more".equals(type)) {
			adapter.addNotes(list);
		}
		pageNum += 1;
	}
	
	private void requestPermissions(String[] permissions){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			new PermissionRequest(this).request(permissions, new PermissionCallback() {
				@Override
				public void onGranted() {
					openEditor();
				}

				@Override
				public void onDenied(List<String> deniedPermissions) {
					final ConfirmDialog dialog = new ConfirmDialog(PersonalHomeActivity.this);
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
							Intent permission = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(permission);
						}
					});
					dialog.show();
				}

				@Override
				public void onNeverAskAgain(List<String> deniedPermissions) {
					final ConfirmDialog dialog = new ConfirmDialog(PersonalHomeActivity.this);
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
							Intent permission = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(permission);
						}
					});
					dialog.show();
				}
			});
		} else {
			openEditor();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; a cancelled return leaves the page as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1013:
					if (data != null){
						// -1 marks a missing extra, and the card is patched only when both
						// position and type came back; for example, position 4 with type 1 updates
						// that card's appreciation state and count. When no result data comes back
						// at all, the whole page reloads instead.
						int position = data.getIntExtra("position", -1);
						int state = data.getIntExtra("type", -1);
						String count = data.getStringExtra("extra_appreciate");
						if (position != -1 && state != -1) {
							adapter.updateAppreciate(position, state, count);
						}
					}else{
						refreshData();
					}
					break;
				case 1015:
					// After editing, the header is rebuilt from stored user data with self forced
					// to 1, so the edit button rather than follow is shown; this local copy
					// shadows the userData field, which is not updated.
					UserData userData = PreferenceStore.getUserData();
					if (userData != null){
						userData.setSelf(1);
						bindUserData(userData);
					}
					break;
				default:
					break;
			}
		}
	}
}
