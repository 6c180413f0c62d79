/*
 * Shows one answer passed as JSON in the "result" argument. It parses that JSON into an
 * AnswerModel, speaks its text through the host MainActivity when the saved "isPlay" setting
 * allows, and hands the model and answer_container to MyListAdapter. Speech stops when the
 * fragment pauses. The host must be MainActivity, since its loading view, speech engine and
 * methods are reached by cast.
 */
package com.tellelix.voice.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.AnswerModel;
import com.tellelix.voice.ui.adapter.MyListAdapter;
import com.tellelix.voice.utils.SPUtils;

public class AnswerFragment extends Fragment {

	private View view;
	private Activity currentActivity;
	private SharedPreferences sp;
	/**
	 * Read from preferences in onActivityCreated, defaulting to true when the key is absent.
	 */
	private boolean isPlay = true;
	@ViewInject(R.id.answer_container)
	public LinearLayout answer_container;

	/**
	 * The same engine object the host exposes as mTts, not one created here.
	 */
	private SpeechSynthesizer mTts;

	private AnswerModel currentResponse;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_answer, container, false);
		ViewUtils.inject(this, view); // 注入view和事件
		return view;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentActivity = getActivity();
		mTts = ((MainActivity)currentActivity).mTts;
		((MainActivity)currentActivity).loading_view.setVisibility(View.GONE);
		
		currentResponse = new Gson().fromJson(getArguments().getString("result"),AnswerModel.class);
		sp = SPUtils.getInstance(currentActivity, "voice_sp_info", Context.MODE_PRIVATE);
		isPlay = sp.getBoolean("isPlay", true);
		if(currentResponse!=null) {
			createAnswerView();
		}
		
	}

	private void createAnswerView() {
		// Clears views left from an earlier answer so rebuilding does not stack them.
		answer_container.removeAllViews();

		// 语音播放
		if (isPlay) {
			((MainActivity)currentActivity).playText(currentResponse.getText());
		}
		
		
		// A non-empty URL is stored on the host as questUrl; only when urlflag is 0 is it also
		// opened in TheWebView.
		if (currentResponse.getUrl()!=null && !currentResponse.getUrl().equals("")) {
			((MainActivity)currentActivity).questUrl = currentResponse.getUrl();
			if (currentResponse.getUrlflag() == 0) {
				startActivity(new Intent(currentActivity, TheWebView.class).putExtra("url", currentResponse.getUrl()));
			} 
		}
		
		// The adapter receives the container directly, and the instance is not kept here.
		new MyListAdapter(currentActivity, currentResponse, answer_container);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Calls stopSpeaking only while speech is in progress.
		if (mTts.isSpeaking()) {// 语音播放停止
			mTts.stopSpeaking();
		}
	}
	
	
}
