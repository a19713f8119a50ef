/*
 * Shows the intro layout and, when its button is tapped, sets a flag on the activity-scoped view
 * model; the fragment does no navigation itself.
 */
package valnorel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

/**
 * Introduction to the call-transcription service, shown by BanafoLoginActivity while
 * authorization can still begin. Its button marks the activity-scoped flag, on which the activity
 * replaces this fragment with BanafoLoginFragment2.
 */
class BanafoLoginFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and the safe calls below rely on that.
     */
    var binding: FragmentBanafoIntroBinding? = null

    /**
     * Scoped to the activity, so the flag set here is the one the activity observes.
     */
    val viewModel: BanafoLoginActions by activityViewModels<BanafoLoginViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        binding = FragmentBanafoIntroBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        binding?.button?.setOnClickListener {
            // The log line is written only when debug logging is on, but the flag is marked either
            // way.
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "continue to login")
            }
            viewModel.markFlag()
        }
    }

    companion object {
        private const val TAG = "BanafoIntroFragment"
    }
}
