/*
 * Drives the app's account flows end to end under Robolectric. It covers registration by phone or
 * email, sign-in with a wrong password, with a code the server asks for, and with a reset or
 * changed password. It also covers sign-out with and without pending uploads, binding a phone or
 * email, login protection and an expired session. Each test starts its own local ApiServer, seeds
 * members into it and reads back the verification codes it issued, so no message has to be
 * received. Screens are clicked through as a user would, and most tests end on the 我的 tab,
 * checking its bracketed texts for the signed-in name.
 */
package com.ixrirel.guanjia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrirel.guanjia.app.AesCipher;
import com.ixrirel.guanjia.entity.InvoiceMemberEntity;
import com.ixrirel.guanjia.ui.MainActivity;
import com.ixrirel.guanjia.ui.TallyActivity;
import com.ixrirel.guanjia.ui.mine.AccountSetActivity;
import com.ixrirel.guanjia.ui.mine.BindPhoneActivity;
import com.ixrirel.guanjia.ui.mine.ChangePWActivity;
import com.ixrirel.guanjia.ui.mine.LoginActivity;
import com.ixrirel.guanjia.ui.mine.RegisterActivity;
import com.ixrirel.guanjia.ui.mine.ResetPWActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * A new server is started through AppTestSupport before each test and stopped after it.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Phone registration takes two presses of the same next-step button. The first, with the
	 * agreement ticked, asks for a code and reveals the phone registration panel. The second
	 * submits code, name and password.
	 */
	@Test
	public void registerByPhoneSignsIn() throws Exception {
		MainActivity main = openMine();
		main.findViewById(R.id.rl_account).performClick();
		LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		final RegisterActivity register = AppTestSupport.next(login, RegisterActivity.class);
		type(register, R.id.et_phone, "13800138000");
		// Without the agreement ticked the form is refused with the license toast, as the last
		// refused row of the email registration test shows.
		register.findViewById(R.id.cb_agree).performClick();
		register.findViewById(R.id.tv_next_step).performClick();
		// The code request goes through the server, so the test polls until the panel turns
		// visible instead of checking right after the click.
		AppTestSupport.waitFor(() -> register.findViewById(R.id.ll_phone_register).getVisibility() == View.VISIBLE);
		// The code the server issued for this phone number is read straight from it.
		type(register, R.id.et_num, server.lastCode("13800138000"));
		type(register, R.id.et_name, "小明");
		type(register, R.id.et_password, "secret12");
		register.findViewById(R.id.tv_next_step).performClick();
		// Registration closes the screen once the user is signed in; backTo returns to main, whose
		// 我的 tab then shows the new name.
		AppTestSupport.waitFor(register::isFinishing);
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[小明]"));
	}

	@Test
	public void signInWithWrongPasswordThenWithTheCodeTheServerAsksFor() throws Exception {
		// Only this test seeds its member with the last flag true. With it, the correct password
		// is answered by the security panel asking for a code, not by signing in at once.
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), true);
		MainActivity main = openMine();
		main.findViewById(R.id.rl_account).performClick();
		final LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		type(login, R.id.et_name, "小红");
		type(login, R.id.et_pw, "secret13");
		login.findViewById(R.id.tv_login).performClick();
		// The wrong password ends in this toast while the screen stays open, so the same
		// LoginActivity is used again below.
		AppTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.et_pw, "secret12");
		login.findViewById(R.id.tv_login).performClick();
		AppTestSupport.waitFor(() -> login.findViewById(R.id.rl_security_pop).getVisibility() == View.VISIBLE);
		// The code is looked up under the member's stored phone number, although the user typed a
		// name to sign in.
		type(login, R.id.et_verify_code, server.lastCode("13900139000"));
		login.findViewById(R.id.tv_login_confirm).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[小红]"));
	}

	/**
	 * The save button is pressed twice: first to check the code and reveal the new-password
	 * fields, then to store the new password. The sign-in screen stays open underneath and is used
	 * again afterwards.
	 */
	@Test
	public void resetPasswordByPhoneThenSignInWithIt() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		main.findViewById(R.id.rl_account).performClick();
		final LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		// The forgot link only offers a choice; the phone option is what starts ResetPWActivity.
		login.findViewById(R.id.tv_forgetpw).performClick();
		login.findViewById(R.id.tv_phone_pw).performClick();
		final ResetPWActivity reset = AppTestSupport.next(login, ResetPWActivity.class);
		type(reset, R.id.et_num, "13900139000");
		reset.findViewById(R.id.tv_send_verification).performClick();
		// Sending is asynchronous, so wait until the server holds a code for this number before
		// reading it.
		AppTestSupport.waitFor(() -> server.lastCode("13900139000") != null);
		type(reset, R.id.et_verification, server.lastCode("13900139000"));
		reset.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(() -> reset.findViewById(R.id.llNewPassword).getVisibility() == View.VISIBLE);
		type(reset, R.id.etPassword, "newpass34");
		type(reset, R.id.etPasswordAgain, "newpass34");
		reset.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(reset::isFinishing);

		// Here the phone number goes in the name field.
		type(login, R.id.et_name, "13900139000");
		type(login, R.id.et_pw, "newpass34");
		login.findViewById(R.id.tv_login).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[小红]"));
	}

	/**
	 * After signing out, the local member table must hold one row named label_myself rather than
	 * the account's name, and signing in again must still work.
	 */
	@Test
	public void signOutWithoutSyncThenSignInAgain() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");

		// Nothing was recorded since signing in, so signOut's confirmation-dialog path applies.
		signOut(main);
		assertTrue(mine(main).contains("[" + main.getString(R.string.mine_nologin) + "]"));
		List<InvoiceMemberEntity> members = DataSupport.findAll(InvoiceMemberEntity.class);
		assertEquals(1, members.size());
		assertEquals(main.getString(R.string.label_myself), members.get(0).getMemberName());

		signIn(main, "小红", "secret12");
		assertTrue(mine(main).contains("[小红]"));
	}

	/**
	 * The bound email and the protection switch are read from a newly opened settings screen, so
	 * they must come from stored state, not from the closed screen's views.
	 */
	@Test
	public void bindEmailAndProtectionShowAfterReopening() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");
		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		// The email row opens the same BindPhoneActivity used for phones, here fed an email
		// address.
		settings.findViewById(R.id.rl_email).performClick();
		BindPhoneActivity bind = AppTestSupport.next(settings, BindPhoneActivity.class);
		type(bind, R.id.et_num, "xh@mail.example");
		bind.findViewById(R.id.tv_send_verification).performClick();
		AppTestSupport.waitFor(() -> server.lastCode("xh@mail.example") != null);
		type(bind, R.id.et_verification, server.lastCode("xh@mail.example"));
		bind.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(bind::isFinishing);
		AppTestSupport.backTo(settings);
		// The toast appears only after the request is answered, hence the wait.
		settings.findViewById(R.id.cb_switch).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("登录保护已开启"));
		settings.findViewById(R.id.iv_back).performClick();
		// Back closes the settings screen at once, so no wait is needed here.
		assertTrue(settings.isFinishing());

		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity reopened = AppTestSupport.next(main, AccountSetActivity.class);
		assertEquals("xh@mail.example", ((TextView) reopened.findViewById(R.id.tv_status)).getText().toString());
		// The switch state is shown by its background, so the test compares the drawable resource
		// that background was created from.
		assertEquals(R.drawable.icon_switch_open,
				shadowOf(reopened.findViewById(R.id.cb_switch).getBackground()).getCreatedFromResId());
	}

	/**
	 * Changing the password asks only for the new one, twice; signing out and back in with it must
	 * then succeed.
	 */
	@Test
	public void changePasswordThenSignInWithIt() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");
		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		settings.findViewById(R.id.tv_change_pw).performClick();
		ChangePWActivity change = AppTestSupport.next(settings, ChangePWActivity.class);
		type(change, R.id.et_pw, "newpass34");
		type(change, R.id.et_pw_again, "newpass34");
		change.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(change::isFinishing);

		// ChangePWActivity returns to the settings screen, which has to be closed before main is
		// on top again.
		settings.findViewById(R.id.iv_back).performClick();
		AppTestSupport.backTo(main);
		signOut(main);
		signIn(main, "小红", "newpass34");
		assertTrue(mine(main).contains("[小红]"));
	}

	/**
	 * An entry made while offline is still pending, so sign-out offers the sync panel instead of
	 * the plain dialog. Choosing to sync first must add rows on the server before the user is
	 * signed out.
	 */
	@Test
	public void signOutAfterSyncingWhatWasRecordedOffline() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keep the active network so it can be restored after recording offline.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the entry can only be saved on the device.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(0);
		// settle lets the tab switch finish before the record button is looked up.
		AppTestSupport.settle();
		main.findViewById(R.id.tv_record).performClick();
		final TallyActivity tally = AppTestSupport.next(main, TallyActivity.class);
		type(tally, R.id.et_title, "午饭");
		type(tally, R.id.et_amount, "25");
		tally.findViewById(R.id.tally_submit).performClick();
		AppTestSupport.waitFor(tally::isFinishing);
		// The network is back before sign-out, so the upload started from the sync panel can reach
		// the server.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();

		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		settings.findViewById(R.id.tv_submit).performClick();
		// With an upload pending, the sign-out button shows this panel; in signOut, with nothing
		// pending, an AlertDialog appears instead.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_logout_pop).getVisibility());
		// The row count before the upload lets the check below prove that the offline entry
		// reached the server.
		int held = server.rowCount("小红");
		settings.findViewById(R.id.tv_logout_sync).performClick();
		AppTestSupport.waitFor(settings::isFinishing);
		assertTrue(server.rowCount("小红") > held);
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[" + main.getString(R.string.mine_nologin) + "]"));
	}

	/**
	 * Email registration needs no code. Once every rule holds and the agreement is ticked, the
	 * next-step press registers and signs in directly.
	 */
	@Test
	public void registerByEmailAfterTheNameAndPasswordRules() throws Exception {
		MainActivity main = openMine();
		main.findViewById(R.id.rl_account).performClick();
		LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = AppTestSupport.next(login, RegisterActivity.class);
		// Switches the form to email registration.
		register.findViewById(R.id.tv_email).performClick();
		// Each row holds email, name, password and the name of the string resource the toast must
		// show. Each row breaks one rule; for example, the second has a one-character name. The
		// last row is valid, but the agreement box is still unticked.
		String[][] refused = { { "xm@mail", "小明", "secret12", "register_wrong_email_tips" },
				{ "xm@mail.example", "明", "secret12", "register_wrong_account_length_tips" },
				{ "xm@mail.example", "12345", "secret12", "register_wrong_account_num_tips" },
				{ "xm@mail.example", "xm@a", "secret12", "register_wrong_account_at_tips" },
				{ "xm@mail.example", "小明", "12345", "register_wrong_format_pwd_tips" },
				{ "xm@mail.example", "小明", "secret12", "register_agree_license_tips" } };
		for (String[] entry : refused) {
			type(register, R.id.et_num, entry[0]);
			type(register, R.id.et_name, entry[1]);
			type(register, R.id.et_password, entry[2]);
			register.findViewById(R.id.tv_next_step).performClick();
			AppTestSupport.settle();
			// Resource names are resolved to ids at run time, so the table can list them as plain
			// strings.
			int id = register.getResources().getIdentifier(entry[3], "string", register.getPackageName());
			assertEquals(register.getString(id), ShadowToast.getTextOfLatestToast());
		}
		// The fields still hold the last row's valid values, so ticking the agreement is the only
		// change needed.
		register.findViewById(R.id.cb_agree).performClick();
		register.findViewById(R.id.tv_next_step).performClick();
		AppTestSupport.waitFor(register::isFinishing);
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[小明]"));
	}

	/**
	 * A member with only an email starts with the phone unbound. Binding a phone turns protection
	 * on without the switch being touched, and unbinding turns it off and restores the unbound
	 * text.
	 */
	@Test
	public void bindPhoneTurnsProtectionOnAndUnbindTurnsItOff() throws Exception {
		server.addMember("小红", null, "xh@mail.example", new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");
		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		TextView phone = settings.findViewById(R.id.tv_phone);
		assertEquals(settings.getString(R.string.account_bind_status), phone.getText().toString());
		settings.findViewById(R.id.rl_phone).performClick();
		BindPhoneActivity bind = AppTestSupport.next(settings, BindPhoneActivity.class);
		type(bind, R.id.et_num, "13900139000");
		bind.findViewById(R.id.tv_send_verification).performClick();
		AppTestSupport.waitFor(() -> server.lastCode("13900139000") != null);
		type(bind, R.id.et_verification, server.lastCode("13900139000"));
		bind.findViewById(R.id.tv_save).performClick();
		AppTestSupport.waitFor(bind::isFinishing);
		AppTestSupport.backTo(settings);
		assertEquals("13900139000", phone.getText().toString());
		assertEquals(R.drawable.icon_switch_open, shadowOf(settings.findViewById(R.id.cb_switch).getBackground()).getCreatedFromResId());

		settings.findViewById(R.id.rl_phone).performClick();
		// With a phone bound, pressing its row opens the pop with the unbind option.
		settings.findViewById(R.id.tv_pop_cancelbind).performClick();
		// The pop hides once the unbind request is answered.
		AppTestSupport.waitFor(() -> settings.findViewById(R.id.rl_pop).getVisibility() == View.GONE);
		assertEquals(settings.getString(R.string.account_bind_status), phone.getText().toString());
		assertEquals(R.drawable.icon_switch_close, shadowOf(settings.findViewById(R.id.cb_switch).getBackground()).getCreatedFromResId());
	}

	/**
	 * After the server ends all sessions, the next request from settings sends the user to sign-in
	 * with this toast. Leaving it without signing in leaves 我的 signed out until a fresh sign-in.
	 */
	@Test
	public void expiredSessionBringsTheSignInScreenBack() throws Exception {
		server.addMember("小红", "13900139000", null, new AesCipher().encrypt("secret12"), false);
		MainActivity main = openMine();
		signIn(main, "小红", "secret12");
		main.findViewById(R.id.rl_account).performClick();
		final AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		// Sessions end only on the server; the app learns of it when the switch press makes a
		// request.
		server.expireSessions();
		settings.findViewById(R.id.cb_switch).performClick();
		// peekNextStartedActivity turns non-null once settings has started another activity, here
		// the sign-in screen.
		AppTestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		LoginActivity login = AppTestSupport.next(settings, LoginActivity.class);
		assertEquals("会话已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		// Back out of sign-in and settings without signing in.
		login.findViewById(R.id.iv_back).performClick();
		settings.findViewById(R.id.iv_back).performClick();
		AppTestSupport.backTo(main);
		assertTrue(mine(main).contains("[" + main.getString(R.string.mine_nologin) + "]"));

		signIn(main, "小红", "secret12");
		assertTrue(mine(main).contains("[小红]"));
	}

	/**
	 * Starts the app and moves to tab 2, 我的, which holds the account row; settle lets the fragment
	 * appear before its views are looked up.
	 */
	private static MainActivity openMine() {
		MainActivity main = AppTestSupport.startApp();
		((FragmentTabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
		AppTestSupport.settle();
		return main;
	}

	/**
	 * All texts under the tab content, each in brackets, as the checks for "[name]" expect.
	 */
	private static String mine(MainActivity main) {
		return AppTestSupport.texts(main.findViewById(R.id.tabContent));
	}

	/** From 我的, not signed in: the sign-in screen with name and password, back on 我的. */
	private static void signIn(MainActivity main, String name, String password) throws Exception {
		// The account row opens LoginActivity while signed out and AccountSetActivity once signed
		// in, as the tests use it.
		main.findViewById(R.id.rl_account).performClick();
		LoginActivity login = AppTestSupport.next(main, LoginActivity.class);
		type(login, R.id.et_name, name);
		type(login, R.id.et_pw, password);
		login.findViewById(R.id.tv_login).performClick();
		// The login screen closes only after a successful sign-in, so waiting for it doubles as
		// the success check.
		AppTestSupport.waitFor(login::isFinishing);
		AppTestSupport.backTo(main);
	}

	/** From 我的, signed in, nothing left to sync: 账号设置, 退出登录 and its confirmation, back on 我的. */
	private static void signOut(MainActivity main) throws Exception {
		main.findViewById(R.id.rl_account).performClick();
		AccountSetActivity settings = AppTestSupport.next(main, AccountSetActivity.class);
		// With nothing to sync, the confirmation is an AlertDialog whose positive button signs
		// out.
		settings.findViewById(R.id.tv_submit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(settings::isFinishing);
		AppTestSupport.backTo(main);
	}

	/**
	 * Fills a field with setText, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
