/*
 * Holds an integer tag and two untyped values whose meaning depends on the method called. Each
 * method casts first and second to the types it needs, so a holder works only with the methods
 * that match how it was built. The same object serves as job callback, task continuation, entry
 * transformer and executable, covering pointer-tree merging, marker files, bundle re-sending and
 * asset-pack setup.
 */
package unnamed

import android.app.job.JobParameters
import android.content.ComponentName
import android.os.Bundle
import android.util.Log
import com.yandex.metrica.ConfigurationJobService
import com.yandex.metrica.impl.ob.O6
import java.io.File
import java.io.IOException

/**
 * Only execute reads t, where 3 selects the session check.
 */
internal class MultiTaskHolder(
	private val t: Int,
	private val first: Any,
	private val second: Any
) : JobCallback, TaskContinuation, EntryTransformer, Executable, O6 {

	/**
	 * Job form: first is the job parameters and second is the service that a() finishes them on.
	 */
	constructor(service: ConfigurationJobService, params: JobParameters) :
            this(t = 6, first = params, second = service)
	/**
	 * Pointer form: second is a new, empty NodeParent tree and first is the given coordinates.
	 */
	constructor(rootCoordinates: Coordinates) : this(first = rootCoordinates, second = NodeParent(), t = 0)

	/**
	 * Finishes the job without asking for a reschedule; any error, a failed cast included, is
	 * dropped.
	 */
	override fun a() {
		try {
			(second as ConfigurationJobService).jobFinished(first as JobParameters, false)
		}
		catch (e: Throwable) {
		}
	}

	fun dispatchPointerEvent(pointerId: Long, pointerInputFilters: HitTestResult) {
		var lastParentNode = second as NodeParent
		// existing nodes are reused until the first filter without a matching child
		var merging = true
		// Example: with an existing tree A→B and filters [A, C, D], A is reused, C is added under
		// A and D under C; the pointer id ends up on all three.
		for (i in 0 until pointerInputFilters.size) {
			val inputEvent = pointerInputFilters.values[i] as PointerInputFilter
			val child = if (merging) (lastParentNode.children.firstOrNull { it.pointerInputFilter == inputEvent })
			else null
			when (child) {
				null -> {
					merging = false
					val newChild = PointerNode(inputEvent)
					newChild.pointerIds.add(PointerId(pointerId))
					lastParentNode.children.add(newChild)
					lastParentNode = newChild
				}
				else -> {
					child.isIn = true
					// Only reused nodes need this check, since new nodes start with just this id.
					if (!child.pointerIds.contains(PointerId(pointerId)))
						child.pointerIds.add(PointerId(pointerId))
					lastParentNode = child
				}
			}
		}
	}

	fun createMarker() {
		try {
			// createNewFile leaves an existing file untouched, and its false result is not
			// examined.
			File((second as FileStore).directory, (first as String)).createNewFile()
		}
		catch (e: IOException) {
			Log.e("FirebaseCrashlytics", "Error creating marker: " + (first as String), e)
		}
	}

	fun dispatchChanges(internalPointerEvent: RuleSet, isInBounds: Boolean): Boolean {
		val shouldDispatch =
			(second as NodeParent).buildCache(internalPointerEvent.changes, first as LayoutCoordinates, internalPointerEvent, isInBounds)
		// When the cache build returns false, both event passes are skipped.
		if (!shouldDispatch) return false
		val shouldDispatch2 =
			(second as NodeParent).dispatchMainEventPass(internalPointerEvent.changes, first as LayoutCoordinates, internalPointerEvent, isInBounds)
		// The final pass is called before the ||, so a true main-pass result cannot skip it.
		return (second as NodeParent).dispatchFinalEventPass(internalPointerEvent) || shouldDispatch2
	}

	override fun then(source: Task2): Any {
		val inProgressTaskImpl = first as RpcClient
		val task = second as Bundle
		return when {
			// Runnable::run runs the continuation on the thread that completes send; failed tasks
			// and bundles without the key are returned unchanged as source.
			source.isSuccessful && (source.result as Bundle?)?.containsKey("google.messenger") == true ->
				inProgressTaskImpl.send(task).continueWithTask(Runnable::run, HtmlUtil.RESPONSE_CONTINUATION)
			else -> source
		}
	}

	override fun execute(): Any {
		return when (t) {
			3 -> {
				with(first as SessionTracker) {
					val bundle = second as Bundle
					val sessionId = bundle.getInt("session_id")
					when {
						// A session id of 0, or an id with no tracked session, yields true.
						sessionId == 0 -> true
						!sessions.containsKey(sessionId) -> true
						else -> {
							val session = sessions[sessionId] as PackSession
							when (session.state.status) {
								// A stored status of 6 yields false whatever the bundle says.
								// Otherwise the result is the negation of checkStatus on the
								// stored status and the bundle's status, read under the key joined
								// from "status" and the pack name.
								6 -> false
								else -> !checkStatus(session.state.status, bundle.getInt(HtmlUtil.joinKey("status", SessionTracker.packNameOf(bundle))))
							}
						}
					}
				}
			}
			else -> {
				// For any t other than 3, both extraction services in the context's package are
				// enabled before the component is verified and returned.
				val service = (first as Executable).execute() as AssetPackComponent
				val context = (second as ContextProvider).context()
				ComponentEnabler.enable(context.packageManager,
					ComponentName(context.packageName,
						"com.google.android.play.core.assetpacks.AssetPackExtractionService"))
				ComponentEnabler.enable(context.packageManager,
					ComponentName(context.packageName,
						"com.google.android.play.core.assetpacks.ExtractionForegroundService"))
				Checks.verify(service)
				service
			}
		}
	}

	override fun transform(entry: ValueEntry): EntryBuilder {
		val source = first as EntryBuilder
		val key = second as String
		val result = source.copy()
		result.put(key, entry)
		(result.flags as MutableMap<String, Boolean>)[key] = true
		return result
	}
}
