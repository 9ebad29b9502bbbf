/*
 * Base list node that ties a handler to its job; job must be assigned before dispose or toString,
 * which unlink the node from the job or print it.
 */
package app.coroutines

internal abstract class JobHandle : LinkedListNode(), DisposableHandle, Incomplete {
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
    override fun dispose() { job.removeNode(this) }
    override fun toString(): String = "$classSimpleName@$hexAddress[job@${job.hexAddress}]"

    lateinit var job: JobSupport
}
