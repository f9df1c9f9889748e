package messaging

import analytics.WorkQueue
import android.content.Intent
import java.nio.ByteBuffer

/** Sends messages to platform channels and sets the handlers that answer them. */
interface Messenger {
    fun write(p0: String, p1: ByteBuffer)

    fun writeWithCallback(p0: String, p1: ByteBuffer, p2: ReplyCallback?)

    fun load(p0: String, p1: MessageHandler, p2: WorkQueue)

    fun loadWithoutFile(p0: String, p1: MessageHandler)

    fun fetchConfig(): WorkQueue
}

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer, reply: ReplyCallback)
}

/** Takes the reply to a message, null for none. */
fun interface ReplyCallback {
    fun reply(reply: ByteBuffer?)
}

class QueueOptions(@JvmField val serial: Boolean = true)

/** Told of an activity result; answers whether it took it. */
fun interface ResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
