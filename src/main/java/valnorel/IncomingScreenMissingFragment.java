/*
 * Shows a warning screen about a missing incoming call screen, titled through setActionBarTitle,
 * with one button that opens a support article through an ACTION_VIEW intent; finished does
 * nothing.
 */
package valnorel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnorel.android.zoiperbeta.app.R;

public class IncomingScreenMissingFragment extends StatisticsBaseFragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_incoming_screen_missing_layout, container, false);
		((Button) root.findViewById(R.id.incoming_screen_missing_tutorial_button)).setOnClickListener(this::onTutorialClicked);
		setActionBarTitle(R.string.warnings_incoming_screen_title);
		return root;
	}

	@Override
	public void finished() {
		//NOOP
	}

	private void onTutorialClicked(View v) {
		openSupportArticle();
	}

	public final void openSupportArticle() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://help.example/en/support/home/article/220/Missing_incoming_call_notification")));
	}
}
