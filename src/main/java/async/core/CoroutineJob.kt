package async.core

/** A running request, as the app's HTTP helper returns it. */
typealias CoroutineJob = kotlinx.coroutines.Job
