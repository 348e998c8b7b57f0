/*
 * Groups unrelated helpers in one singleton that also implements four interfaces, whose overrides
 * follow reduceArray. rememberAnimatedFloat delegates to rememberAnimatable, which caches one
 * animation per call site in the composer's slot table. findMethod, findMethodByTypes and
 * invokeComposable let invokeComposableByName call a composable reflectively, adding the composer,
 * "changed" and default-mask arguments. Other helpers evaluate callback-based array and object
 * calls, hash files, derive split names from APK file names, walk a node tree without recursion,
 * block on a task and choose a tile source from settings. The helpers share no mutable state.
 */
package unnamed

import android.util.Base64
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

object MiscUtils:pg4, g81, td6, js2 {
	/**
	 * Returns nothing and only throws, so callers that pass this check can cast the encoder to cd2
	 * themselves.
	 */
	fun requireJsonEncoder(encoder:f81) {
		if (encoder !is cd2) {
			throw IllegalStateException(("This serializer can be used only with Json format." +
												 "Expected Encoder to be JsonEncoder, got ${encoder::class}"))
		}
	}

	/**
	 * Shows at most one ExchangeButton among the children of the container from n10.E(session): a
	 * button is added only when none is found, so repeated show calls never stack buttons, and
	 * hiding removes whichever button was found.
	 */
	fun toggleOverlayView(session: ChatSession, show:Boolean) {
		val exchButton = em5.h(n10.E(session)).filterIsInstance<ExchangeButton>().firstOrNull()
		if (exchButton == null && show) {
			val button = ExchangeButton(session)
			n10.E(session).addView(button)
		}else if (!show) {
			n10.E(session).removeView(exchButton)
		}
	}

	fun rememberAnimatedFloat(
		transition:e72,
		targetValue: Float,
		animationSpec:d72, composer:he0,
	): e72.a {
		// The e/G pair brackets a composer group so the remembered animation stays keyed to this
		// call site; the animation starts at 0f and converts with pm5.a_5.
		composer.e(1399864148)
		val animation = rememberAnimatable(transition, 0f, targetValue, pm5.a_5, animationSpec, composer)
		composer.G()
		return animation
	}

	fun rememberAnimatable(
		transition:e72,
		initialValue: Number,
		targetValue:Number,
		typeConverter:bg5,
		animationSpec:d72, composer:he0,
	): e72.a {
		// The outer group opened here is closed by the final G, and the inner one wraps the
		// remember step.
		composer.e(1847699412)
		composer.e(-3687241)
		var cached = composer.f()
		// The slot holds the he0.a.a sentinel only on first composition, so the animation is
		// created once and the cached object is reused on every recomposition.
		if (cached === he0.a.a) {
			cached = transition.a(initialValue, targetValue, typeConverter, animationSpec)
			composer.B(cached)
		}
		composer.G()
		val animation = cached as e72.a
		// Current initial and target values and the spec reach o61.g on every composition, while
		// the animation object stays the cached one.
		o61.g(f72(initialValue, animation, targetValue, animationSpec), composer)
		o61.a(animation, h72(transition, animation), composer)
		composer.G()
		return animation
	}

	/**
	 * Unlike requireJsonEncoder, this returns the decoder already cast to sc2.
	 */
	fun requireJsonDecoder(decoder:ur0): sc2 {
		return decoder as? sc2
			?: throw IllegalStateException("This serializer can be used only with Json format." +
												"Expected Decoder to be JsonDecoder, got ${decoder::class}")
	}

	/**
	 * Maps an APK file name to a split name, where the empty string stands for the base split; any
	 * other extension throws IllegalArgumentException.
	 */
	fun getSplitName(file: File): String {
		if (!file.name.endsWith(".apk")) {
			throw IllegalArgumentException("Non-apk found in splits directory.")
		}

		// Strips the extension plus an optional numeric suffix, e.g. "base-xxhdpi_3.apk" becomes
		// "base-xxhdpi".
		val fileName = file.name.replaceFirst("(_\\d+)?\\.apk".toRegex(), "")

		val splitName = when {
			fileName == "base-master" || fileName == "base-main" -> {
				""
			}

			fileName.startsWith("base-") -> {
				// "base-xxhdpi" becomes "config.xxhdpi", a configuration split of the base.
				fileName.replace("base-", "config.")
			}

			else -> {
				// "feature-xxhdpi" becomes "feature.config.xxhdpi", while "feature-master" passes
				// through "feature.config.master" and ends as "feature".
				fileName.replace("-", ".config.")
					.replace(".config.master", "")
					.replace(".config.main", "")
			}
		}

		return splitName
	}

	/**
	 * Walks the tree from root in pre-order without recursion, calling visitor.b on entering a
	 * node and visitor.a on leaving it, with root at depth 0. It descends to k()[0] when f() is
	 * positive, and otherwise moves on through o(), climbing through a_5 first while o() is null.
	 */
	fun traverseTree(visitor: ub3, root: nb3) {
		em5.p(root)
		var node: nb3? = root
		var depth = 0

		while (node != null) {
			// Read before visitor.b runs, because after a removal a_5 reads null and the parent
			// would otherwise be lost.
			val mParent = node.a_5
			visitor.b(node, depth)
			if (mParent != null) {
				// the visitor removed the node: continue with the one now at its index
				if (node.a_5 == null) {
					val indexOfChild = node.b_4
					node = mParent.k()[indexOfChild] as nb3
				}
			}
			if (node.f() > 0) {
				node = node.k()[0] as nb3
				depth++
			} else {
				while (true) {
					// Leaves every finished node on the way up; the depth > 0 test keeps the climb
					// from passing above root.
					if (node!!.o() == null && depth > 0) {
						visitor.a(node, depth)
						node = node.a_5
						depth--
						continue
					}
					break
				}

				visitor.a(node!!, depth)
				// Root is left last, and stopping here keeps the walk from moving on to root's own
				// o() outside the subtree.
				if (node == root) {
					break
				}

				node = node.o()
			}
		}
	}

	@Throws(IOException::class, NoSuchAlgorithmException::class)
	fun computeSha256(files:List<File>): String {
		val digest = MessageDigest.getInstance("SHA256")
		val buffer = ByteArray(8192)

		for (file in files) {
			val fileInputStream:InputStream = FileInputStream(file)

			// use closes each stream even when read throws, and the IOException still reaches the
			// caller.
			fileInputStream.use { stream ->
				while (true) {
					val read = stream.read(buffer)
					if (read == -1) {
						break
					}

					if (read > 0) {
						digest.update(buffer, 0, read)
					}
				}
			}
		}

		val encodedToString:String = Base64.encodeToString(
			digest.digest(),
			Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
		)

		return encodedToString
	}

	/**
	 * Looks up call.a as a property of target and calls it when it is an i46; a property of any
	 * other type throws. Without such a property only hasOwnProperty is handled, testing whether
	 * the j() of the first argument, evaluated in scope, names a property.
	 */
	fun callObjectFunction(target: w46, call: n66, scope: yl6, args: ArrayList<*>): r56 {
		return if (target.a(call.a)) {
			val value = target.d(call.a)
			if (value is i46) {
				val callback = value
				return callback.b(scope, args)
			}
			throw IllegalArgumentException(String.format("%s is not a function", call.a))
		} else {
			if ("hasOwnProperty" == call.a) {
				rn6.h(1, "hasOwnProperty", args)
				return if (target.a(scope.b(args[0] as r56).j()))
					r56.y0
				else
					r56.z0
			}
			throw IllegalArgumentException(String.format("Object has no function %s", call.a))
		}
	}

	/**
	 * For each index from array.v() where array.z holds, calls callback with (element, index as
	 * a46, array) and stores the callback result r, not the element, at the same index. The filter
	 * returns early with what it has collected once r.o() equals stopOn; a non-null keepOn keeps
	 * only results whose o() matches it.
	 */
	fun filterArray(array: h36, scope: yl6, callback: q56, stopOn: Boolean?, keepOn: Boolean?): h36 {
		val result = h36()
		val iterator: Iterator<Int> = array.v()
		while (true) {
			while (iterator.hasNext()) {
				val index = iterator.next() as Int
				if (array.z(index.toInt())) {
					val r = callback.b(
						scope,
						listOf(array.t(index), a46(index.toDouble()), array)
					)
					if (r.o() == stopOn) {
						return result
					}
					if (keepOn != null) {
						if ( r.o() == keepOn)
							result.y(index, r)
					} else {
						result.y(index, r)
					}
				}
			}
			return result
		}
	}

	/**
	 * Folds the array with callback(accumulator, element, index, array), from the front when
	 * leftToRight and from the back otherwise. args[1], when present, seeds the accumulator after
	 * evaluation in scope; otherwise the first element in the chosen direction seeds it.
	 */
	fun reduceArray(
		array: h36,
		scope: yl6,
		args: ArrayList<*>,
		leftToRight: Boolean,
	): r56 {
		var end: Int
		rn6.i(1, "reduce", args)
		rn6.j(2, "reduce", args)
		val first = args[0] as r56
		val callbackValue = scope.b(first)
		if (callbackValue !is i46) {
			throw IllegalArgumentException("Callback should be a method")
		}

		val callback = callbackValue
		var accumulator: r56? = null
		if (args.size == 2) {
			val initial: r56? = args[1] as r56
			accumulator = scope.b(initial)
			if (accumulator is t36) {
				throw IllegalArgumentException("Failed to parse initial value")
			}
		}else{
			if(array.s()==0)
				throw IllegalStateException("Empty array with no initial value error")
		}

		// For size 4 right to left: start 3, end 0, step -1; without an initial value, element 3
		// seeds the accumulator and the loop visits 2, 1 and 0.
		var start = if (leftToRight) 0 else array.s() - 1
		val size = array.s()
		end = if (leftToRight) size - 1 else 0
		val step = if(leftToRight)1 else  -1

		if (accumulator == null) {
			accumulator = array.t(start.toDouble().toInt())
			start += step
		}

		var index = start
		// Multiplying by step makes one test cover both directions: index <= end going up and
		// index >= end going down.
		while ((end - index) * step >= 0) {
			if (array.z(index)) {
				accumulator = callback.b(
					scope, listOf(
						accumulator,
						array.t(index.toDouble().toInt()),
						a46(index.toDouble()), array
					)
				)
				// A t36 callback result aborts the fold, the same type rejected for the initial
				// value.
				if (accumulator is t36) {
					throw IllegalStateException("Reduce operation failed")
				}

				index += step
			} else {
				index += step
			}
		}
		return accumulator!!
	}

	/**
	 * Adds up the i of every nw3 in event.a with pd3.g, starting from pd3.b, and hands the total
	 * with -density.Z(64) to pd3.h.
	 */
	override fun a(density: ym, event: iw3): Long {
		var offset = pd3(pd3.b)

		val changes: List<nw3> = event.a
		val size = changes.size

		for (i in 0 until size) {
			val change: nw3 = changes[i]
			val sum = pd3.g(
				offset.a,
				change.i
			)
			offset = pd3(sum)
		}

		val total = offset.a
		return pd3.h(-density.Z(64), total)
	}

	/**
	 * Returns true only when ky.c finishes without IOException; that exception yields false and is
	 * not rethrown. Any data other than a ByteBuffer fails the cast with ClassCastException.
	 */
	override fun b(data: Any, file: File, options: th3): Boolean {
		var written = false
		val byteBuffer = data as ByteBuffer
		try {
			ky.c(byteBuffer, file)
			written = true
		} catch (e: IOException) {
			Log.isLoggable("ByteBufferEncoder", 3)
		}

		return written
	}

	/**
	 * Builds a new id6 on every call.
	 */
	override fun zza(): Any? {
		return id6()
	}

	/**
	 * E.g. clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0.
	 */
	fun clamp(value: Int, min: Int, max: Int): Int {
		return if (value < min) min else if (value > max) max else value
	}

	@JvmStatic
	fun equalsNullSafe(value:String? , other: Any?): Boolean {
		return (value === other || value != null && value == other)
	}

	/**
	 * Bytes are signed, so -65 is 0xBF; greater values are 0x00..0x7F and 0xC0..0xFF, exactly the
	 * bytes outside the UTF-8 continuation range 0x80..0xBF.
	 */
	fun isNotContinuationByte(b: Byte): Boolean {
		return b>(-65).toByte()
	}
	/**
	 * Readers index this array by position, so reordering its entries changes which attribute each
	 * index refers to.
	 */
	val DOT_STYLEABLE=intArrayOf(
		R.attr.spi_dotColor,
		R.attr.spi_dotMinimumSize,
		R.attr.spi_dotSelectedColor,
		R.attr.spi_dotSelectedSize,
		R.attr.spi_dotSize,
		R.attr.spi_dotSpacing,
		R.attr.spi_looped,
		R.attr.spi_orientation,
		R.attr.spi_visibleDotCount,
		R.attr.spi_visibleDotThreshold
	)

	@Throws(InterruptedException::class, ExecutionException::class)
	fun awaitTask(task:wv6?): Any? {
		if (task == null) {
			throw NullPointerException("Task must not be null")
		}
		val complete = synchronized(task.a) { task.c }
		if (complete) {
			if (task.b()) {
				return task.a()
			}
			val error = synchronized(task.a) { task.e }
			throw ExecutionException(error)
		}
		val awaiter = wx5(0)
		val executor: ws6 = z45.b
		task.b.a(rj6(executor, awaiter))
		task.c()
		task.b.a(ke6(executor, awaiter))
		task.c()
		(awaiter.b as CountDownLatch).await()
		if (task.b()) {
			return task.a()
		}
		val error = synchronized(task.a) { task.e }
		throw ExecutionException(error)
	}

	@Throws(NoSuchMethodException::class)
	fun findMethod(clazz:Class<*>, methodName:String?, vararg args: Any?): Method {
		// One changed count per 15 arguments, at least 1: 16 args give 2, and the range
		// 0..changedCount then adds three Int types.
		val changedCount = if (args.isEmpty()) 1 else kotlin.math.ceil(args.size / 15.0).toInt()
		val method = try {
			// The signature searched is the runtime classes of the non-null args, then he0, then
			// the Int types.
			findMethodByTypes(
				clazz, methodName,
				*args.mapNotNull { it?.javaClass }.toTypedArray(),
				he0::class.java,
				Int::class.java,
				*(0..changedCount).map { Int::class.java }.toTypedArray()
			)
		} catch (e: ReflectiveOperationException) {
			// fall back to the first method with that name
			clazz.declaredMethods.firstOrNull { it.name == methodName }
		}
		return method ?: throw NoSuchMethodException(clazz.name + "." + methodName)
	}

	/**
	 * Callers can test for ResolvableApiException to offer a resolution, and get one only when
	 * status.d is set.
	 */
	fun toApiException(status: Status): ApiException {
		return if (status.d != null) {
			ResolvableApiException(status)
		}
		else{
			ApiException(status)
		}
	}

	@Throws(NoSuchMethodException::class)
	fun findMethodByTypes(clazz:Class<*>, methodName:String?, vararg argTypes:Class<*>): Method {
		val types=argTypes.clone()
		for (method in clazz.declaredMethods) {
			if (methodName == method.name) {
				val parameterTypes = method.parameterTypes
				if (parameterTypes.size != types.size) {
					continue
				}
				var allAssignable = true
				for (i in parameterTypes.indices) {
					if (!parameterTypes[i].isAssignableFrom(types[i])) {
						allAssignable = false
						break
					}
				}
				if (allAssignable) {
					return method
				}
			}
		}
		throw NoSuchMethodException("$methodName not found")
	}

	fun getLifecycleScope(owner: an2): LifecycleCoroutineScopeImpl {
		val lifecycle = owner.Y()
		return a92.D(lifecycle)
	}

	fun toPoint(latLng: LatLng): ph2 {
		return ph2(latLng.a_5, latLng.b)
	}

	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun invokeComposable(method:Method, instance:Any?, composer:he0, vararg args: Any?) {
		val composerIndex = method.parameterTypes.indexOfLast { it == he0::class.java }
		// For a static method with three value parameters: composerIndex 3, changedCount
		// ceil(3/15) = 1, changedStart 4 and defaultStart 5. With length 6 the check needs 5 +
		// ceil(3/31) = 6.
		val changedCount = if (composerIndex == 0) 1 else kotlin.math.ceil((composerIndex + (if (instance == null) 0 else 1)) / 15.0).toInt()
		val changedStart = composerIndex + 1
		val defaultStart = changedStart + changedCount
		val length = method.parameterTypes.size
		// after the composer come the "changed" ints and, when present, the default masks
		check(defaultStart + (if (length != defaultStart) kotlin.math.ceil(composerIndex / 31.0).toInt() else 0) == length)
		val invokeArgs = arrayOfNulls<Any>(length)
		for (index in 0 until length) {
			invokeArgs[index] =
				if (index in 0..<composerIndex) {
					// Method.invoke cannot unbox null into a primitive, so each missing primitive
					// argument gets a fixed value of its type instead.
					if (index in 0..args.size - 1) args[index]
					else {
						when (method.getParameterTypes()[index].getName()) {
							"double" -> 0.0
							"float" -> 0f
							"int" -> 0
							"boolean" -> false
							"long" -> 0L
							"byte" -> 0.toByte()
							"char" -> '0'
							"short" -> 0.toShort()
							else -> null
						}
					}
				} else if (index == composerIndex) composer
				else if (index in changedStart until defaultStart) 0
				else if (index in defaultStart until length) 2097151
				else throw IllegalStateException("Unexpected index")
		}
		method.invoke(instance, * invokeArgs)
	}

	@Throws(ClassNotFoundException::class)
	fun invokeComposableByName(className:String, methodName:String, composer:he0, vararg args: Any?) {
		try {
			val clazz = Class.forName(className)
			val method = findMethod(clazz, methodName, *args)
			method.isAccessible = true
			if (Modifier.isStatic(method.modifiers)) {
				invokeComposable(method, null, composer, *args)
			}else{
				val declaredConstructor = clazz.getConstructor()
				val newInstance = declaredConstructor.newInstance()
				invokeComposable(method, newInstance, composer, *args)
			}
		} catch (e: ReflectiveOperationException) {
			throw ClassNotFoundException("Composable Method '$className.$methodName' not found", e)
		}
	}

	fun createTileSource(settings: SettingsService): rh5 {
		// Map types missing from the available list fall back to the normal tile layer, as does
		// any type not matched below.
		if (!settings.availableMapTypes().value.contains(settings.mapType().value)) {
			return cb5.a.b("googlemapsapi://tilelayer?type=normal")
		}
		val value = settings.mapType().value
		return when {
			value == Settings.MapType.Google -> cb5.a.b("googlemapsapi://tilelayer?type=normal")
			value == Settings.MapType.GoogleHybrid -> cb5.a.b("googlemapsapi://tilelayer?type=hybrid")
			value == Settings.MapType.DoubleGis -> cb5.a.a("http://tile2.maps.2gis.com/tiles?x={x}&y={y}&z={zoom}&v=3", 3.0, 17.99, true)
			// is matches any OSM instance, each carrying its own baseUrl; "{zoom}/{x}/{y}.png" is
			// appended directly, so baseUrl needs a trailing slash.
			value is Settings.MapType.OSM -> cb5.a.a("${value.baseUrl}{zoom}/{x}/{y}.png", 3.0, 17.99, true)
			value== Settings.MapType.Yandex -> cb5.a.a("yandexmapkit://normal", 3.0, 18.99, true)
			value == Settings.MapType.Mapbox -> cb5.a.a("mapboxapi://default", 3.0, 18.99, true)
			else -> cb5.a.b("googlemapsapi://tilelayer?type=normal")
		}
	}
}
