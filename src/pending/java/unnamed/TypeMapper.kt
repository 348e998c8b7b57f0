/*
 * Turns Kotlin reflection types into java.lang.reflect types and names them. convertType maps the
 * classifier to a Java class or type variable, then builds a generic array or a parameterized type
 * from the type arguments. toJavaType turns each argument projection into a wildcard or a plain
 * type. createParameterized splits the arguments between an inner class and its owner.
 * resolveJavaType prefers a Java type that a KTypeBase already holds.
 */
package unnamed

import java.lang.reflect.Modifier
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * Arrays are named by their innermost component plus one "[]" per level, so int[][] gives
 * "int[][]" instead of the JVM name "[[I".
 */
internal fun Type.typeToString(): String =
    if (this is Class<*>) {
        if (isArray) {
            val unwrap = generateSequence(this, Class<*>::getComponentType)
            unwrap.last().name + "[]".repeat(unwrap.count() - 1)
        } else {
            name
        }
    } else {
        toString()
    }

internal fun KType.convertType(insertWildcards: Boolean): Type {
    val kClassifier = classifier
    val jClass = when (kClassifier) {
        is KClass<*> -> {
            // With wildcards inserted, primitives map to their boxed classes (Int to
            // java.lang.Integer), since generic type arguments cannot be primitive.
            if (insertWildcards) kClassifier.javaObjectType else kClassifier.java
        }
        is KTypeParameter -> return TypeVariableImpl(kClassifier)
        else -> throw UnsupportedOperationException("Unsupported type classifier: $this")
    }

    // A type without arguments is returned as its plain class.
    val argumentsList = arguments.takeUnless(Collection<*>::isEmpty) ?: return jClass
    if (jClass.isArray) {
        if (jClass.componentType.isPrimitive) return jClass
        val fa = argumentsList.singleOrNull() ?: throw IllegalArgumentException(
            "kotlin.Array must have exactly one type argument: $this"
        )
        val jtype = fa.type
        val res = when (fa.variance) {
            // Array<*> and Array<in Foo> map to the array class itself
            null, KVariance.IN -> jClass
            KVariance.INVARIANT, KVariance.OUT ->
                jtype!!.convertType(insertWildcards = false).let {
                    // A class component keeps the plain array class (Array<String> stays
                    // String[]); only a generic component such as List<String> produces a
                    // GenericArrayType.
                    if (it is Class<*>) jClass else GenericArrayTypeImpl(it)
                }
        }
        return res
    }
    return jClass.createParameterized(argumentsList)
}

internal fun Class<*>.createParameterized(arguments: List<KTypeProjection>): ParameterizedTypeImpl {
    val calculatedOwner = declaringClass ?: return ParameterizedTypeImpl(
        this,
        null,
        arguments.map { it.toJavaType() }
    )
    // A static nested class takes every argument itself and gets its declaring class as a raw
    // owner.
    if (Modifier.isStatic(modifiers)) {
        return ParameterizedTypeImpl(
            this,
            calculatedOwner,
            arguments.map { it.toJavaType() }
        )
    }
    // Arguments run inner class first, then outer: for Outer<A>.Inner<B> the list is [B, A], so
    // the first n belong to this class and the rest go to the owner.
    val n = typeParameters.size
    val ownerType = calculatedOwner.createParameterized(arguments.subList(n, arguments.size))
    val argList = arguments.subList(0, n).map { it.toJavaType() }
    return ParameterizedTypeImpl(this, ownerType, argList)
}

internal fun KTypeProjection.toJavaType(): Type {
    val v = variance ?: return WildcardTypeImpl.STAR // Type is '*'
    val argType = type!!
    return when (v) {
        // Type is 'in Foo'
        KVariance.IN ->
            WildcardTypeImpl(upperBound = null, lowerBound = argType.convertType(insertWildcards = true))
        // Type is 'Foo'
        KVariance.INVARIANT ->
            argType.convertType(insertWildcards = true)
        // Type is 'out Foo'
        KVariance.OUT ->
            WildcardTypeImpl(upperBound = argType.convertType(insertWildcards = true), lowerBound = null)
    }
}

internal fun KType.resolveJavaType(): Type {
    (this as? KTypeBase)?.javaType?.let { return it }
    return convertType(insertWildcards = false)
}
