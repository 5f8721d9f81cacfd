// Stand-in for the push-messaging client library (FirebaseMessagingService, RemoteMessage,
// FirebaseMessaging): the push server can't be had here. A message or a new token reaches the
// service as the intent it is started with; the token is made on this device.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** A delivered push message: its data payload. */
class RemoteMessage(private val data: Map<String, String>) {
    fun getData(): Map<String, String> = data
}

/**
 * Hands each message it is started with to onMessageReceived: the intent's string extras are the
 * message's data. An intent with action NEW_TOKEN hands its "token" extra to onNewToken instead.
 */
abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (intent?.action == ACTION_NEW_TOKEN) {
            onNewToken(extras!!.getString("token")!!)
        } else if (extras != null) {
            onMessageReceived(RemoteMessage(extras.keySet().associateWith { extras.getString(it) ?: "" }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}

/** Gives this device's push token: made once, then kept. */
class FirebaseMessaging private constructor() {
    /**
     * The token is kept only in this process's memory, so a new process gets a new one, unlike the
     * library, which stores the token across restarts.
     */
    private val token: String by lazy { UUID.randomUUID().toString() }

    /**
     * The Task is already complete when returned, unlike the library's, which completes once the
     * token is fetched.
     */
    fun getToken(): Task<String> = Tasks.forResult(token)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
