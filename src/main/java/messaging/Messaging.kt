package messaging

import analytics.WorkQueue
import android.content.Intent
import java.nio.ByteBuffer

/** Sends messages to platform channels and sets the handlers that answer them. */
interface Messenger {
    fun write(channel: String, message: ByteBuffer)

    fun writeWithCallback(channel: String, message: ByteBuffer, callback: ReplyCallback?)

    /**
     * Messages for the channel run on taskQueue instead of the sender's thread.
     */
    fun setMessageHandler(channel: String, handler: MessageHandler, taskQueue: WorkQueue)

    fun setMessageHandler(channel: String, handler: MessageHandler)

    fun makeBackgroundTaskQueue(): WorkQueue
}

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer, reply: ReplyCallback)
}

/** Takes the reply to a message, null for none. */
fun interface ReplyCallback {
    fun reply(reply: ByteBuffer?)
}

/**
 * Serial by default, so one queue handles its messages one at a time, in order.
 */
class QueueOptions(@JvmField val serial: Boolean = true)

/** Told of an activity result; answers whether it took it. */
fun interface ResultListener {
    /**
     * Return true only when the result was handled; true stops later listeners.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
