/*
 * Lets the user pick one of ten speech-synthesis voices, preview it, and save the choice. onCreate
 * reads the saved index, voice name and play-switch state from the preferences file, and builds
 * the list from three parallel arrays. Tapping a row only updates index, voiceIcon and voiceName
 * in memory. The listen button configures the synthesizer through setParam and speaks a short
 * phrase, while mTtsListener swaps the label for a playing animation until synthesis completes.
 * Confirm writes the selection, sends the voice_updateleft_img broadcast and finishes; back saves
 * only the switch state.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.SetVoice;
import com.tellelix.voice.ui.adapter.SettingVoiceListAdapter;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.SlideSwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 设置音色界面
 */
public class SettingVoiceCharacterActivity extends Activity {

	/**
	 * Position of the chosen voice in the icons, tags and beans arrays. onCreate uses the stored
	 * value directly as an index into icons, so it must lie between 0 and 9.
	 */
	public int index = 0;
	/**
	 * Drawable ID of the chosen voice, saved as VOICE_ICON on confirm.
	 */
	public int voiceIcon = 0;
	/**
	 * Voice tag passed to the synthesizer as VOICE_NAME. The default equals tags[0].
	 */
	public String voiceName = "xiaoyan";
	// 顶部标题栏
	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;//标题栏

	@ViewInject(R.id.voice_character_list)
	private ListView listView;//音色列表
	private SpeechSynthesizer mTts;
	/**
	 * Single editor shared by the back, key and confirm paths. Each path commits its writes
	 * synchronously before finishing.
	 */
	private SharedPreferences.Editor editor;
	// 声音合成图标ID
	private int[] icons = { R.drawable.xiaoyan, R.drawable.xiaoyu,
			R.drawable.vixr, R.drawable.vixyun, R.drawable.vixk,
			R.drawable.vixqa, R.drawable.vixying, R.drawable.vixx,
			R.drawable.vinn, R.drawable.vils };
	// 声音合成简介
	private String[] beans = { "小燕（青年女声中英文普通话）","小宇（青年男声中英文普通话）",
			"小蓉（青年女声汉语四川话）","小芸（青年女声汉语东北话）",
			"小坤（青年男声汉语河南话）","小强（青年男声汉语湖南话）",
			"小莹（青年女声汉语陕西话）","小新（童年男声汉语普通话）",
			"楠楠（童年女声汉语普通话）","老孙（老年男声汉语普通话）"};
	// 音色合成英文标签
	private String[] tags = {
			"xiaoyan","xiaoyu","vixr","vixyun","vixk",
			"vixqa","vixying","vixx","vinn","vils"};
	/**
	 * Rows are added in array order, so a list position equals the array index stored as index.
	 */
	private List<SetVoice> list = new ArrayList<>();
	private SettingVoiceListAdapter adapter;
	// 实时播放音色
	@ViewInject(R.id.voice_character_listen_tv)
	private TextView listen_tv;//文字
	@ViewInject(R.id.play_icon)
	private ImageView play_icon;//图片

	//切换开关控件
	@ViewInject(R.id.voice_switch)
	private SlideSwitchButton timing_switch;

	@ViewInject(R.id.voice_character_scroll)
	private ScrollView voice_character_scroll;

	/**
	 * Blocks a second preview until onCompleted runs or startSpeaking returns an error code.
	 */
	private boolean isClick = true;
	/**
	 * Mirrors the play switch. When false, the voice list is hidden.
	 */
	private boolean voice_status = true;
	/**
	 * Set in onSpeakBegin, and stays null if synthesis ends before speech starts.
	 */
	private AnimationDrawable animationDrawable = null;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_voice_character);
		ViewUtils.inject(this); // 注入view和事件
		toptitleText.setText(R.string.setting_voice_character_title);
		// Created with no init listener, and released in onDestroy.
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		sp = SPUtils.getInstance(
				this,"voice_sp_info", MODE_PRIVATE);
		editor = sp.edit();
		// A missing key falls back to 0, the xiaoyan entry. For example, a stored VOICE_INDEX of 3
		// gives voiceIcon R.drawable.vixyun.
		index = sp.getInt("VOICE_INDEX",0);
		voiceIcon = icons[index];
		voice_status = sp.getBoolean(
				"isPlay",true);
		// The name is read separately from the index. The two stay matched because confirm always
		// writes them together.
		voiceName = sp.getString("VOICE_NAME", "xiaoyan");
		initView();
	}

	/**
	 * 方法  初始化试图
	 */
	private void initView() {
		// Every row starts unselected (false).
		for (int i = 0; i < icons.length; i++) {
			list.add(i, new SetVoice(icons[i], tags[i],
					beans[i], false));
		}
		adapter = new SettingVoiceListAdapter(this, list);
		listView.setAdapter(adapter);
		// 设置listView条目单选
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The selection is held only in memory until confirm, so leaving by back discards
				// it.
				index = position;
				voiceIcon = list.get(position).getIcon();
				voiceName = list.get(position).getTag();
				adapter.setSelectedIndex(position);
			}
		});
		if (voice_status) {
			voice_character_scroll.setVisibility(View.VISIBLE);
		} else {
			voice_character_scroll.setVisibility(View.GONE);
		}
		timing_switch.setChecked(voice_status);
		timing_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					voice_character_scroll.setVisibility(View.VISIBLE);
				} else {
					// Turning the switch off stops any preview in progress before hiding the list.
					if (mTts.isSpeaking()) {
						mTts.stopSpeaking();
					}
					voice_character_scroll.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Runs before every preview, so a voice tapped since the last preview is the one used. It
	 * clears earlier parameters, then sets cloud synthesis with the current voiceName and fixed
	 * speed, pitch, volume and stream values.
	 */
	private void setParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
		// 设置在线合成发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME, voiceName);
		// 设置合成语速
		mTts.setParameter(SpeechConstant.SPEED, "50");
		// 设置合成音调
		mTts.setParameter(SpeechConstant.PITCH, "50");
		// 设置合成音量
		mTts.setParameter(SpeechConstant.VOLUME, "50");
		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		// A stored login with user rank 1 additionally gets NET_TYPE custom. With no stored login,
		// or any other rank, that parameter stays unset.
		if(UserUtils.checkUserAuth(sp)!=null
				&&UserUtils.checkUserAuth(
				sp).getUserRank()==1
				){
			BaseUtil.doURLLog("mTts==========","进来了");
			mTts.setParameter(SpeechConstant.NET_TYPE, "custom");
		}
	}

	//事件
	@OnClick({R.id.backbtnlay, R.id.voice_character_listen_lay, R.id.voice_character_comfirm })
	public void click(View v) {
		switch (v.getId()) {
			case R.id.backbtnlay:
				// Only the switch state is saved here, so a tapped but unconfirmed voice is
				// dropped.
				editor.putBoolean("isPlay", timing_switch.isChecked());
				editor.commit();
				finish();
				break;
			case R.id.voice_character_listen_lay://设置文字语音效果试听
				if(isClick){
					isClick=false;
					setParam();
					int code = mTts.startSpeaking("你好呀", mTtsListener);
					// A nonzero return means synthesis did not start, so isClick is restored here
					// rather than in onCompleted.
					if (code != 0) {
						showTip("试听失败" + code);
						isClick = true;
					}
				}
				break;
			case R.id.voice_character_comfirm:
				editor.putInt("VOICE_INDEX", index);
				editor.putString("VOICE_NAME", voiceName);
				editor.putInt("VOICE_ICON", voiceIcon);
				editor.commit();
				// The broadcast carries no extras; the new values are in the preferences committed
				// just above.
				Intent updateright_img = new Intent(
						"voice_updateleft_img");
				sendBroadcast(updateright_img);
				finish();
				break;
		}
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			// Hides the label and shows the icon with the animated drawable, which is taken back
			// from the ImageView and started.
			listen_tv.setVisibility(View.GONE);
			play_icon.setVisibility(View.VISIBLE);
			play_icon.setImageResource(R.drawable.chatleft_voice_playing_animation_white);
			animationDrawable = (AnimationDrawable) play_icon
					.getDrawable();
			animationDrawable.start();

		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos,
                                     int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Restores the label and the still icon whether synthesis finished or failed, then
			// re-enables preview.
			listen_tv.setVisibility(View.VISIBLE);
			play_icon.setVisibility(View.GONE);
			play_icon.setImageResource(R.drawable.chatfrom_voice_playing_white);
			// 合成出错时可能未开始播放，动画尚未创建
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			isClick=true;
			if (error != null) {
				// A non-null error is shown as a tip, after the UI has been reset.
				showTip(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	private void showTip(String str) {
		BaseUtil.showTip(this, str);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the synthesizer created in onCreate.
		mTts.destroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key saves the switch state the same way the on-screen back button
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			editor.putBoolean("isPlay", timing_switch.isChecked());
			editor.commit();
			finish();
		}
		return false;
	}
}
