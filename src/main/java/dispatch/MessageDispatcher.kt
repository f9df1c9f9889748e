/*
 * Routes each message to the handler set for its channel. A handler with a work queue runs there;
 * one without runs on the caller's thread. A channel with no handler gets a null reply at once. A
 * later setHandler for a channel replaces the earlier entry.
 */
package dispatch

import analytics.WorkQueue
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import messaging.MessageHandler
import messaging.QueueOptions
import messaging.ReplyCallback

/** Hands each channel's messages to its handler, on the handler's queue when it has one. */
class MessageDispatcher {
    private class Entry(val handler: MessageHandler, val queue: WorkQueue?)

    private val handlers = ConcurrentHashMap<String, Entry>()

    fun setHandler(channel: String, handler: MessageHandler, queue: WorkQueue?) {
        handlers[channel] = Entry(handler, queue)
    }

    fun send(channel: String, message: ByteBuffer, callback: ReplyCallback?) {
        val entry = handlers[channel]
        if (entry == null) {
            callback?.reply(null)
            return
        }
        // A missing callback is swapped for one that does nothing, so the handler can always
        // reply.
        val task = Runnable { entry.handler.onMessage(message, callback ?: ReplyCallback {}) }
        if (entry.queue != null) entry.queue.execute(task) else task.run()
    }

    fun createQueue(options: QueueOptions) = WorkQueue(options.serial)
}
