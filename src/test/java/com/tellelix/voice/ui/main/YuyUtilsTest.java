/*
 * Feeds hand-written JSON replies directly into YuyUtils.getYuyResult and checks the single
 * AnswerModel that it posts to a Handler. It covers result codes, services and missing fields that
 * the launched app's replies do not reach. Replies are written with single quotes and turned into
 * double quotes before parsing, and a content field may itself hold escaped JSON. Two further
 * tests check side effects: the app-exit command opens settings, and the call and message commands
 * answer for an unknown name.
 */
package com.tellelix.voice.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.tellelix.voice.common.model.AnswerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The branches of YuyUtils for replies the stand-in server never sends. */
@RunWith(RobolectricTestRunner.class)
public class YuyUtilsTest {
	/**
	 * The fallback text expected whenever a reply cannot be matched to a handled service,
	 * including a reply that has no moreResults field.
	 */
	static final String UNKNOWN = "未找出结果，已反馈给客服美眉，程序猿哥哥又要加班了！";

	/** Parses one reply (single quotes for double) and returns the one answer it posts. */
	private static AnswerModel answer(String reply) {
		return answer(RuntimeEnvironment.getApplication(), reply);
	}

	/**
	 * Every reply must produce exactly one message with what == 1; the assertion inside
	 * handleMessage runs on the main looper, so a wrong code fails the test while the looper
	 * idles.
	 */
	private static AnswerModel answer(Context context, String reply) {
		List<AnswerModel> answers = new ArrayList<>();
		// Every single quote is replaced, so a reply cannot contain a literal apostrophe; the
		// escaped \' pairs become \" and so remain valid quotes inside the nested content strings.
		new YuyUtils().getYuyResult(context, reply.replace('\'', '"'), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				assertEquals(1, msg.what);
				answers.add((AnswerModel) msg.obj);
			}
		});
		// The answer is posted to the Handler, not returned, so the main looper must be idled
		// before the list holds it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	@Test
	public void textsOfEachResultCodeAndTheFallbacks() {
		// "-1" with a service of its own: its content, and the hot texts as suggestions
		AnswerModel chat = answer("{'resultCode':'-1','service':'chat','content':'聊聊天','msg':null,'moreResults':['热门新闻','热门动漫']}");
		assertEquals("聊聊天", chat.getText());
		assertNull(chat.getUrl());
		assertEquals(Arrays.asList("热门新闻", "热门动漫"), chat.getList());
		// "0": several translations joined, a plain text of another service
		assertEquals("apple;Apple", answer("{'resultCode':'0','service':'translation','operation':'QUERY','contentType':'obj',"
				+ "'content':{'src':'苹果','dst':['apple','Apple']},'msg':null,'moreResults':[]}").getText());
		AnswerModel joke = answer("{'resultCode':'0','service':'joke','operation':'QUERY','contentType':'str','content':'一个笑话','msg':null,'moreResults':[]}");
		assertEquals("一个笑话", joke.getText());
		assertNull(joke.getUrl());
		// null: a phone service the app does not handle
		assertEquals(UNKNOWN, answer("{'resultCode':null,'service':'music','operation':'PLAY','contentType':'str',"
				+ "'content':'{\\'rc\\':0,\\'service\\':\\'music\\',\\'operation\\':\\'PLAY\\'}','msg':null,'moreResults':[]}").getText());
		// a reply without moreResults
		assertEquals(UNKNOWN, answer("{'resultCode':'0','service':'joke','msg':null}").getText());
	}

	@Test
	public void exitOpensTheAppInfoToStopTheAppNotItsUninstall() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// AnswersTest.installCalc makes an app named 计算器 with package com.example.calc visible to
		// the package manager, as the assertions below rely on.
		AnswersTest.installCalc(screen);
		// The activity is passed as the context so that the settings screen it starts is recorded
		// on this activity's shadow.
		assertEquals("服从命令，已打开计算器的应用信息，点强行停止就能关闭它", answer(screen, "{'resultCode':null,'msg':null,'moreResults':[],"
				+ "'content':'{\\'service\\':\\'app\\',\\'operation\\':\\'EXIT\\',\\'semantic\\':{\\'slots\\':{\\'name\\':\\'计算器\\'}}}'}").getText());
		// EXIT opens the application details settings for the named package, so the user can
		// force-stop the app; no uninstall intent is sent.
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shown.getAction());
		assertEquals("package:com.example.calc", shown.getDataString());
	}

	@Test
	public void emptyCodeWithANameNotInTheContactsIsNotCalledOrTexted() {
		// Shared tail of both replies: an empty code slot with a name that has no contact. It also
		// closes the semantic object, the nested content object and the outer reply.
		String slots = "\\'semantic\\':{\\'slots\\':{\\'name\\':\\'李四\\',\\'code\\':\\'\\'}}}'}";
		assertEquals("没有找到李四的号码，你是不是记错了呢", answer("{'resultCode':null,'msg':null,'moreResults':[],"
				+ "'content':'{\\'service\\':\\'telephone\\',\\'operation\\':\\'CALL\\'," + slots).getText());
		// The message SEND service gives the same not-found text as the telephone CALL service.
		assertEquals("没有找到李四的号码，你是不是记错了呢", answer("{'resultCode':null,'msg':null,'moreResults':[],"
				+ "'content':'{\\'service\\':\\'message\\',\\'operation\\':\\'SEND\\'," + slots).getText());
	}
}
