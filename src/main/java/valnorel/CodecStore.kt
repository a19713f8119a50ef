package valnorel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class CodecStore {

    private val codecs = CopyOnWriteArrayList<AccountEntryBase>()

    /**
     * Returns the live backing list, not a copy, so callers see entries appear as the background
     * load adds them.
     */
    fun getCodecList(): List<AccountEntryBase> = codecs

    // Fills the list in the background on the IO dispatcher
    fun loadCodecs(zDb: ValnorelDatabase) {
        // Returns before loading finishes. Until then the list may be empty or partial.
        CoroutineScope(Dispatchers.IO).launch {
            codecs.addAll(zDb.generalCodecs)
        }
    }
}
