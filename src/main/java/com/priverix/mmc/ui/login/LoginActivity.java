/*
 * Login screen and exit point of the app. The login button sends the typed username and password
 * through UserPresenter.Login and, on code 1, opens MainActivity and finishes. The register button
 * starts RegistrationActivity for a result, which is fed back into Login. The session supplies the
 * prefilled username and a first-login flag that sends a new user to PersonalInfoSettingActivity
 * once.
 */
package com.priverix.mmc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.mmc.R;
import com.priverix.mmc.Session;
import com.priverix.mmc.base.BaseActivity;
import com.priverix.mmc.common.Utils;
import com.priverix.mmc.common.util.DialogUtil;
import com.priverix.mmc.presenter.Function;
import com.priverix.mmc.presenter.UserPresenter;
import com.priverix.mmc.ui.MainActivity;
import com.priverix.mmc.ui.mys.personalinfo.PersonalInfoSettingActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener  {

    private EditText etUserName;
    private EditText etPassWord;
    private View ltLogin;
    /**
     * Serves as both the request code sent to RegistrationActivity and the result code that
     * activity sets on success.
     */
    private final int REGISTER = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText("登录");
        etUserName = (EditText)findViewById(R.id.et_phone);
        etPassWord = (EditText)findViewById(R.id.et_password);
        ltLogin = findViewById(R.id.lt_login);
        
        etUserName.setSelectAllOnFocus(true);
        etPassWord.setSelectAllOnFocus(true);
        // Focus goes to the password field because the username is filled from the session just
        // below. With select-all-on-focus, tapping either field selects all of its text.
        etPassWord.requestFocus();
        etUserName.setText(mSession.getUsername());
        
        findViewById(R.id.btn_forgetpwd).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        
        ltLogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ltLogin.getRootView().getHeight();
				ltLogin.getHeight();
			}
		});
        
    }


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_forgetpwd:
			startActivity(new Intent(mContext, FindPasswordActivity.class));
			break;
		case R.id.btn_login:
			Login();
			break;
		case R.id.btn_register:
			Intent intent = new Intent(mContext, RegistrationActivity.class);
			startActivityForResult(intent, REGISTER);
			break;
		default:
			break;
		}
	}

	private void Login() {

		final String username = etUserName.getText().toString().trim();
		final String password = etPassWord.getText().toString().trim();
		// Only an empty username is rejected here; an empty password is still sent.
		if (username.equals("")) {
			showShortToast("请输入用户名");
		} else {
			showLoadingDialog("正在登录,请稍候...");
			UserPresenter.Login(mContext, username, password,
					new Function.StateRequest() {

						@Override
						public void onComplete(int code, String info) {
							dismissLoadingDialog();
							Utils.showCustomToast(mContext, info);
							if (code == 1) {
								startActivity(new Intent(mContext,
										MainActivity.class));
								// The settings screen starts after MainActivity, so it sits on top
								// and leaving it lands on MainActivity. The flag is cleared first
								// so the screen shows only once.
								if (mSession.isFirst()) {
									mSession.setFirst(false);
									startActivity(new Intent(mContext, PersonalInfoSettingActivity.class));
								}
								finish();
							}
						}
					});
		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		boolean handled = false;
		// Only the first down event of the back key is taken, so a held, repeating key does not
		// reopen the dialog. Returning true stops the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
			DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {                             
				
				@Override
				public void onClick(View v) {
					// The session is closed before System.exit ends the process. Without this
					// confirmation the screen stays.
					Session.get(mContext).close();
					finish();
					System.exit(0);
				}
			});
			handled = true;
		}else{
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 is Activity.RESULT_FIRST_USER, not RESULT_OK. Backing out of registration
		// returns RESULT_CANCELED (0), so it skips the automatic login.
		if(requestCode==REGISTER&&resultCode==REGISTER){
			mSession.setFirst(true);
			etUserName.setText(data.getStringExtra("username"));
			etPassWord.setText(data.getStringExtra("password"));
			Login();
		}
	}
	
}
