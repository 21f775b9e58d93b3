/*
 * Wizard page that downloads a JSON list of avatars and shows it as a four-column grid of tappable
 * images. The address of the list is read from configuration preferences. Each array element needs
 * string fields "nome" (the id) and "path" (the image URL). A tap saves the chosen id in the
 * page's data bundle and saves the id and the Avatar in the application's wizard bean. A second
 * tap on the same tile clears all of these. Calls must come in lifecycle order: onAttach sets the
 * callbacks, onCreate uses them to find the page, onCreateView finds the grid, and onViewCreated
 * starts the download.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Picasso;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.AvatarChoosePage;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.bean.Avatar;

import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

public class AvatarChooseFragment extends BaseFragment {
	
	private static final String TAG = AvatarChooseFragment.class.getName();
	private static final String ARG_KEY = TAG + "_key";

	private PageFragmentCallbacks mCallbacks;
	private String mKey;
	private AvatarChoosePage mPage;
	private Bundle mSavedInstanceState = null;
	/**
	 * The tile that is highlighted now, or null if there is none. The click handler compares view
	 * ids with it to choose between selecting and deselecting.
	 */
	private View selectedAvatarView = null;

	private GridLayout avatar_grid_layout;
	
	/**
	 * The page key goes into the fragment arguments so it survives re-creation. onCreate reads it
	 * back to look up the page.
	 */
	public static AvatarChooseFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		AvatarChooseFragment fragment = new AvatarChooseFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public AvatarChooseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		Bundle args = getArguments();
		mKey = args.getString(ARG_KEY);
		// Needs onAttach to have run first, because mCallbacks is null until then. The host must
		// return an AvatarChoosePage for this key or the cast fails.
		mPage = (AvatarChoosePage) mCallbacks.onGetPage(mKey);		
	}
	
	public void initView() {		
		// The list URL is stored in configuration preferences under the name "avatar".
		String avatarUrl = SharedPreferenceAdapter.getConfigurationProperties(_mContext, "avatar");			
		HttpClientRequest.asyncDownloadJsonArray(_mContext, avatarUrl, new FutureCallback<JsonArray>() {			
			@Override
			public void onCompleted(Exception e, JsonArray content) {
				// A page detached before the list arrived has no activity to build the grid with.
				if (getActivity() == null) return;
				if(e!=null){
					Log.e(TAG, "Impossibile scaricare gli avatar");
					BugSenseHandler.sendEvent("Impossibile scaricare gli avatar");
				} else if(content!=null) {
					int i = 0;
					
					avatar_grid_layout.setColumnCount(4);
					avatar_grid_layout.setRowCount(content.size() / 4 );
					
					for(JsonElement item : content) {						
						Avatar avatar = new Avatar();
						// If an element lacks either field, get returns null and the next call
						// throws inside the callback.
						avatar.image_id = item.getAsJsonObject().get("nome").getAsString();
						avatar.image_url = item.getAsJsonObject().get("path").getAsString();
						
						ImageView avatarImageView = new ImageView(getActivity());						
						// Adding the index to 1000 gives each tile its own id, for example 1000,
						// 1001 and 1002. This lets the click handler spot a repeat tap on the
						// selected tile.
						avatarImageView.setId(i+1000);
						avatarImageView.setBackgroundResource(R.drawable.border_white);
						// The Avatar rides on the view as a tag, so the click handler can get it
						// back from the tapped view alone.
						avatarImageView.setTag(R.id.avatar_selected_item, avatar);
						avatarImageView.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {										
								// tapping the selected avatar again clears the selection
								if(selectedAvatarView != null && selectedAvatarView.getId() == v.getId()) {								
									v.setBackgroundResource(R.drawable.border_white);
									mPage.getData().putString(AvatarChoosePage.CHOOSE_AVATAR_ID, null);
									mPage.notifyDataChanged();
									selectedAvatarView = null;	
									
									((FantaPremiumApplication)_mContext.getApplicationContext()).getWizardBean().setAvatarId(null);				
									((FantaPremiumApplication)_mContext.getApplicationContext()).getWizardBean().setAvatar(null);
									
								} else {
									// Every tile first goes back to the white border, so at most
									// one red border is shown after the tap.
									for(int i=0; i<avatar_grid_layout.getChildCount(); i++){
										avatar_grid_layout.getChildAt(i).setBackgroundResource(R.drawable.border_white);
										avatar_grid_layout.invalidate();
									}
									
									v.setBackgroundResource(R.drawable.border_red_selected);
									Avatar avatar = (Avatar)v.getTag(R.id.avatar_selected_item);
									// The page data and notifyDataChanged carry the choice to the
									// wizard model. The wizard bean below gets the same id plus
									// the whole Avatar.
									mPage.getData().putString(AvatarChoosePage.CHOOSE_AVATAR_ID, avatar.image_id);
									mPage.notifyDataChanged();
									selectedAvatarView = v;	
									
									((FantaPremiumApplication)_mContext.getApplicationContext()).getWizardBean().setAvatarId(avatar.image_id);				
									((FantaPremiumApplication)_mContext.getApplicationContext()).getWizardBean().setAvatar(avatar);
								}									
							}
						});
						
						GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
						// Only the column is fixed: index 5 gives 5 % 4 = 1, the second column.
						// Rows come from the grid's own placement.
						layoutParams.columnSpec = GridLayout.spec(i%4);
						layoutParams.setMargins(CodeUtils.convertDp2px(5, getActivity()), CodeUtils.convertDp2px(5, getActivity()), CodeUtils.convertDp2px(5, getActivity()), CodeUtils.convertDp2px(5, getActivity()));
						avatarImageView.setLayoutParams(layoutParams);
						avatar_grid_layout.addView(avatarImageView);										
						
						// Picasso loads the image in the background. It resizes the image to the
						// avatar dimension resources, crops it to fill, and shows the launcher
						// icon if loading fails.
						Picasso.with(getActivity())
						.load(avatar.image_url)
						.error(R.drawable.ic_launcher)
						.resizeDimen(R.dimen.avatar_grid_layout_width, R.dimen.avatar_grid_layout_height)
						.centerCrop()
						.into(avatarImageView);
						
						i++;
					}				
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.wizard_fragment_page_avatar, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(mPage
				.getTitle());

		// The grid is kept in a field because the download callback and onDestroy both use it
		// after this method returns.
		avatar_grid_layout = (GridLayout) rootView.findViewById(R.id.avatar_grid_layout);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The download starts only after onCreateView has set avatar_grid_layout, which the
		// callback fills.
		this.initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails fast when attached because onCreate relies on the host to supply the page.
		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException(
					"Activity must implement PageFragmentCallbacks");
		}

		mCallbacks = (PageFragmentCallbacks) activity;
	}
	
	@Override
	public void onDestroy() {		
		// Clears the tiles, and with them their click listeners, before the fragment goes away.
		avatar_grid_layout.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The callbacks are dropped so this fragment keeps no reference to the activity it has
		// left.
		mCallbacks = null;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {		
		outState.putBoolean("instance", true);		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {		
		// The host must be a BaseActivity, because its app field is used to send the analytics
		// event each time the page starts.
		super.onStart();
		((BaseActivity)getActivity()).app.shinystatFactory.sendShinyStatEvent("Login", "Scegli avatar");
	}	
}
