package com.example.geekhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.geekhome.act.AddressAct;
import com.example.geekhome.act.BasicInformation;
import com.example.geekhome.act.FeedBock;
import com.example.geekhome.act.HomeActivity;
import com.example.geekhome.act.IsPhoneAct;
import com.example.geekhome.act.LoginAct;
import com.example.geekhome.act.Registration;
import com.example.geekhome.act.SetUpAct;
import com.example.geekhome.act.UnBindingDeviceAct;
import com.example.geekhome.act.VersionAct;
import com.example.geekhome.act.WebAct;
import com.example.geekhome.act.yuyin;
import com.example.geekhome.act.zhaohuimima;
import com.example.geekhome.fragment.Fragment4;
import com.example.geekhome.host.HostStandIns;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Md5;
import com.example.geekhome.util.MutipartEntityHttpUtils;
import com.example.geekhome.util.Untils;
import com.example.geekhome.util.UtilPhon;
import com.example.geekhome.view.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Tab 我的 and the account screens it opens, driven from MainActivity -> HomeActivity -> 我的. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Context app;
	private ActivityController<HomeActivity> home;

	@Before
	public void freshPrefs() throws Exception {
		HostStandIns.install();
		// ConstServerMethod caches the preferences of the first context it saw; each test has its own.
		Field prefs = ConstServerMethod.class.getDeclaredField("mPrefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		app = RuntimeEnvironment.getApplication();
		new File(UtilPhon.HeadImg_Path).delete();
	}

	/** MainActivity's 吉客首页 button, then the tab bar's 我的. */
	private HomeActivity accountTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		((TabLayout) home.get().findViewById(R.id.tablinearlayout)).getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Fragment4);
		return home.get();
	}

	/** Clicks a view and starts the screen it opened. */
	private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickFor(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a toast with the given text. */
	private static void toast(final String text) throws Exception {
		TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void finished(final Activity a) throws Exception {
		TestSupport.waitFor(a.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits for the next activity the screen starts. */
	private static Intent started(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitFor("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	private static String mailLog() throws Exception {
		return new String(Files.readAllBytes(Path.of("target/stub/mail.log")), StandardCharsets.UTF_8);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabShowsLoginUntilLoggedInThenNameAndDownloadedHead() throws Exception {
		HomeActivity tab = accountTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ispersonal_false).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ispersonal_true).getVisibility());
		tab.findViewById(R.id.ispersonal_false).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		String name = TestSupport.login(app);
		// A head on the backend that is no picture is not saved, so the next visit downloads again.
		Fragment4 account = (Fragment4) tab.getSupportFragmentManager().findFragmentById(R.id.fragment);
		File upload = new File(app.getCacheDir(), "head.png");
		Files.write(upload.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
		account.uploadHead(upload);
		toast("上传成功");
		home.pause().resume();
		Thread.sleep(1500);
		assertFalse(new File(UtilPhon.HeadImg_Path).exists());
		try (FileOutputStream out = new FileOutputStream(upload)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowToast.reset();
		account.uploadHead(upload);
		toast("上传成功");
		home.pause().resume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ispersonal_true).getVisibility());
		assertEquals(name, text(tab, R.id.username));
		final ImageView head = (ImageView) tab.findViewById(R.id.userimage);
		final Object placeholder = head.getDrawable();
		TestSupport.waitFor("downloaded head image", new Callable<Boolean>() {
			public Boolean call() {
				return head.getDrawable() != placeholder;
			}
		});
		assertTrue(new File(UtilPhon.HeadImg_Path).length() > 0);
		// shown round, in the downloaded picture's colour
		Bitmap saved = BitmapFactory.decodeFile(UtilPhon.HeadImg_Path);
		Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
		assertEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void loginFetchesSessionChecksFieldsAndStoresUser() throws Exception {
		String name = TestSupport.login(app);
		String userId = ConstServerMethod.getUserId(app);
		ConstServerMethod.setUserId(app, null);
		ConstServerMethod.setIslogin(app, null);
		ConstServerMethod.setSessionId(app, null);
		ConstServerMethod.setCookie(app, null);
		LoginAct login = open(accountTab(), R.id.ispersonal_false, LoginAct.class);
		TestSupport.waitFor("session", new Callable<Boolean>() {
			public Boolean call() {
				return ConstServerMethod.getSessionId(app) != null && ConstServerMethod.getCookie(app) != null;
			}
		});
		clickFor(login, R.id.lagin_but, "账号密码不能为空！！");
		type(login, R.id.name_text, name);
		type(login, R.id.pas_text, "wrong1");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		clickFor(login, R.id.lagin_but, "网络连接失败,请检查网络");
		shadowOf(cm).setActiveNetworkInfo(network);
		login.findViewById(R.id.lagin_but).performClick();
		toast("用户名或密码错误");
		assertNull(ConstServerMethod.getIslogin(app));
		type(login, R.id.pas_text, "secret1");
		login.findViewById(R.id.lagin_but).performClick();
		finished(login);
		assertEquals("islogin", ConstServerMethod.getIslogin(app));
		assertEquals(name, ConstServerMethod.getuserName(app));
		assertEquals(userId, ConstServerMethod.getUserId(app));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void registrationChecksFieldsRegistersAndOpensMailSite() throws Exception {
		LoginAct login = open(accountTab(), R.id.ispersonal_false, LoginAct.class);
		TestSupport.waitFor("session", new Callable<Boolean>() {
			public Boolean call() {
				return ConstServerMethod.getSessionId(app) != null;
			}
		});
		Registration reg = open(login, R.id.registration_but, Registration.class);
		int[] fields = { R.id.email, R.id.nickname, R.id.pas, R.id.ispas };
		int[] cleans = { R.id.registration_clean2, R.id.registration_clean3, R.id.registration_clean4, R.id.registration_clean5 };
		for (int i = 0; i < fields.length; i++) {
			type(reg, fields[i], "x");
			reg.findViewById(cleans[i]).performClick();
			assertEquals("", text(reg, fields[i]));
		}
		clickFor(reg, R.id.registration_but, "以上必填项各项都不能为空！！");
		String name = "r" + System.nanoTime();
		type(reg, R.id.nickname, name);
		type(reg, R.id.pas, "pass11");
		type(reg, R.id.ispas, "pass12");
		type(reg, R.id.email, name + "@qq.com");
		clickFor(reg, R.id.registration_but, "两次密码不一样！！");
		type(reg, R.id.ispas, "pass11");
		type(reg, R.id.email, name + "qq.com");
		clickFor(reg, R.id.registration_but, "邮箱格式错误！！");
		type(reg, R.id.email, name + "@qq.com");
		reg.findViewById(R.id.registration_but).performClick();
		Intent site = started(reg);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://mail.qq.com", site.getDataString());
		assertTrue(reg.isFinishing());
		assertTrue(mailLog().contains("To: " + name + "@qq.com"));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
		String[] session = TestSupport.post("/getSessionIdServlet", null).split("\n");
		JSONObject reply = new JSONObject(TestSupport.post("/geekhome/userServlet", session[1], "method", "l", "user.userName", name,
				"user.password", Md5.toMd5("pass11"), "sessionid", session[0].split("/")[0]));
		assertEquals("1", reply.getString("state"));
	}

	@Test
	public void passwordMailChecksAddressSendsAndOpensMailSite() throws Exception {
		String name = TestSupport.login(app);
		ConstServerMethod.setIslogin(app, null);
		zhaohuimima find = open(open(accountTab(), R.id.ispersonal_false, LoginAct.class), R.id.zhaohui, zhaohuimima.class);
		// its title row: the title, no back arrow
		assertNull(find.findViewById(R.id.back));
		ArrayList<View> title = new ArrayList<View>();
		find.getWindow().getDecorView().findViewsWithText(title, "找回密码", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		type(find, R.id.ispas, "nobody");
		clickFor(find, R.id.registration_but, "邮箱格式错误");
		find.findViewById(R.id.registration_clean5).performClick();
		assertEquals("", text(find, R.id.ispas));
		type(find, R.id.ispas, name + "@mail.example");
		find.findViewById(R.id.registration_but).performClick();
		Intent site = started(find);
		assertEquals("https://baidu.com", site.getDataString());
		toast("新密码已发送到您的邮箱");
		assertTrue(mailLog().contains("To: " + name + "@mail.example\nSubject: GeekHome 找回密码"));
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void profileShowsUserAndUploadsCroppedHead() throws Exception {
		String name = TestSupport.login(app);
		ConstServerMethod.setPhone(app, "13900001111");
		BasicInformation info = open(accountTab(), R.id.view_true, BasicInformation.class);
		assertEquals(name, text(info, R.id.Username));
		assertEquals("13900001111", text(info, R.id.phonetext));
		assertEquals(name + "@mail.example", text(info, R.id.email_badic));

		info.findViewById(R.id.touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(new File(UtilPhon.HeadImg_Path)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		info.findViewById(R.id.touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_tv).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		ImageView head = (ImageView) info.findViewById(R.id.head);
		Object placeholder = head.getDrawable();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("上传成功");
		assertTrue(head.getDrawable() != placeholder);
		byte[] saved = Files.readAllBytes(new File(UtilPhon.HeadImg_Path).toPath());
		String held = TestSupport.post("/geekhome/HeadImgDownServlet", ConstServerMethod.getCookie(app));
		assertEquals(new String(saved, StandardCharsets.UTF_8), held);
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void twoUploadsAtOnceAnswerEachItsOwnListener() throws Exception {
		TestSupport.login(app);
		File file = new File(app.getCacheDir(), "head.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		final String[] replies = new String[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("method", "UI");
			MutipartEntityHttpUtils.postFile("https://www.appserver.example/geekhome/headImgUpServlet", ConstServerMethod.getCookie(app), file,
					map, new MutipartEntityHttpUtils.OnMutipartFinishListener() {
						public void onSuccess(String content) {
							replies[n] = content;
						}

						public void onFaile(int errorCode) {
							replies[n] = "" + errorCode;
						}

						public void onFaileException(Exception e) {
							replies[n] = e.toString();
						}
					});
		}
		TestSupport.waitFor("both replies", () -> replies[0] != null && replies[1] != null);
		assertEquals("1", replies[0]);
		assertEquals("1", replies[1]);
	}

	@Test
	public void phoneAndAddressAreCheckedAndSaved() throws Exception {
		String name = TestSupport.login(app);
		BasicInformation info = open(accountTab(), R.id.view_true, BasicInformation.class);
		IsPhoneAct phone = open(info, R.id.phone, IsPhoneAct.class);
		clickFor(phone, R.id.submit_phone, "手机号码不能为空！");
		type(phone, R.id.phone_text, "1234567");
		clickFor(phone, R.id.submit_phone, "手机号码错误！");
		type(phone, R.id.phone_text, "13812345678");
		phone.findViewById(R.id.submit_phone).performClick();
		finished(phone);
		assertEquals("13812345678", ConstServerMethod.getPhone(app));

		AddressAct address = open(info, R.id.address, AddressAct.class);
		clickFor(address, R.id.submit, "请输入详细的住址！！");
		type(address, R.id.city_text, "杭州");
		type(address, R.id.street_text, "文一路");
		type(address, R.id.specific_text, "8号");
		address.findViewById(R.id.submit).performClick();
		toast("提交成功！！");
		assertTrue(address.isFinishing());
		String[] session = TestSupport.post("/getSessionIdServlet", null).split("\n");
		// a new login on the backend (it renews the token) shows the phone it now holds
		JSONObject user = new JSONObject(TestSupport.post("/geekhome/userServlet", session[1], "method", "l", "user.userName", name,
				"user.password", Md5.toMd5("secret1"), "sessionid", session[0].split("/")[0])).getJSONObject("user");
		assertEquals("13812345678", user.getString("phone"));
	}

	@Test
	public void settingsClearAboutAndLogout() throws Exception {
		TestSupport.login(app);
		final String cookie = ConstServerMethod.getCookie(app);
		String sid = ConstServerMethod.getSessionId(app);
		UtilPhon.isFile();
		new FileOutputStream(UtilPhon.HeadImg_Path).close();
		SetUpAct setup = open(accountTab(), R.id.setup_person, SetUpAct.class);
		clickFor(setup, R.id.setup_empty, "已清空！！");
		WebAct about = open(setup, R.id.setup_about, WebAct.class);
		assertEquals("关于我们", text(about, R.id.web_text));
		assertEquals("http://www.app-server.example/solong/about.html",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		setup.findViewById(R.id.exit_login).performClick();
		assertTrue(setup.isFinishing());
		assertNull(ConstServerMethod.getIslogin(app));
		assertNull(ConstServerMethod.getUserId(app));
		assertNull(ConstServerMethod.getCookie(app));
		assertFalse(new File(UtilPhon.HeadImg_Path).exists());
		TestSupport.waitFor("the backend session to lose its user", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TestSupport.post("/getSessionIdServlet", cookie).split("\n")[0].endsWith("/");
			}
		});
		home.pause().resume();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.ispersonal_false).getVisibility());
		TestSupport.sentOverHttps(sid);
	}

	@Test
	public void feedbackTakesCategoryTextAndContact() throws Exception {
		TestSupport.login(app);
		FeedBock feed = open(open(accountTab(), R.id.setup_person, SetUpAct.class), R.id.setup_feedback, FeedBock.class);
		assertEquals("意见反馈", text(feed, R.id.title_text));
		assertEquals("功能建议", text(feed, R.id.feedback_text));
		clickFor(feed, R.id.title_view, "说点什么吧");
		feed.findViewById(R.id.backclass).performClick();
		Dialog categories = ShadowDialog.getLatestDialog();
		categories.findViewById(R.id.opinion4).performClick();
		assertFalse(categories.isShowing());
		assertEquals("设备问题", text(feed, R.id.feedback_text));
		assertEquals(4, ConstServerMethod.getCheckBox(app));
		type(feed, R.id.edit_text, "电机声音太大");
		type(feed, R.id.feed_edit, "13812345678");
		feed.findViewById(R.id.title_view).performClick();
		toast("反馈成功，谢谢您的支持");
		assertTrue(feed.isFinishing());
		TestSupport.sentOverHttps(ConstServerMethod.getSessionId(app));
	}

	@Test
	public void versionShowsCurrentAndDownloadsNewer() throws Exception {
		SetUpAct setup = open(accountTab(), R.id.setup_person, SetUpAct.class);
		VersionAct version = open(setup, R.id.setup_update, VersionAct.class);
		assertEquals("1.0", text(version, R.id.version_text));
		version.findViewById(R.id.upversion).performClick();
		TestSupport.waitFor("the download dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.findViewById(R.id.progress) != null;
			}
		});
		Intent install = started(version);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(4000 * "GeekHome update 2.0\n".length(), new File(install.getData().getPath()).length());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		version = open(setup, R.id.setup_update, VersionAct.class);
		version.findViewById(R.id.upversion).performClick();
		toast("版本以是最新");
	}

	@Test
	public void voiceWordsAreSaved() throws Exception {
		yuyin words = open(accountTab(), R.id.yuyin, yuyin.class);
		int[] fields = { R.id.mingling1, R.id.mingling2, R.id.mingling3, R.id.mingling4, R.id.mingling5, R.id.mingling6 };
		for (int i = 0; i < fields.length; i++) {
			type(words, fields[i], " 词" + (i + 1) + " ");
		}
		clickFor(words, R.id.baocun, "保存成功");
		assertTrue(words.isFinishing());
		SharedPreferences saved = app.getSharedPreferences("zhiling", Context.MODE_PRIVATE);
		for (int i = 1; i <= 6; i++) {
			assertEquals("词" + i, saved.getString("mingling" + i, null));
		}
	}

	@Test
	public void otherRowsOpenBindingShareAndHotline() {
		HomeActivity tab = accountTab();
		tab.findViewById(R.id.bangdingxinxi).performClick();
		assertEquals(UnBindingDeviceAct.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		clickFor(tab, R.id.fenxiang, "敬请期待！");
		tab.findViewById(R.id.guanfangdianhua).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(tab).getNextStartedActivity());
		tab.findViewById(R.id.guanfangdianhua).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-55501234", dial.getDataString());
	}

	@Test
	public void rulesMailMobileAndMd5() {
		assertTrue(Untils.isEmail("a.b-c@mail.example.com"));
		assertFalse(Untils.isEmail("a@b"));
		assertFalse(Untils.isEmail("ab.example.com"));
		assertTrue(Untils.isMobileNO("13812345678"));
		assertFalse(Untils.isMobileNO("12812345678"));
		assertFalse(Untils.isMobileNO("1381234567"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.toMd5("abc"));
	}
}
