/*
 * Runs the username and password login screen and forwards the user's choices to a
 * LoginMainListener. While either field has focus the screen is in editing mode, which hides the
 * create-account button, the logo and the QR entry. Touching the background, pressing back or
 * submitting leaves that mode and shows them again. A login press without a username first shows
 * an anonymous-registration dialog, and an empty password shows a second dialog. Confirming each
 * dialog continues the chain until submitLogin saves the trimmed fields to shared preferences and
 * passes Credentials on. Stored values are reloaded into the fields on creation, on resume and
 * whenever the page becomes visible.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.widget.TextInputLayoutHelper;
import com.valnorel.android.zoiperbeta.app.R;

public class LoginNavigator extends Fragment implements DialogResultListener,
		View.OnClickListener {

	public interface LoginMainListener {
		void onCreateAccountClicked();

		void onQrLoginClicked();

		void onLoginRequested(Credentials credentials);
	}

	private static final String TAG = "LoginMainFragment";

	public LoginMainListener listener;

	public EditText usernameInput;
	public EditText passwordInput;
	public Button createAccountButton;
	public ImageView qrImage;
	public TextView qrLogText;
	public ImageView logoView;
	public String username;
	public String password;

	/**
	 * True from the moment a field gains focus until editing ends; finishEditing and onBackPressed
	 * act only while it is set.
	 */
	public boolean editing = false;

	/**
	 * Makes the typing analytics event fire once per fragment instance, on the first non-empty
	 * text in either field.
	 */
	public boolean fieldChanged = false;

	public TextWatcher fieldWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!fieldChanged) {
				if (s.length() > 0) {
					AnalyticsHelper.logEvent(getContext(), "login_fields_type");
					fieldChanged = true;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Returning false leaves the touch event to other handlers after editing ends.
	 */
	private boolean onTouchFinishEditing(View view, MotionEvent motionEvent) {
		finishEditing();
		return false;
	}

	/**
	 * Hides the keyboard from whichever field has focus, then restores the hidden controls and
	 * clears focus.
	 */
	public final void finishEditing() {
		if (editing) {
			if (usernameInput.isFocused()) {
				hideKeyboard(usernameInput);
			}

			if (passwordInput.isFocused()) {
				hideKeyboard(passwordInput);
			}

			showButtons();
			clearFocusAndHide();
			editing = false;
		}
	}

	/**
	 * Only gaining focus matters; losing it leaves editing mode on until finishEditing, back or
	 * submit.
	 */
	public void onFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			hideButtons();
			editing = true;
		}
	}

	/**
	 * The fields are saved and re-read into username and password before Credentials are built.
	 * The listener therefore receives the trimmed on-screen values, or the previous values when
	 * the inputs do not exist.
	 */
	public final void submitLogin() {
		saveCredentials();

		Credentials credentials = new Credentials(username, password);
		editing = false;

		if (listener != null) {
			listener.onLoginRequested(credentials);
		}
	}

	public final void saveCredentials() {
		if (null != usernameInput) {
			username = usernameInput.getText().toString().trim();
		}

		if (null != passwordInput) {
			password = passwordInput.getText().toString().trim();
		}

		// The username needs at least one character, but the password is only null-checked, so an
		// empty password string overwrites a saved one. apply runs only if something was put.
		boolean usernameValid = username != null && !username.isEmpty();
		boolean passwordValid = password != null;
		boolean toSave = usernameValid || passwordValid;

		SharedPreferences.Editor editor =
			ValnorelApp.getInstance().getPrefs().edit();

		if (usernameValid) {
			editor.putString("login_username", username);
		}

		if (passwordValid) {
			editor.putString("login_password", password);
		}

		if (toSave) {
			editor.apply();
		}
	}

	public void clearFocusAndHide() {
		usernameInput.clearFocus();
		passwordInput.clearFocus();
		UiUtils.hideSoftInput(getView());
	}

	public void hideButtons() {
		// The create-account button becomes INVISIBLE and keeps its space, while the other three
		// become GONE and give theirs up.
		createAccountButton.setVisibility(Button.INVISIBLE);
		logoView.setVisibility(ImageView.GONE);
		qrImage.setVisibility(View.GONE);
		qrLogText.setVisibility(View.GONE);
	}

	public void showButtons() {
		createAccountButton.setVisibility(Button.VISIBLE);
		logoView.setVisibility(ImageView.VISIBLE);
		qrImage.setVisibility(View.VISIBLE);
		qrLogText.setVisibility(TextView.VISIBLE);
	}

	public final void loadCredentials() {
		SharedPreferences preferences =
			ValnorelApp.getInstance().getPrefs();

		// Missing keys give null, which setText shows as empty text.
		username = preferences.getString("login_username", null);
		password = preferences.getString("login_password", null);

		if (usernameInput != null) {
			usernameInput.setText(username);
		}

		if (passwordInput != null) {
			passwordInput.setText(password);
		}
	}

	/**
	 * Skips the dialog when the fragment is detached; otherwise focus and keyboard are dropped
	 * before it shows. Its answers come back by tag through onDialogConfirmed and onDialogShown.
	 */
	public final void showAnonymousRegistrationDialog() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			if (LogFlags.isDebugLogging()) {
				Logger.log(TAG, "Cannot show AnonymousRegistration dialog - " +
					"activity is null");
			}
			return;
		}

		BaseDialog2 anonymousRegistrationDialog =
			new AnonymousRegistrationDialog(getContext(), this);
		clearFocusAndHide();
		anonymousRegistrationDialog.show(activity.getSupportFragmentManager());
	}

	public final void proceedWithPassword() {
		// The password is read again from the input. Whitespace-only counts as empty and is
		// cleared from the field before the no-password dialog opens.
		String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			passwordInput.setText("");
			showAuthWithoutPasswordDialog();
		} else {
			clearFocusAndHide();
			submitLogin();
		}
	}

	public final void showAuthWithoutPasswordDialog() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			if (LogFlags.isDebugLogging()) {
				Logger.log(TAG, "Cannot show AuthenticationWithoutPassword " +
					"dialog - activity is null");
			}
			return;
		}

		BaseDialog2 authWithoutPasswordDialog =
			new AuthenticationWithoutPasswordDialog(getContext(), this);
		clearFocusAndHide();
		authWithoutPasswordDialog.show(activity.getSupportFragmentManager());
	}

	/**
	 * Chooses the path by the trimmed username: empty goes to the anonymous-registration dialog,
	 * anything else to the password check. The Credentials object is used only for this test.
	 */
	public final void onLoginClicked() {
		String username = usernameInput != null ?
			usernameInput.getText().toString().trim() : "";
		String password = passwordInput != null ?
			passwordInput.getText().toString().trim() : "";
		Credentials credentials = new Credentials(username, password);

		if (credentials.getUsername() == null ||
			credentials.getUsername().isEmpty()
		) {
			showAnonymousRegistrationDialog();
		} else {
			proceedWithPassword();
		}
	}

	/**
	 * Shared by the QR image and its caption; the analytics event is logged only when a listener
	 * is set.
	 */
	public class QrClickListener implements View.OnClickListener {
		@Override
			public void onClick(View view) {
			if (listener != null) {
				AnalyticsHelper.logEvent(view.getContext().getApplicationContext(), "login_click_qr");
				listener.onQrLoginClicked();
			}
		}
	}

	public void setListener(LoginMainListener listener) {
		this.listener = listener;
	}


	/**
	 * Inflates the login layout and wires up its views.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
		if (LogFlags.isDebugLogging()) {
			Logger.log(TAG, "onCreateView");
		}

		View view = layoutInflater.inflate(R.layout.login_main_fragment, viewGroup, false);
		view.setOnTouchListener(this::onTouchFinishEditing);

		TextInputLayoutHelper usernameInputLayout =
			(TextInputLayoutHelper) view.findViewById(R.id.textinputlayout_username_id);
		TextInputLayoutHelper passwordInputLayout =
			(TextInputLayoutHelper) view.findViewById(R.id.textinputlayout_password_id);
		usernameInputLayout.addFocusChangeListener(this::onFocusChanged);
		passwordInputLayout.addFocusChangeListener(this::onFocusChanged);

		// Username and password inputs
		usernameInput = view.findViewById(R.id.edittext_username_id);
		passwordInput = view.findViewById(R.id.edittext_password_id);
		usernameInput.addTextChangedListener(fieldWatcher);
		passwordInput.addTextChangedListener(fieldWatcher);

		createAccountButton = view.findViewById(R.id.button_create_account_id);
		createAccountButton.setOnClickListener(this);

		logoView = view.findViewById(R.id.imageview_logo_id);

		// QR Code Image
		QrClickListener qrLoginClickListener = new QrClickListener();

		qrImage = view.findViewById(R.id.imageview_qr_id);
		qrImage.setOnClickListener(qrLoginClickListener);

		// Login QR Text
		qrLogText = view.findViewById(R.id.textview_log_with_qr_id);
		qrLogText.setOnClickListener(qrLoginClickListener);

		// Login Button
		Button loginButton = view.findViewById(R.id.button_login_id);
		loginButton.setOnClickListener(this);

		// Runs after the text watchers are attached, so restored non-empty text can fire the
		// one-time typing event.
		loadCredentials();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		UiUtils.hideSoftInput(getView());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes back the cached strings, which saveCredentials and loadCredentials keep in step
		// with preferences.
		usernameInput.setText(username);
		passwordInput.setText(password);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (LogFlags.isDebugLogging()) {
			Logger.log(TAG, "onViewCreated");
		}
		View usernameScrollView =
			view.findViewById(dagger.android.support.R.id.scrollView);
		usernameScrollView.setBackgroundColor(ContextCompat.getColor(getContext(),
			R.color.login_activity_background));
		View loginMainFragment = view.findViewById(R.id.login_main_fragment);
		loginMainFragment.setBackgroundColor(ContextCompat.getColor(getContext(),
			R.color.login_activity_background));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every state save also writes the current fields to preferences.
		saveCredentials();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// On becoming visible the keyboard is hidden unless the user is mid-edit. Stored
		// credentials are then reloaded, replacing whatever the fields hold.
		if (isVisibleToUser && !editing) {
			UiUtils.hideSoftInput(getView());
		}

		if (isVisibleToUser) {
			loadCredentials();
		}
	}

	public final void hideKeyboard(View view) {
		InputMethodManager imm =
			(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onDialogConfirmed(String tag) {
		// Confirming the anonymous dialog moves on to the password check, which may open the
		// second dialog. Confirming that one submits with whatever password is present.
		if (tag.equals("AnonymousRegistrationDialogFragment")) {
			proceedWithPassword();
		}
		if (tag.equals("AuthenticationWithoutPasswordDialogFragment")) {
			submitLogin();
		}
	}

	@Override
	public void onDialogShown(String tag) {
		// Focuses the field that each dialog concerns and opens the keyboard on it.
		if (tag.equals("AnonymousRegistrationDialogFragment")) {
			usernameInput.requestFocus();
			UiUtils.showSoftInput(getView());
		}
		if (tag.equals("AuthenticationWithoutPasswordDialogFragment")) {
			passwordInput.requestFocus();
			UiUtils.showSoftInput(getView());
		}
	}

	/**
	 * Notifies fragment if back button is pressed to handle its interactivity.
	 *
	 * @return {@code true} if back pressed event is handled by this fragment,
	 * {@code false} otherwise
	 */
	public boolean onBackPressed() {
		// Consumes back only while editing. It leaves edit mode like finishEditing does, but does
		// not hide the keyboard per focused field.
		if (editing) {
			showButtons();
			clearFocusAndHide();
			editing = false;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_create_account_id: {
				if (listener != null) {
					listener.onCreateAccountClicked();
				}
			} break;

			// A trimmed-empty username is cleared and focused, and the surrounding controls are
			// hidden, before the anonymous-registration dialog opens. Otherwise onLoginClicked
			// repeats the username test and continues.
			case R.id.button_login_id: {
				String username = usernameInput.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					usernameInput.setText("");
					usernameInput.requestFocus();
					hideButtons();
					showAnonymousRegistrationDialog();
				} else {
					onLoginClicked();
				}
			} break;
		}
	}
}
