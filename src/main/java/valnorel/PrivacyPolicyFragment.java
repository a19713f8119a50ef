/*
 * Shows privacy policy terms as linked HTML with an agree button. Attaching requires the host to
 * implement Listener. A tap on the button records acceptance in preferences, tells the host, then
 * removes the fragment. The link text is a format string whose built-in policy URL is swapped for
 * the runtime one and whose color slots get the primary color.
 */
package valnorel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Objects;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

	public Listener listener;

	@Override
	public void onAttach(@NonNull Context aContext) {
		// The cast throws ClassCastException when the host does not implement Listener.
		listener = (Listener) aContext;
		super.onAttach(aContext);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater aInflater, @Nullable ViewGroup aContainer,
	                         @Nullable Bundle aSavedInstanceState)
	{
		View root = aInflater.inflate(R.layout.privacy_policy_terms_fragment, aContainer, false);

		Button agreeButton = root.findViewById(R.id.agree_button);
		agreeButton.setOnClickListener(this);

		TextView htmlText = root.findViewById(R.id.html_text);
		int color = ContextCompat.getColor(
				Objects.requireNonNull(getActivity()).getApplicationContext(),
				R.color.primary_color);

		// The mask drops the alpha byte so only the RGB part becomes hex.
		String hexColor = "#" + Integer.toHexString(color & 0xffffff);

		String linkText = getString(R.string.text_links).replace(
				"https://www.softphone.example/en/privacy-policy",
				getPrivacyPolicyUrl());

		// The format string takes the hex color twice, once per slot.
		String text = String.format(linkText, hexColor, hexColor);
		// The flag-taking fromHtml exists only from Android N; older versions use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			htmlText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
		} else {
			htmlText.setText(Html.fromHtml(text));
		}
		// Without this movement method the links render but do not respond to taps.
		htmlText.setMovementMethod(LinkMovementMethod.getInstance());

		return root;
	}

	@Override
	public void onClick(View aView) {
		if (aView != null) {
			if (aView.getId() == R.id.agree_button) {
				// Acceptance is stored before the host is told, so the host can already read the
				// flag.
				acceptPrivacyPolicy();
				listener.onPrivacyPolicyAccepted();
				if (getFragmentManager() != null) {
					getFragmentManager().beginTransaction().remove(this).commit();
				}
			}
		}
	}

	public final void acceptPrivacyPolicy() {
		ValnorelApp
				.getInstance()
				.getPrefs()
				.edit()
				.putBoolean(ValnorelApp
						            .getInstance()
						            .getString(R.string.pref_key_privacy_policy_accept_clicked), true)
				.apply();
	}

	public final String getPrivacyPolicyUrl() {
		return PrivacyPolicy.INSTANCE.getPrivacyPolicyUrl(requireContext());
	}

	public interface Listener {

		void onPrivacyPolicyAccepted();
	}
}
