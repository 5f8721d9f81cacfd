package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object Schedulers {
    /** The dispatcher for background work. */
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.IO
}
