/*
 * Robolectric tests of the voice-character settings: choosing and trying a speaker, saving it, and
 * the auto-read switch. A new main screen is then started, a question is typed and the
 * synthesizer's record of spoken texts is read. setUp sets a welcome text, and relaunchAndAsk sums
 * up the speech as "count voice first-text". Both tests check that what was saved is honoured on
 * the next launch.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.tellelix.voice.ui.setting.SettingActivityTest.open;
import static com.tellelix.voice.ui.setting.SettingActivityTest.openSettings;
import static com.tellelix.voice.ui.setting.SettingActivityTest.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingVoiceCharacterActivityTest {
	@Before
	public void setUp() throws Exception {
		// The first spoken text expected later is the part of this welcome text before the "-",
		// "你好，试试问我|北京天气|".
		Host.setUp().setWelcomeText("你好，试试问我|北京天气|-每天都有新发现");
	}

	private static SettingVoiceCharacterActivity openVoices() throws Exception {
		SettingVoiceCharacterActivity v = open(openSettings(), R.id.setting_rl_voice_character);
		// Opening Settings may speak, so the record is cleared to count only what the voice screen
		// says.
		SpeechSynthesizer.clearSpoken();
		return v;
	}

	private static boolean checked(ListView list, int row) {
		// Builds the row afresh from the adapter, without a recycled view, so the radio state
		// reflects the adapter's current selection.
		return ((RadioButton) list.getAdapter().getView(row, null, list).findViewById(R.id.rb_right)).isChecked();
	}

	/** Starts the app anew and asks by typing: how many texts were spoken, the last voice, the first text. */
	private static String relaunchAndAsk() throws Exception {
		SpeechSynthesizer.clearSpoken();
		Activity main = Host.launch();
		EditText search = main.findViewById(R.id.search_edit);
		search.setText("你好");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.idle();
		List<String> spoken = SpeechSynthesizer.spokenTexts();
		// For example, nothing spoken and no voice set gives "0 null".
		return spoken.size() + " " + SpeechSynthesizer.lastVoice() + (spoken.isEmpty() ? "" : " " + spoken.get(0));
	}

	@Test
	public void pickedVoiceIsTriedStoredAndThenSpeaksOnTheMainScreen() throws Exception {
		SettingVoiceCharacterActivity v = openVoices();
		ListView list = v.findViewById(R.id.voice_character_list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("小芸（青年女声汉语东北话）",
				((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_voice_name)).getText().toString());
		assertTrue(checked(list, 0));
		// Picking row 3 checks it and unchecks the default row 0.
		list.performItemClick(null, 3, 3);
		assertTrue(checked(list, 3));
		assertFalse(checked(list, 0));

		v.findViewById(R.id.voice_character_listen_lay).performClick();
		assertEquals("[你好呀]", SpeechSynthesizer.spokenTexts().toString());
		assertEquals("vixyun", SpeechSynthesizer.lastVoice());
		// Confirm stores the voice name, its row index and its icon, and closes the screen.
		v.findViewById(R.id.voice_character_comfirm).performClick();
		assertTrue(v.isFinishing());
		assertEquals("vixyun", sp(v).getString("VOICE_NAME", null));
		assertEquals(3, sp(v).getInt("VOICE_INDEX", 0));
		assertEquals(R.drawable.vixyun, sp(v).getInt("VOICE_ICON", 0));

		assertEquals("2 vixyun 你好，试试问我|北京天气|", relaunchAndAsk());
		v = openVoices();
		// When the screen is reopened, the saved index 3 is the checked row again.
		assertTrue(checked(v.findViewById(R.id.voice_character_list), 3));
		v.findViewById(R.id.voice_character_comfirm).performClick();
		assertEquals(R.drawable.vixyun, sp(v).getInt("VOICE_ICON", 0));
	}

	@Test
	public void autoReadSwitchSavedOnBackTurnsSpeakingOffAndOn() throws Exception {
		SettingVoiceCharacterActivity v = openVoices();
		// Turning auto-read off hides the voice list. Pressing back saves the switch, so the next
		// launch speaks nothing.
		v.findViewById(R.id.voice_switch).performClick();
		assertEquals(View.GONE, v.findViewById(R.id.voice_character_scroll).getVisibility());
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(v.isFinishing());
		assertEquals("0 null", relaunchAndAsk());

		v = openVoices();
		v.findViewById(R.id.voice_switch).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.voice_character_scroll).getVisibility());
		v.findViewById(R.id.backbtnlay).performClick();
		// After auto-read is turned on again and saved with the back button, speech resumes with
		// the default voice xiaoyan.
		assertEquals("2 xiaoyan 你好，试试问我|北京天气|", relaunchAndAsk());
	}
}
